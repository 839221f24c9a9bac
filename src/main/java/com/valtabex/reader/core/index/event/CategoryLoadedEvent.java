package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookSection;

import java.util.List;

/**
 * The categories of the male, female and press groups.
 */
public class CategoryLoadedEvent extends Event {

    public List<BookSection> maleCategories;

    public List<BookSection> femaleCategories;

    public List<BookSection> pressCategories;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
