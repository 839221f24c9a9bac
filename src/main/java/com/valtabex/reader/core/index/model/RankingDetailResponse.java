/*
 * Holds the books of one ranking read from "/ranking/<id>", nested one level down under ranking as
 * the reply nests them. Each book has getters that pass its title, intro and author through
 * NumberUtil.toDisplayText.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of one ranking.
 */
public class RankingDetailResponse {

    /**
     * Starts as a Ranking whose books list is empty, so ranking.books is never null before a reply
     * fills it.
     */
    public Ranking ranking = new Ranking();

    public static class Ranking {

        public List<RankingBook> books = new ArrayList<>();
    }

    public static class RankingBook {

        public String id;

        public String title;

        public String author;

        public String cover;

        public String shortIntro;

        public int latelyFollower;

        public boolean isRecommend;

        /**
         * Returns the title as received, unlike getDisplayTitle, which passes it through
         * NumberUtil.toDisplayText.
         */
        public String getTitle() {
            return title;
        }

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

    public static class RankingDetailRequest extends ApiRequest<RankingDetailResponse> {
        public RankingDetailRequest(String rankingId) {
            super("/ranking/" + rankingId, RankingDetailResponse.class);
        }
    }
}
