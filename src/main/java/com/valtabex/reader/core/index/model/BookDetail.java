/*
 * Holds a book's detail as read from "/book/<id>", and the request that asks for it by book id.
 * The title, author, long intro and all four category getters pass their field through
 * NumberUtil.toDisplayText, while cover, updated, lastChapter and isSerial are read from the
 * fields directly.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

/**
 * A book's detail as the server sends it.
 */
public class BookDetail {

    public String _id;

    public String title;

    public String author;

    public String cover;

    public String longIntro;

    public String updated;

    public String lastChapter;

    public String majorCate;

    /**
     * The V2 and plain categories are separate fields that may hold the same value;
     * BookDetailHeaderView shows a repeated category only once.
     */
    public String majorCateV2;

    public String minorCate;

    public String minorCateV2;

    public boolean isSerial;

    public String getTitle() {
        return NumberUtil.toDisplayText(title);
    }

    public String getAuthor() {
        return NumberUtil.toDisplayText(author);
    }

    public String getDescription() {
        return NumberUtil.toDisplayText(longIntro);
    }

    public String getMajorCateLabel() {
        return NumberUtil.toDisplayText(majorCate);
    }

    public String getMajorCateV2Label() {
        return NumberUtil.toDisplayText(majorCateV2);
    }

    public String getMinorCateLabel() {
        return NumberUtil.toDisplayText(minorCate);
    }

    public String getMinorCateV2Label() {
        return NumberUtil.toDisplayText(minorCateV2);
    }

    public static class BookInfoRequest extends ApiRequest<BookDetail> {
        public BookInfoRequest(String bookId) {
            super("/book/" + bookId, BookDetail.class);
        }
    }
}
