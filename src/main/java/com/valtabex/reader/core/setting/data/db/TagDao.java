/*
 * DAO for book_tag rows keyed by book id, with all behaviour inherited from AbsDao.
 */
package com.valtabex.reader.core.setting.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.content.db.AbsDao;

public class TagDao extends AbsDao<BookTag, String> {

    public TagDao(OrmLiteSqliteOpenHelper helper, Dao<BookTag, String> dao) {
        super(helper, dao);
    }
}
