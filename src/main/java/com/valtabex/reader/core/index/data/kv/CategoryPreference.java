package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

/**
 * Stored category settings.
 */
@Key.Scope
public enum CategoryPreference implements Key {
    /**
     * When the categories were last loaded from the server.
     */
    @Key.Field(type = long.class)
    LAST_TIMESTAMP
}
