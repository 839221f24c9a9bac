/*
 * Holds one page of the books carrying a tag, read from "/books/by-tag". Each summary's title,
 * author and intro go through NumberUtil.toDisplayText in its getters.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the books carrying a tag.
 */
public class TagBooksResponse {

    public List<BookSummary> books = new ArrayList<>();

    public static class BookSummary {

        public String _id;

        public String title;

        public String author;

        public String shortIntro;

        public String cover;

        public int latelyFollower;

        public String getTitle() {
            return NumberUtil.toDisplayText(title);
        }

        public String getAuthor() {
            return NumberUtil.toDisplayText(author);
        }

        public String getDescription() {
            return NumberUtil.toDisplayText(shortIntro);
        }
    }

    public static class TagBooksRequest extends ApiRequest<TagBooksResponse> {
        /**
         * Unlike CategoryBooksResponse there is no fixed page size: start and limit are both sent
         * exactly as the caller gives them.
         */
        public TagBooksRequest(String tag, int start, int limit) {
            super("/books/by-tag", TagBooksResponse.class);
            addParam("tag", tag);
            addParam("start", start);
            addParam("limit", limit);
        }
    }
}
