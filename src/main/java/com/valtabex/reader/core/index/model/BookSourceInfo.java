/*
 * Is itself the list of sources a book can be read from, read from "/book/<id>/sources". Each item
 * keeps the source's id, name, host, last chapter and update time, with getDisplayLastChapter
 * passing the chapter through NumberUtil.toDisplayText. Items implement Serializable, so one can
 * be put in an Intent or Bundle extra.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sources a book can be read from.
 */
public class BookSourceInfo extends ArrayList<BookSourceInfo.BookSourceItem> {

    public static class BookSourceItem implements Serializable {

        public String _id;

        public String source;

        public String host;

        public String lastChapter;

        public String updated;

        public String getDisplayLastChapter() {
            return NumberUtil.toDisplayText(lastChapter);
        }
    }

    public static class BookSourceListRequest extends ApiRequest<BookSourceInfo> {
        public BookSourceListRequest(String bookId) {
            super("/book/" + bookId + "/sources", BookSourceInfo.class);
        }
    }
}
