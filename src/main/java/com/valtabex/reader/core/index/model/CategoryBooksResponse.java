/*
 * Holds one page of a category's books, read from "/books/by-category", where total counts the
 * books of all pages. Each item's title, intro and author go through NumberUtil.toDisplayText in
 * its getters.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a category's books; total counts all of them.
 */
public class CategoryBooksResponse {

    /**
     * Sent as the limit of every request, so pages step start by 20: with total 45 the pages start
     * at 0, 20 and 40, the last holding 5 books.
     */
    public static final int PAGE_SIZE = 20;

    public int total;

    public List<BookItem> books = new ArrayList<>();

    public static class BookItem {

        public String id;

        public String title;

        public String author;

        public String shortIntro;

        public String cover;

        public int latelyFollower;

        public String getDisplayTitle() {
            return NumberUtil.toDisplayText(title);
        }

        public String getDisplayIntro() {
            return NumberUtil.toDisplayText(shortIntro);
        }

        public String getDisplayAuthor() {
            return NumberUtil.toDisplayText(author);
        }
    }

    /**
     * type is hot, new, over or null (press categories).
     */
    public static class Request extends ApiRequest<CategoryBooksResponse> {
        /**
         * Every argument is sent as given, start included; only the limit is fixed.
         */
        public Request(String gender, String major, String type, int start) {
            super("/books/by-category", CategoryBooksResponse.class);
            addParam("gender", gender);
            addParam("major", major);
            addParam("type", type);
            addParam("start", start);
            addParam("limit", PAGE_SIZE);
        }
    }
}
