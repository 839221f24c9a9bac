package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One source of a book with its chapter list and the rule that reads a chapter's text.
 */
public class BookSource {

    public String _id;

    /**
     * "json" or "html"; picks which of jsonPath and contentCssSelector holds the rule.
     */
    public String contentType;

    public String jsonPath;

    public String contentCssSelector;

    public String updated;

    public boolean ok;

    public List<ChapterItem> chapters = new ArrayList<>();

    public BookSource() {

    }

    public BookSource(ChapterSourceResponse response) {
        this._id = response._id;
        this.contentType = response.contentType;
        this.jsonPath = response.jsonPath;
        this.contentCssSelector = response.contentCssSelector;
        this.updated = response.updated;
        this.ok = response.ok;
        this.chapters = response.chapters;
    }

    /**
     * The last chapter's title, or null without chapters.
     */
    public String getLastChapter() {
        return chapters == null || chapters.isEmpty() ? null : chapters.get(chapters.size() - 1).title;
    }

    /**
     * The content rule for the source's type: jsonPath for "json", contentCssSelector for "html",
     * else null.
     */
    public String getCrawlerInfo() {
        if ("json".equals(contentType)) {
            return jsonPath;
        } else if ("html".equals(contentType)) {
            return contentCssSelector;
        }
        return null;
    }

    public static class ChapterItem {

        public String title;

        public String link;

        public String getDisplayTitle() {
            return NumberUtil.toDisplayText(title);
        }
    }

    public static class ChapterRequest extends ApiRequest<BookSource> {
        public ChapterRequest(String sourceId) {
            super("/source/" + sourceId + "/chapters", BookSource.class);
        }
    }
}
