package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookListGroup;

import java.util.List;

/**
 * All male and female ranking groups.
 */
public class RankingListsResult extends Event {

    public List<BookListGroup> maleGroups;

    public List<BookListGroup> femaleGroups;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
