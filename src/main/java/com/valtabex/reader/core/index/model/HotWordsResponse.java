package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The current hot search words.
 */
public class HotWordsResponse {

    public List<HotWord> newHotWords = new ArrayList<>();

    public static class HotWord {

        public String word;

        /**
         * Id of the book the word leads to.
         */
        public String book;
    }

    public static class HotWordsRequest extends ApiRequest<HotWordsResponse> {
        public HotWordsRequest() {
            super("/search/hot-words", HotWordsResponse.class);
        }
    }
}
