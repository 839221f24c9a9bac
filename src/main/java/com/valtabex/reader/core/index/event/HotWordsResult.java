/*
 * An event that pairs the hot words with the search history.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.db.SearchHistory;
import com.valtabex.reader.core.index.data.db.SearchWord;

import java.util.LinkedList;
import java.util.List;

/**
 * Hot words and the search history, newest first.
 */
public class HotWordsResult extends Event {

    public List<SearchWord> hotWords;

    /**
     * Starts as an empty list, so listeners can iterate it even when no history entry was added.
     */
    public LinkedList<SearchHistory> histories = new LinkedList<>();
}
