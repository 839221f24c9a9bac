package com.valtabex.reader.core.index.data.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.model.BookDetail;
import com.valtabex.reader.core.index.model.RankingDetailResponse;

/**
 * One book on the shelf. The shelf lists rows by ascending sequence.
 */
@DatabaseTable(tableName = "bookshelf")
public class ShelfBook {

    @DatabaseField(id = true, columnName = "id")
    public String id;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "author")
    public String author;

    @DatabaseField(columnName = "cover")
    public String cover;

    @DatabaseField(columnName = "updated")
    public String updated;

    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;

    @DatabaseField(columnName = "is_serial")
    public boolean isSerial;

    /**
     * Set when a refresh finds a last chapter other than the stored one.
     */
    @DatabaseField(columnName = "is_update")
    public boolean isUpdate;

    @DatabaseField(columnName = "sequence")
    public long sequence;

    @DatabaseField(columnName = "last_read_date")
    public long lastReadDate;

    @DatabaseField(columnName = "cust_book_source_id")
    public String custBookSourceId;

    @DatabaseField(columnName = "cust_book_source_type")
    public String custBookSourceType;

    @DatabaseField(columnName = "cust_book_crawler_info")
    public String custBookCrawlerInfo;

    /**
     * Whether the reader picked the bound source by itself rather than the user.
     */
    @DatabaseField(columnName = "auto_source")
    public boolean autoSource;

    public ShelfBook() {

    }

    public ShelfBook(BookDetail detail) {
        this(detail, System.currentTimeMillis());
    }

    public ShelfBook(BookDetail detail, long sequence) {
        this.id = detail._id;
        this.title = detail.title;
        this.author = detail.author;
        this.cover = detail.cover;
        this.updated = detail.updated;
        this.lastChapter = detail.lastChapter;
        this.isSerial = detail.isSerial;
        this.sequence = sequence;
    }

    public ShelfBook(RankingDetailResponse.RankingBook book, long sequence) {
        this.id = book.id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        this.sequence = sequence;
    }

    /**
     * Marks the book updated when newLastChapter is not empty and differs from the stored one;
     * otherwise leaves the flag as it is.
     */
    public void checkUpdate(String newLastChapter) {
        if (!TextUtils.isEmpty(newLastChapter) && !newLastChapter.equals(lastChapter)) {
            isUpdate = true;
        }
    }

    public String getDisplayTitle() {
        return NumberUtil.toDisplayText(title);
    }

    public String getDisplayLastChapter() {
        return NumberUtil.toDisplayText(lastChapter);
    }
}
