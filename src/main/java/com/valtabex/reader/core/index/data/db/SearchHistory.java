package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One searched text (the id) and when it was last searched.
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistory {

    @DatabaseField(id = true, columnName = "id")
    public String id;

    @DatabaseField(columnName = "timestamp")
    public long timestamp;

    public SearchHistory() {

    }

    public SearchHistory(String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }
}
