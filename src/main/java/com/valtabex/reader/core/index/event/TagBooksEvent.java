package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.TagBooksResponse;

import java.util.List;

/**
 * One page of a tag's books.
 */
public class TagBooksEvent extends Event {

    public List<TagBooksResponse.BookSummary> books;

    /**
     * True when the page was short, so no more pages follow.
     */
    public boolean end;

    /**
     * Echoes the request: true for a first page, false for a following one.
     */
    public boolean refresh;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
