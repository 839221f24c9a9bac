package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class SearchWordDao extends AbsDao<SearchWord, Integer> {

    public SearchWordDao(OrmLiteSqliteOpenHelper helper, Dao<SearchWord, Integer> dao) {
        super(helper, dao);
    }

    /**
     * Replaces all stored words in one transaction; on an SQL error the old words stay.
     */
    public boolean saveHotWords(final List<SearchWord> words) {
        try {
            return new TransactionManager(mHelper.getConnectionSource()).callInTransaction(() -> {
                dao.deleteBuilder().delete();
                // One create per row: a batch create nested in this transaction never ends its own.
                for (SearchWord word : words) {
                    dao.create(word);
                }
                return true;
            });
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }
}
