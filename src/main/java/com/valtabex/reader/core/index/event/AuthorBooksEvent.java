package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookSummary;

import java.util.List;

/**
 * An author's books, without the book being viewed.
 */
public class AuthorBooksEvent extends Event {

    public List<BookSummary> data;

    /**
     * Size of the author's whole list on the server.
     */
    public int total;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
