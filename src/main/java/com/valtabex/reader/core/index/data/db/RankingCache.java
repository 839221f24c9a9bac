/*
 * Stores one JSON text per ranking type, keyed by the type itself.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The books shown for one of the six ranking pages, as JSON.
 */
@DatabaseTable(tableName = "ranking_cache")
public class RankingCache {

    /**
     * The type itself is the primary key, not a generated one, so the table holds at most one row
     * per ranking type.
     */
    @DatabaseField(id = true, columnName = "ranking_type")
    public int rankingType;

    /**
     * LONG_STRING maps to a text column without the default string width, so large JSON fits.
     */
    @DatabaseField(columnName = "json", dataType = DataType.LONG_STRING)
    public String json;

    public RankingCache() {

    }

    public RankingCache(int rankingType, String json) {
        this.rankingType = rankingType;
        this.json = json;
    }
}
