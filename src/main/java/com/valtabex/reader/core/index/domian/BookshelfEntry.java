/*
 * Serializable record of one bookshelf entry: book id, title, latest chapter and a sequence
 * number. Each field is volatile, so a single write is visible to other threads, but a change
 * spanning several fields is not atomic.
 */
package com.valtabex.reader.core.index.domian;

import java.io.Serializable;

/**
 * Simple entry for storing record in bookshelf.
 */
public class BookshelfEntry implements Serializable {

    public volatile String bookId;

    public volatile long sequence;

    public volatile String title;

    public volatile String lastChapter;

    public BookshelfEntry(String bookId, String title, String lastChapter, long sequence) {
        this.bookId = bookId;
        this.sequence = sequence;
        this.title = title;
        this.lastChapter = lastChapter;
    }
}
