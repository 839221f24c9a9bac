package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.KeywordResponse;

import java.util.List;

/**
 * Suggestions for a typed keyword.
 */
public class KeywordResult extends Event {

    /**
     * Echoes the request so a late answer for older input can be told apart.
     */
    public long sortCode;

    public List<KeywordResponse.SearchSuggestion> keywords;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;
}
