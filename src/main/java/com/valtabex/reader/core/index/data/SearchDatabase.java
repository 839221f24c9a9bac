/*
 * Opens the per-id search database, which holds hot words and search history in one table each,
 * and builds their DAOs from one helper during createDatabase.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.db.SearchHistory;
import com.valtabex.reader.core.index.data.db.SearchHistoryDao;
import com.valtabex.reader.core.index.data.db.SearchWord;
import com.valtabex.reader.core.index.data.db.SearchWordDao;

/**
 * Hot words, search history and search settings (SearchPreference).
 */
public class SearchDatabase extends ContentManager {

    private SearchWordDao hotWordDao;

    private SearchHistoryDao historyDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
        // The helper creates search_word and search_history in search_data_<id>, so with id 3 the
        // file is search_data_3.
        TableHelper helper = new TableHelper(context, "search_data", id, SearchWord.class, SearchHistory.class);
        hotWordDao = new SearchWordDao(helper, helper.dao(SearchWord.class));
        historyDao = new SearchHistoryDao(helper, helper.dao(SearchHistory.class));
        return helper;
    }

    /**
     * Before createDatabase has run, this returns null, like getHistoryDao, because both fields
     * are set only there.
     */
    public SearchWordDao getHotWordDao() {
        return hotWordDao;
    }

    public SearchHistoryDao getHistoryDao() {
        return historyDao;
    }
}
