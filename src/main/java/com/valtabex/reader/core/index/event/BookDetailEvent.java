package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.model.BookDetail;

/**
 * A book's detail and its shelf row (null when not on the shelf).
 */
public class BookDetailEvent extends Event {

    public BookDetail data;

    public ShelfBook bookshelfRecord;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
