package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import android.util.SparseArray;

import com.valtabex.reader.core.index.domian.BookListGroup;

/**
 * Ranking groups keyed 1-3 male hot/praise/search, 4-6 female.
 */
public class RankingSubjectsResult extends Event {

    public SparseArray<BookListGroup> subjects;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
