/*
 * Maps a book_record row, keyed by a string id, to a chapter and a page number; the empty
 * constructor lets ORMLite build instances when reading rows.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_record")
public class BookRecord {

    @DatabaseField(columnName = "id", id = true)
    public String id;

    @DatabaseField(columnName = "chapter")
    public int chapter;

    @DatabaseField(columnName = "page")
    public int page;

    public BookRecord(String id, int chapter, int page) {
        this.id = id;
        this.chapter = chapter;
        this.page = page;
    }

    public BookRecord() {}
}
