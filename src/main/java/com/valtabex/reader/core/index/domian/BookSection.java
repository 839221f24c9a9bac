/*
 * Holds a section's name, cover and book count, plus a list of CategoryTag entries; getDisplayName
 * passes the name through NumberUtil.toDisplayText before it is shown.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.common.util.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Book section.
 */
public class BookSection implements Serializable {

    public BookSection(String name, String cover, int bookCount) {
        this.name = name;
        this.bookCover = cover;
        this.bookCount = bookCount;
    }

    public String name;

    public String bookCover;

    public int bookCount;

    /**
     * The constructor does not fill this list; it starts empty and callers add tags afterwards.
     */
    public ArrayList<CategoryTag> sectionList = new ArrayList<>();

    public String getDisplayName() {
        return NumberUtil.toDisplayText(name);
    }

}
