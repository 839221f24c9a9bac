/*
 * Holds the suggestions returned by "/search/suggest" for the text sent as "query". Each
 * suggestion's getTitle passes its title through NumberUtil.toDisplayText, while tag is kept as
 * received.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a typed keyword.
 */
public class KeywordResponse {

    public List<SearchSuggestion> keywords = new ArrayList<>();

    public static class SearchSuggestion {

        public String title;

        /**
         * bookname, bookauthor, cat or tag.
         */
        public String tag;

        public String getTitle() {
            return NumberUtil.toDisplayText(title);
        }
    }

    public static class KeywordRequest extends ApiRequest<KeywordResponse> {
        public KeywordRequest(String keyword) {
            super("/search/suggest", KeywordResponse.class);
            addParam("query", keyword);
        }
    }
}
