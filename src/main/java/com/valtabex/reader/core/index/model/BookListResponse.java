/*
 * Holds the books of one author, read from "/books/by-author" with the author sent as the "author"
 * parameter; books starts as an empty list rather than null, and its items keep every field as
 * received.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * An author's books.
 */
public class BookListResponse {

    public List<BookListItem> books = new ArrayList<>();

    public static class BookListItem {

        public String _id;

        public String title;

        public String author;

        public String shortIntro;

        public String cover;

        public String site;

        public int latelyFollower;

        public String lastChapter;
    }

    public static class BookListRequest extends ApiRequest<BookListResponse> {
        public BookListRequest(String author) {
            super("/books/by-author", BookListResponse.class);
            addParam("author", author);
        }
    }
}
