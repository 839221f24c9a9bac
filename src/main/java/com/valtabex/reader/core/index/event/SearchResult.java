package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookSearchItem;

import java.util.List;

/**
 * Books found for a keyword.
 */
public class SearchResult extends Event {

    public List<BookSearchItem> books;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;
}
