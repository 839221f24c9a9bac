package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookSummary;

import java.util.List;

/**
 * Books recommended for a book.
 */
public class RecommendBooksEvent extends Event {

    public List<BookSummary> data;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
