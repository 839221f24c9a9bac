/*
 * Holds the books recommended for a book, read from "/book/<id>/recommend"; each keeps id, title,
 * author, intro, cover, site and last chapter as received, with no display conversion.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Books recommended alongside a book.
 */
public class RecommendResponse {

    public List<RecommendBook> books = new ArrayList<>();

    public static class RecommendBook {

        public String _id;

        public String title;

        public String author;

        public String shortIntro;

        public String cover;

        public String site;

        public String lastChapter;
    }

    public static class RecommendRequest extends ApiRequest<RecommendResponse> {
        public RecommendRequest(String bookId) {
            super("/book/" + bookId + "/recommend", RecommendResponse.class);
        }
    }
}
