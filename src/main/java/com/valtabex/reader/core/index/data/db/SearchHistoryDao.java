/*
 * Reads the search history, with queryAll overridden to sort on the timestamp column.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao extends AbsDao<SearchHistory, String> {

    public SearchHistoryDao(OrmLiteSqliteOpenHelper helper, Dao<SearchHistory, String> dao) {
        super(helper, dao);
    }

    /**
     * Newest first.
     */
    @Override
    public List<SearchHistory> queryAll() {
        try {
            // false means descending, so the largest timestamp comes first. With no rows the list
            // is empty, and null follows only a logged SQL error.
            return dao.queryBuilder().orderBy("timestamp", false).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }
}
