/*
 * Maps a book_chapter_source row, keyed by a string id, to a book id and descriptive fields such
 * as name, link, last chapter, chapter count and update text. ORMLite fills these through the
 * implicit default constructor.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_chapter_source")
public class ChapterSource {

    @DatabaseField(id = true, columnName = "id")
    public String id;

    /**
     * Links the row to a book by that book's id.
     */
    @DatabaseField(columnName = "book_id")
    public String bookId;

    @DatabaseField(columnName = "source")
    public String source;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "link")
    public String link;

    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;

    @DatabaseField(columnName = "is_charge")
    public boolean isCharge;

    @DatabaseField(columnName = "chapters_count")
    public int chaptersCount;

    @DatabaseField(columnName = "updated")
    public String updated;

    @DatabaseField(columnName = "starting")
    public boolean starting;

    @DatabaseField(columnName = "host")
    public String host;
}
