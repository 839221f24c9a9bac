package com.valtabex.reader.core.reader.page;

import com.valtabex.reader.core.index.activity.BookCatalogActivity;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.model.BookDetail;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.index.repository.BookshelfManager;

import java.io.Serializable;

/**
 * The book the reader opens, passed between screens in an Intent. isCollected tells whether the
 * book is on the shelf; the custBook* fields are the bound source (id, "json"/"html", rule).
 */
public class ReaderBook implements Serializable {

    public String id;
    public String title;
    public String author;
    public String cover;
    public String updated;
    public String lastChapter;
    public boolean isSerial;
    public boolean isUpdate;
    public boolean isCollected;
    public long lastReadDate;

    public String custBookSourceId;
    public String custBookSourceType;
    public String custBookCrawlerInfo;

    /**
     * From the server detail. A book already on the shelf keeps its bound source.
     */
    public ReaderBook(BookDetail detail) {
        id = detail._id;
        title = detail.title;
        author = detail.author;
        cover = detail.cover;
        updated = detail.updated;
        lastChapter = detail.lastChapter;
        isSerial = detail.isSerial;

        ShelfBook shelfBook = BookshelfManager.getInstance().getBook(id);
        if (shelfBook != null) {
            isCollected = true;
            custBookSourceId = shelfBook.custBookSourceId;
            custBookSourceType = shelfBook.custBookSourceType;
            custBookCrawlerInfo = shelfBook.custBookCrawlerInfo;
        }
    }

    /**
     * From a shelf row; a null row (removed meanwhile) gives an empty book.
     */
    public ReaderBook(ShelfBook book) {
        if (book == null) {
            return;
        }
        id = book.id;
        title = book.title;
        author = book.author;
        cover = book.cover;
        updated = book.updated;
        lastChapter = book.lastChapter;
        isSerial = book.isSerial;
        isUpdate = book.isUpdate;
        lastReadDate = book.lastReadDate;
        custBookSourceId = book.custBookSourceId;
        custBookSourceType = book.custBookSourceType;
        custBookCrawlerInfo = book.custBookCrawlerInfo;
        isCollected = true;
    }

    /**
     * Takes the chosen source, as BookshelfManager.bindCustomSource does for the shelf row.
     */
    public void applySource(BookSourceInfo.BookSourceItem item, BookCatalogActivity.BookSourceSnapshot snapshot) {
        custBookSourceId = snapshot._id;
        custBookSourceType = snapshot.contentType;
        custBookCrawlerInfo = snapshot.getContentLocator();
        updated = item.updated;
        lastChapter = item.lastChapter;
        isUpdate = false;
    }
}
