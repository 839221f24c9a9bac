package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.RankingDetailResponse;

import java.util.List;

/**
 * The first books of one of the six ranking pages.
 */
public class RankingBooksPageResult extends Event {

    /**
     * 1-6, as the subject keys of RankingSubjectsResult.
     */
    public int rankingType;

    public List<RankingDetailResponse.RankingBook> books;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;

    public RankingBooksPageResult(int rankingType) {
        this.rankingType = rankingType;
    }
}
