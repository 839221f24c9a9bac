/*
 * Pairs a chapter with a read flag for one catalog row, taking the title from the chapter.
 */
package com.valtabex.reader.core.reader.page;

import com.valtabex.reader.core.reader.data.db.BookChapter;

/**
 * One row of the catalog drawer.
 */
public class CatalogItem {

    private final BookChapter chapter;
    /**
     * Final, so a row must be rebuilt to change its read state.
     */
    private final boolean read;

    public CatalogItem(BookChapter chapter, boolean read) {
        this.chapter = chapter;
        this.read = read;
    }

    public String getTitle() {
        return chapter.getDisplayTitle();
    }

    public boolean isRead() {
        return read;
    }
}
