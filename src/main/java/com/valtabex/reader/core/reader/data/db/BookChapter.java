/*
 * Maps one chapter of a book to a row in the book_chapter table through ORMLite field annotations,
 * with the string id as primary key. The cache check delegates to ChapterFileUtils and the display
 * title to NumberUtil. The class implements Serializable.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;

import java.io.Serializable;

@DatabaseTable(tableName = "book_chapter")
public class BookChapter implements Serializable {

    @DatabaseField(id = true, columnName = "id")
    public String id;

    /**
     * Stored in the column that the version 3 migration adds to older database files.
     */
    @DatabaseField(columnName = "source_id")
    public String sourceId;

    @DatabaseField(columnName = "link")
    public String link;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "task_name")
    public String taskName;

    @DatabaseField(columnName = "unreadble")
    public boolean unreadble;

    @DatabaseField(columnName = "book_id")
    public String bookId;

    @DatabaseField(columnName = "start")
    public long start;

    @DatabaseField(columnName = "end")
    public long end;

    /**
     * Asks ChapterFileUtils by bookId and title, not by id, so two chapters of one book with the
     * same title give the same answer.
     */
    public boolean isCached() {
        return ChapterFileUtils.isChapterCached(bookId, title);
    }

    public String getDisplayTitle() {
        return NumberUtil.toDisplayText(title);
    }

    public BookChapter(String id, String bookId, String sourceId, String title, String link, String taskName,
            boolean unreadble, long start, long end) {
        this.id = id;
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.title = title;
        this.link = link;
        this.taskName = taskName;
        this.unreadble = unreadble;
        this.start = start;
        this.end = end;
    }

    /**
     * No-argument constructor that ORMLite uses to build instances from rows read out of the
     * database.
     */
    public BookChapter() {

    }

    @Override
    public String toString() {
        return "BookChapterEntity{" +
                "id='" + id + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", taskName='" + taskName + '\'' +
                ", unreadble=" + unreadble +
                ", bookId='" + bookId + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
