package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.CategoryBooksResponse;

/**
 * One page of a category's books, tagged with the asking list's key.
 */
public class CategoryBooksEvent extends Event {

    public String key;

    public boolean isRefresh;

    public int start;

    public CategoryBooksResponse data;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;

    public CategoryBooksEvent(String key, boolean isRefresh, int start) {
        this.key = key;
        this.isRefresh = isRefresh;
        this.start = start;
    }

    public boolean matches(String key) {
        return this.key == null ? key == null : this.key.equals(key);
    }
}
