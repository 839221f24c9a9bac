/*
 * Enumerates the typed preference keys for the bookshelf; each constant's Key.Field annotation
 * declares the stored type, and BOOK_RECOVER_V2 also carries booleanValue = true.
 */
package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope
public enum BookshelfPreference implements Key {
    @Key.Field(type = int.class)
    DISPLAY_MODE,

    @Key.Field(type = boolean.class)
    INIT_INJECT_DATA,

    @Key.Field(type = boolean.class)
    INIT_INJECT_MALE,

    @Key.Field(type = boolean.class)
    INIT_INJECT_FEMALE,

    @Key.Field(type = long.class)
    LAST_TIMESTAMP,

    @Key.Field(type = boolean.class, booleanValue = true)
    BOOK_RECOVER_V2
}
