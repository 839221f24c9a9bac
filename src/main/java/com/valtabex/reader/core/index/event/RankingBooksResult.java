package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.RankingDetailResponse;

/**
 * All books of one ranking.
 */
public class RankingBooksResult extends Event {

    public String rankingId;

    public RankingDetailResponse detail;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;

    public RankingBooksResult(String rankingId) {
        this.rankingId = rankingId;
    }
}
