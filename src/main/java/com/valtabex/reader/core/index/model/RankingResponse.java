package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The rankings of each group.
 */
public class RankingResponse {

    public List<RankingItem> male = new ArrayList<>();

    public List<RankingItem> female = new ArrayList<>();

    public List<RankingItem> epub = new ArrayList<>();

    public List<RankingItem> picture = new ArrayList<>();

    public static class RankingItem {

        public String id;

        public String shortTitle;

        /**
         * Ids of the all-time and monthly lists of the same ranking; may be empty.
         */
        public String totalRank;

        public String monthRank;
    }

    public static class RankingRequest extends ApiRequest<RankingResponse> {
        public RankingRequest() {
            super("/rankings", RankingResponse.class);
        }
    }
}
