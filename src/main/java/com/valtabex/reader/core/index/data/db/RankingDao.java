/*
 * Queries cached rankings by type in saved order. It sorts on the generated row_id, because the id
 * column holds the server's string id.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class RankingDao extends AbsDao<RankingEntity, Integer> {

    public RankingDao(OrmLiteSqliteOpenHelper helper, Dao<RankingEntity, Integer> dao) {
        super(helper, dao);
    }

    /**
     * The rankings of one type in the order they were saved; null on an SQL error.
     */
    public List<RankingEntity> queryByType(int type) {
        try {
            // A type with no rows gives an empty list, so null follows only a logged SQL error.
            return dao.queryBuilder().orderBy("row_id", true).where().eq("type", new SelectArg(type)).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }
}
