package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

/**
 * Stored search settings.
 */
@Key.Scope
public enum SearchPreference implements Key {
    /**
     * When the hot words were last loaded from the server.
     */
    @Key.Field(type = long.class)
    LAST_TIMESTAMP,

    /**
     * Position in the hot words, reset to 0 with each new list.
     */
    @Key.Field(type = int.class, intValue = 0)
    INDEX
}
