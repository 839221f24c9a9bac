/*
 * Maps one cached ranking row, built from a RankingResponse item and a caller-supplied type, with
 * its own generated row_id kept apart from the server id.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.core.index.model.RankingResponse;

/**
 * A cached ranking. type: 1 male, 2 female, 3 epub, 4 picture.
 */
@DatabaseTable(tableName = "ranking")
public class RankingEntity {

    /**
     * Generated on insert and used by RankingDao for ordering; the item constructor leaves it at
     * 0.
     */
    @DatabaseField(generatedId = true, columnName = "row_id")
    public int rowId;

    @DatabaseField(columnName = "type")
    public int type;

    /**
     * The ranking's id on the server.
     */
    @DatabaseField(columnName = "id")
    public String id;

    /**
     * These three text fields are taken from the item as given, with no parsing.
     */
    @DatabaseField(columnName = "short_title")
    public String shortTitle;

    @DatabaseField(columnName = "total_rank")
    public String totalRank;

    @DatabaseField(columnName = "month_rank")
    public String monthRank;

    public RankingEntity() {

    }

    public RankingEntity(RankingResponse.RankingItem item, int type) {
        this.type = type;
        this.id = item.id;
        this.shortTitle = item.shortTitle;
        this.totalRank = item.totalRank;
        this.monthRank = item.monthRank;
    }
}
