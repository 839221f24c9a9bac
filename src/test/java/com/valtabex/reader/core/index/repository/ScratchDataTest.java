package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.core.index.data.db.SearchHistory;
import com.valtabex.reader.core.index.event.HotWordsResult;

import org.junit.Test;

import java.util.LinkedList;

public class ScratchDataTest extends RepositoryCase {
    @Test
    public void probe() throws Exception {
        SearchManager search = SearchManager.getInstance();
        search.refreshSearch();
        LinkedList<SearchHistory> history = await(HotWordsResult.class).histories;
        System.out.println("PROBE got hot words");
        Thread t = new Thread(() -> {
            search.recordSearchHistory(history, new SearchHistory("bg", 1));
            System.out.println("PROBE bg thread recorded");
        });
        t.start();
        t.join(5000);
        System.out.println("PROBE bg alive=" + t.isAlive());
        search.recordSearchHistory(history, new SearchHistory("q1", 1));
        System.out.println("PROBE main recorded");
    }
}
