/*
 * Extends AbsDao for BookRecord rows with a delete by primary key.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;

public class RecordDao extends AbsDao<BookRecord, String> {

    public RecordDao(OrmLiteSqliteOpenHelper helper, Dao<BookRecord, String> dao) {
        super(helper, dao);
    }

    /**
     * Builds a DELETE filtered on the id column; an unknown id removes zero rows, and an
     * SQLException is logged rather than thrown.
     */
    public void deleteById(final String id) {
        try {
            DeleteBuilder<BookRecord, String> builder = dao.deleteBuilder();
            builder.where()
                    .eq("id", id);
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }
}
