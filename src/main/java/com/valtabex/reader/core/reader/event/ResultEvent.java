/*
 * Event naming a book and a chapter title, with a refresh flag set by the constructor; its result
 * code starts at -1000.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;

public class ResultEvent extends Event {

    public String chapterTitle;

    public String bookId;

    public boolean refresh;

    public int resultCode = -1000;

    public ResultEvent(boolean refresh, String bookId, String chapterTitle) {
        this.refresh = refresh;
        this.bookId = bookId;
        this.chapterTitle = chapterTitle;
    }
}
