/*
 * Mirrors BookSource field for field and is read from "/book/<id>/chapters". BookSource's copying
 * constructor takes each field, sharing this chapters list instead of building a new one.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's default source with its chapters; BookSource copies it.
 */
public class ChapterSourceResponse {

    public String _id;

    public String contentType;

    public String jsonPath;

    public String contentCssSelector;

    public String updated;

    public boolean ok;

    public List<BookSource.ChapterItem> chapters = new ArrayList<>();

    public static class ChapterSourceRequest extends ApiRequest<ChapterSourceResponse> {
        public ChapterSourceRequest(String bookId) {
            super("/book/" + bookId + "/chapters", ChapterSourceResponse.class);
        }
    }
}
