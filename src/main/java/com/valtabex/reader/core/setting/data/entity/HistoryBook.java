package com.valtabex.reader.core.setting.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A book opened in the reader, one row per book; readTime is the last opening in epoch
 * milliseconds.
 */
@DatabaseTable(tableName = "history_book")
public class HistoryBook {

    @DatabaseField(id = true, columnName = "id")
    public String id;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "author")
    public String author;

    @DatabaseField(columnName = "cover")
    public String cover;

    @DatabaseField(columnName = "read_time")
    public long readTime;

    public HistoryBook(String id, String name, String author, String cover, long readTime) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.cover = cover;
        this.readTime = readTime;
    }

    /**
     * Needed by ORMLite.
     */
    public HistoryBook() {

    }

    public String getName() {
        return name;
    }

    public String getAuthorName() {
        return author == null ? "" : author;
    }
}
