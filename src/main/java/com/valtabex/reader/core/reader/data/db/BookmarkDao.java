/*
 * Adds a per-book query and a per-book delete on bookmarks to the generic AbsDao, each filtering
 * on the book_id column.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

public class BookmarkDao extends AbsDao<Bookmark, Integer> {

    public BookmarkDao(OrmLiteSqliteOpenHelper helper, Dao<Bookmark, Integer> dao) {
        super(helper, dao);
    }

    /**
     * Returns the matching bookmarks, or null when the query throws SQLException, which is only
     * logged.
     */
    public List<Bookmark> queryByBookId(final String bookId) {
        try {
            return dao.queryBuilder()
                    .where()
                    .eq("book_id", bookId)
                    .query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    /**
     * Deletes every bookmark whose book_id equals the argument; a book with no bookmarks deletes
     * nothing, and an SQLException is logged, not thrown.
     */
    public List<Bookmark> removeByBookId(final String bookId) {
        try {
            DeleteBuilder<Bookmark, Integer> builder = dao.deleteBuilder();
            builder.where()
                    .eq("book_id", bookId);
            builder.delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }
}
