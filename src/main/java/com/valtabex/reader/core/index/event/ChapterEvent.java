package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.BookSource;

/**
 * A source's chapter list.
 */
public class ChapterEvent extends Event {

    public BookSource data;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
