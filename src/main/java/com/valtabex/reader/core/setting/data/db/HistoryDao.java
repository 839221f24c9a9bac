/*
 * DAO for history rows keyed by book id. All behaviour comes from AbsDao except queryAll, which
 * sorts by the read_time column.
 */
package com.valtabex.reader.core.setting.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.core.setting.data.entity.HistoryBook;

import java.sql.SQLException;
import java.util.List;

public class HistoryDao extends AbsDao<HistoryBook, String> {

    public HistoryDao(OrmLiteSqliteOpenHelper helper, Dao<HistoryBook, String> dao) {
        super(helper, dao);
    }

    /**
     * Newest read first. Returns null on an SQL error.
     */
    @Override
    public List<HistoryBook> queryAll() {
        try {
            // false asks ORMLite for descending order, so the largest read_time comes first.
            return dao.queryBuilder().orderBy("read_time", false).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }
}
