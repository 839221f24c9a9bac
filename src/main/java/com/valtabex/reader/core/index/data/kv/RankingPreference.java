/*
 * Declares the stored ranking keys, each annotated with the type of value the key store keeps for
 * it: seven long load times and six String ranking ids.
 */
package com.valtabex.reader.core.index.data.kv;

import com.valtabex.reader.base.content.kv.Key;

/**
 * Stored ranking settings: when each list was last loaded, and the ids of the six ranking pages.
 */
@Key.Scope
public enum RankingPreference implements Key {
    /**
     * A single time kept for the rankings as a whole, next to the six per-page times below.
     */
    @Key.Field(type = long.class)
    RANKING_LAST_TIMESTAMP,

    @Key.Field(type = long.class)
    RANKING_HOT_MALE_LAST_TIMESTAMP,

    @Key.Field(type = long.class)
    RANKING_PRAISE_MALE_LAST_TIMESTAMP,

    @Key.Field(type = long.class)
    RANKING_SEARCH_MALE_LAST_TIMESTAMP,

    @Key.Field(type = long.class)
    RANKING_HOT_FEMALE_LAST_TIMESTAMP,

    @Key.Field(type = long.class)
    RANKING_PRAISE_FEMALE_LAST_TIMESTAMP,

    @Key.Field(type = long.class)
    RANKING_SEARCH_FEMALE_LAST_TIMESTAMP,

    /**
     * The six ids follow the same order as the times above: male hot, praise and search, then the
     * same three for female.
     */
    @Key.Field(type = String.class)
    RANKING_ID_HOT_MALE,

    @Key.Field(type = String.class)
    RANKING_ID_PRAISE_MALE,

    @Key.Field(type = String.class)
    RANKING_ID_SEARCH_MALE,

    @Key.Field(type = String.class)
    RANKING_ID_HOT_FEMALE,

    @Key.Field(type = String.class)
    RANKING_ID_PRAISE_FEMALE,

    @Key.Field(type = String.class)
    RANKING_ID_SEARCH_FEMALE
}
