/*
 * Carries one shelf book's refreshed state, keyed by bookId; its fields mirror the columns that
 * ShelfBookDao.updateBookState writes.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;

/**
 * A shelf book's state after a refresh.
 */
public class BookStatusEvent extends Event {

    public String bookId;

    public boolean isUpdate;

    public String updated;

    public String lastChapter;

    public boolean isSerial;

    public BookStatusEvent(String bookId) {
        this.bookId = bookId;
    }
}
