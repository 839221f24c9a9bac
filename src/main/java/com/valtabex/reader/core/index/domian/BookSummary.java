/*
 * Serializable book record with public fields for id, title, author, latest chapter, intro, cover,
 * follower count and site; each of the four getDisplay methods returns one text field passed
 * through NumberUtil.toDisplayText, and the raw String fields stay as they are.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.common.util.NumberUtil;

import java.io.Serializable;

/**
 * Book summary.
 */
public class BookSummary implements Serializable {

    public String _id;

    public String title;

    public String author;

    public String lastChapter;

    public String shortIntro;

    public String cover;

    public int latelyFollower;

    public String site;

    public String getDisplayTitle() {
        return NumberUtil.toDisplayText(title);
    }

    public String getDisplayAuthor() {
        return NumberUtil.toDisplayText(author);
    }

    public String getDisplayIntro() {
        return NumberUtil.toDisplayText(shortIntro);
    }

    public String getDisplayLastChapter() {
        return NumberUtil.toDisplayText(lastChapter);
    }
}
