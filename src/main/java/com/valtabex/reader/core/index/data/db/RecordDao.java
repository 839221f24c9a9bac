/*
 * Finds a sync record by book id and sets one of two timestamp columns on a record chosen by its
 * id; both updates go through updateTimestamp and differ only in the column name.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;

/**
 * Sync records; the update methods return the number of rows changed.
 */
public class RecordDao extends AbsDao<SyncRecord, Integer> {

    public RecordDao(OrmLiteSqliteOpenHelper helper, Dao<SyncRecord, Integer> dao) {
        super(helper, dao);
    }

    public SyncRecord findByBookId(String bookId) {
        try {
            // Gives the first record for the book, or null when none exists or the query fails.
            return dao.queryBuilder().where().eq("book_id", new SelectArg(bookId)).queryForFirst();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    public int updateJst(int id, long timestamp) {
        return updateTimestamp(id, "jst_timestamp", timestamp);
    }

    public int updateZssq(int id, long timestamp) {
        return updateTimestamp(id, "zssq_timestamp", timestamp);
    }

    /**
     * Builds UPDATE SET column = ? WHERE id = ?. For example, updateJst(5, t) sets jst_timestamp
     * on the row with id 5 and returns 1, or 0 if no row has that id; a logged SQL error also
     * gives 0.
     */
    private int updateTimestamp(int id, String column, long timestamp) {
        try {
            UpdateBuilder<SyncRecord, Integer> builder = dao.updateBuilder();
            builder.updateColumnValue(column, new SelectArg(timestamp));
            builder.where().eq("id", new SelectArg(id));
            return builder.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return 0;
    }
}
