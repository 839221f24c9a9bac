/*
 * Reads book rows by book id, either across all channels or narrowed to one ApiChannel; SQL errors
 * are logged and turn into a null result instead of an exception.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.core.enums.ApiChannel;

import java.sql.SQLException;
import java.util.List;

public class BookDao extends AbsDao<BookEntity, Integer> {

    public BookDao(OrmLiteSqliteOpenHelper helper, Dao<BookEntity, Integer> dao) {
        super(helper, dao);
    }

    /**
     * The book's rows of every channel; null on an SQL error.
     */
    public List<BookEntity> queryByBookId(String bookId) {
        try {
            // SelectArg binds the id as a query parameter instead of writing it into the SQL text.
            // An unknown id gives an empty list, so null here means only a logged error.
            return dao.queryBuilder().where().eq("book_id", new SelectArg(bookId)).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    /**
     * The book's row of one channel, or null.
     */
    public BookEntity queryByBookIdAndChannel(String bookId, ApiChannel apiChannel) {
        try {
            // queryForFirst gives the first matching row, or null when none match, so a null
            // result covers both a missing row and a logged SQL error.
            return dao.queryBuilder().where()
                    .eq("book_id", new SelectArg(bookId))
                    .and()
                    .eq("api_channel", new SelectArg(apiChannel))
                    .queryForFirst();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }
}
