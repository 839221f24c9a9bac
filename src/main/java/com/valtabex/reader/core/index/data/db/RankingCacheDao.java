/*
 * Adds nothing to AbsDao, but binds it to RankingCache rows keyed by their integer ranking type.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;

public class RankingCacheDao extends AbsDao<RankingCache, Integer> {

    public RankingCacheDao(OrmLiteSqliteOpenHelper helper, Dao<RankingCache, Integer> dao) {
        super(helper, dao);
    }
}
