package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * When a book was last synced from each channel (-1 when the channel had no entity).
 */
@DatabaseTable(tableName = "sync_record")
public class SyncRecord {

    @DatabaseField(generatedId = true, columnName = "id")
    public int id;

    @DatabaseField(columnName = "book_id")
    public String bookId;

    @DatabaseField(columnName = "jst_timestamp")
    public long jstTimestamp;

    @DatabaseField(columnName = "zssq_timestamp")
    public long zssqTimestamp;

    public SyncRecord() {

    }

    public SyncRecord(String bookId) {
        this.bookId = bookId;
    }
}
