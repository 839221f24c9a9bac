/*
 * Wraps the ORMLite DAO for ChapterSource rows, keyed by String id, and adds nothing beyond what
 * AbsDao provides.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;

public class ChapterSourceDao extends AbsDao<ChapterSource, String> {

    public ChapterSourceDao(OrmLiteSqliteOpenHelper helper, Dao<ChapterSource, String> dao) {
        super(helper, dao);
    }
}
