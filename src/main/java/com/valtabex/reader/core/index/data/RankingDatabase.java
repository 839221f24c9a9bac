/*
 * Opens the per-id ranking database with a RankingEntity table and a RankingCache table, and
 * builds a DAO for each from the same helper in createDatabase; the getters return those DAOs and
 * give null before that.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.db.RankingCache;
import com.valtabex.reader.core.index.data.db.RankingCacheDao;
import com.valtabex.reader.core.index.data.db.RankingDao;
import com.valtabex.reader.core.index.data.db.RankingEntity;

/**
 * Cached rankings, the books of the six ranking pages, and their settings (RankingPreference).
 */
public class RankingDatabase extends ContentManager {

    private RankingDao rankingDao;

    private RankingCacheDao rankingCacheDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
        // Passing both classes makes TableHelper.onCreate create the ranking and ranking_cache
        // tables in one file, ranking_data_<id>.
        TableHelper helper = new TableHelper(context, "ranking_data", id, RankingEntity.class, RankingCache.class);
        rankingDao = new RankingDao(helper, helper.dao(RankingEntity.class));
        rankingCacheDao = new RankingCacheDao(helper, helper.dao(RankingCache.class));
        return helper;
    }

    /**
     * Until createDatabase has run, this returns null, and so does getRankingCacheDao.
     */
    public RankingDao getRankingDao() {
        return rankingDao;
    }

    public RankingCacheDao getRankingCacheDao() {
        return rankingCacheDao;
    }
}
