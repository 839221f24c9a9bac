/*
 * Queries cached categories by type, sorted by their generated id so rows come back in the order
 * they were inserted; SQL errors are logged and give null.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class CategoryDao extends AbsDao<CategoryEntity, Integer> {

    public CategoryDao(OrmLiteSqliteOpenHelper helper, Dao<CategoryEntity, Integer> dao) {
        super(helper, dao);
    }

    /**
     * The categories of one type in the order they were saved; null on an SQL error.
     */
    public List<CategoryEntity> queryByType(int type) {
        try {
            // Ascending id puts the first saved row of a type first. A type with no rows gives an
            // empty list, not null.
            return dao.queryBuilder().orderBy("id", true).where().eq("type", new SelectArg(type)).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }
}
