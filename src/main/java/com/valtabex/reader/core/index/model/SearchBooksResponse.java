/*
 * Holds the books found by "/search/books" for the text sent as "query". Each book carries a
 * Highlight whose title and author lists hold the matched parts of those fields. Both SearchBook
 * and Highlight implement Serializable, so a found book can be put in an Intent or Bundle extra
 * together with its highlight.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The books found for a keyword, with the matched parts of title and author.
 */
public class SearchBooksResponse {

    public List<SearchBook> books = new ArrayList<>();

    public static class SearchBook implements Serializable {

        public String _id;

        public String title;

        public String author;

        public String shortIntro;

        public String cover;

        public int latelyFollower;

        /**
         * Starts as an empty Highlight, so highlight.title and highlight.author are empty lists
         * rather than null.
         */
        public Highlight highlight = new Highlight();

        public String getDescription() {
            return NumberUtil.toDisplayText(shortIntro);
        }
    }

    public static class Highlight implements Serializable {

        public List<String> title = new ArrayList<>();

        public List<String> author = new ArrayList<>();
    }

    public static class SearchBooksRequest extends ApiRequest<SearchBooksResponse> {
        public SearchBooksRequest(String keyword) {
            super("/search/books", SearchBooksResponse.class);
            addParam("query", keyword);
        }
    }
}
