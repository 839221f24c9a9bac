package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;

/**
 * A shelf book was saved, removed or changed.
 */
public class BookUpdateEvent extends Event {

    /**
     * Where the change came from: 1 detail page, 2 reader, 3 bookshelf.
     */
    public int type;

    public String bookId;

    public BookUpdateEvent(int type, String bookId) {
        this.type = type;
        this.bookId = bookId;
    }
}
