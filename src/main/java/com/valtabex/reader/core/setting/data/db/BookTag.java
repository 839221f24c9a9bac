package com.valtabex.reader.core.setting.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A book injected on the shelf at first run, stored by its id.
 */
@DatabaseTable(tableName = "book_tag")
public class BookTag {

    @DatabaseField(id = true, columnName = "book_id")
    public String bookId;

    @DatabaseField(columnName = "title")
    public String title;

    public BookTag(String bookId, String title) {
        this.bookId = bookId;
        this.title = title;
    }

    /**
     * Needed by ORMLite.
     */
    public BookTag() {

    }
}
