/*
 * Backs the search page: hot words and search history come from a local store, while keyword
 * suggestions and book searches always go to the network. loadHotWords refreshes the stored hot
 * words when they are missing or expired, and it resets the stored search index each time that
 * refresh succeeds. Search history is held in a caller-owned list that recordSearchHistory and
 * clearSearchHistory keep in step with the stored rows. Background loads report through posted
 * events, while history edits and the index accessors run on the caller thread.
 */
package com.valtabex.reader.core.index.repository;

import android.text.TextUtils;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.util.TimeUtil;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.index.event.HotWordsResult;
import com.valtabex.reader.core.index.event.KeywordResult;
import com.valtabex.reader.core.index.event.SearchResult;
import com.valtabex.reader.core.index.model.HotWordsResponse;
import com.valtabex.reader.core.index.model.KeywordResponse;
import com.valtabex.reader.core.index.model.SearchBooksResponse;
import com.valtabex.reader.core.index.data.SearchDatabase;
import com.valtabex.reader.core.index.data.db.SearchHistory;
import com.valtabex.reader.core.index.data.db.SearchWord;
import com.valtabex.reader.core.index.data.kv.SearchPreference;
import com.valtabex.reader.core.index.domian.BookSearchItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchManager extends BaseManager {

    /**
     * Created eagerly in the static block, so getInstance never returns null.
     */
    private static SearchManager INSTANCE;

    private SearchDatabase searchDb;

    private SearchManager() {
        searchDb = createStore(SearchDatabase.class);
    }

    static {
        INSTANCE = new SearchManager();
    }

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * 刷新搜索页
     */
    public void refreshSearch() {
        runAsync(() -> loadHotWords());
    }

    private void loadHotWords() {
        HotWordsResult result = new HotWordsResult();
        // 获取热词
        result.hotWords = searchDb.getHotWordDao().queryAll();
        // Apart from expiry, only a null query result triggers a fetch; an empty stored list is
        // kept until the timestamp expires.
        if (result.hotWords == null || TimeUtil.isExpired(searchDb.getLong(SearchPreference.LAST_TIMESTAMP))) {
            try {
                HotWordsResponse response = HttpUtil.doGet(new HotWordsResponse.HotWordsRequest());
                result.hotWords = saveHotWords(response.newHotWords);
                searchDb.setLong(SearchPreference.LAST_TIMESTAMP, System.currentTimeMillis());
                setSearchIndex(0);
            } catch (ServerException e) {
                // A failed fetch is only logged: the event still carries the stored hot words and
                // no error code is set on it.
                KLog.e(e);
            }
        }
        // 获取搜索历史
        List<SearchHistory> list = searchDb.getHistoryDao().queryAll();
        if (list != null) {
            result.histories.addAll(list);
        }
        postEvent(result);
    }

    private List<SearchWord> saveHotWords(List<HotWordsResponse.HotWord> hotWords) {
        List<SearchWord> list = new ArrayList<>();
        for (HotWordsResponse.HotWord hotWord : hotWords) {
            list.add(new SearchWord(hotWord.word, hotWord.book));
        }
        searchDb.getHotWordDao().saveHotWords(list);
        return list;
    }

    /**
     * Keeps the caller's list as a most-recent-first mirror of the stored history. An existing id
     * updates the stored row and moves the in-memory entry to the front with the new timestamp. A
     * new id evicts the last entry from both the list and the store when the list holds exactly
     * five, then inserts at the front. Example: [a,b,c,d,e] plus a new f gives [f,a,b,c,d] and
     * deletes e. The cap holds only if the list never starts above five.
     */
    public void recordSearchHistory(LinkedList<SearchHistory> historyList, SearchHistory record) {
        SearchHistory exist = searchDb.getHistoryDao().query(record.id);
        if (exist != null) {
            searchDb.getHistoryDao().update(record);

            SearchHistory match = null;
            for (SearchHistory history : historyList) {
                if (history.id.equals(record.id)) {
                    history.timestamp = record.timestamp;
                    match = history;
                    break;
                }
            }
            if (match != null) {
                historyList.remove(match);
                historyList.add(0, match);
            }
        } else {
            if (historyList.size() == 5) {
                searchDb.getHistoryDao().delete(historyList.remove(historyList.size() - 1));
            }
            searchDb.getHistoryDao().createOrUpdate(record);
            historyList.add(0, record);
        }
    }

    public void clearSearchHistory(LinkedList<SearchHistory> historyList) {
        historyList.clear();
        searchDb.getHistoryDao().deleteAll();
    }

    /**
     * 获取关键词
     */
    public void loadBookKeywords(String keyword, long sortCode) {
        // An empty keyword returns without scheduling work, so no event is posted for it.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        runAsync(() -> fetchBookKeywords(keyword, sortCode));
    }

    /**
     * On success sortCode is copied into the result unchanged; on failure it and keywords stay
     * unset, and only the code is filled in.
     */
    private void fetchBookKeywords(String keyword, long sortCode) {
        KeywordResult result = new KeywordResult();
        try {
            KeywordResponse response = HttpUtil.doGet(new KeywordResponse.KeywordRequest(keyword));
            result.code = 0;
            result.sortCode = sortCode;
            result.keywords = response.keywords;
        } catch (ServerException e) {
            result.code = e.getCode();
            KLog.e(e);
        }
        postEvent(result);
    }

    /**
     * 搜索书籍
     */
    public void searchBooks(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        runAsync(() -> fetchSearchBooks(keyword));
    }

    private void fetchSearchBooks(String keyword) {
        SearchResult result = new SearchResult();
        try {
            SearchBooksResponse response = HttpUtil.doGet(new SearchBooksResponse.SearchBooksRequest(keyword));
            result.code = 0;
            result.books = toSearchBooks(response.books);
        } catch (ServerException e) {
            result.code = e.getCode();
            KLog.e(e);
        }
        postEvent(result);
    }

    /**
     * Produces one BookSearchItem per response book, in response order.
     */
    private List<BookSearchItem> toSearchBooks(List<SearchBooksResponse.SearchBook> books) {
        List<BookSearchItem> list = new ArrayList<>();
        for (SearchBooksResponse.SearchBook book : books) {
            list.add(new BookSearchItem(book));
        }
        return list;
    }

    /**
     * loadHotWords also writes 0 here after each successful hot-word fetch.
     */
    public void setSearchIndex(int index) {
        searchDb.setInt(SearchPreference.INDEX, index);
    }

    public int getSearchIndex() {
        return searchDb.getInt(SearchPreference.INDEX);
    }
}
