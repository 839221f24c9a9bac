/*
 * Adds per-book chapter operations to AbsDao. Deletion and replacement each run a private helper
 * inside an ORMLite transaction on the helper's connection source, so their statements commit or
 * roll back together. The query runs outside a transaction. SQL errors are logged rather than
 * passed to callers.
 */
package com.valtabex.reader.core.reader.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ChapterDao extends AbsDao<BookChapter, String> {

    public ChapterDao(OrmLiteSqliteOpenHelper helper, Dao<BookChapter, String> dao) {
        super(helper, dao);
    }

    public void deleteByBookId(final String bookId) {
        Callable<Boolean> callable = () -> doDeleteByBookId(bookId);
        try {
            new TransactionManager(mHelper.getConnectionSource()).callInTransaction(callable);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    private Boolean doDeleteByBookId(final String bookId) throws Exception {
        DeleteBuilder<BookChapter, String> builder = dao.deleteBuilder();
        builder.where()
                .eq("book_id", bookId);
        builder.delete();
        return true;
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<BookChapter> queryByBookId(final String bookId) {
        try {
            return dao.queryBuilder().where()
                    .eq("book_id", bookId)
                    .query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    /**
     * Given a book with five stored chapters and a list of three, the five rows are deleted and
     * the three written. An empty list just clears the book.
     */
    public void replaceChapters(final String bookId, final List<BookChapter> chapters) {
        Callable<Boolean> callable = () -> doReplaceChapters(bookId, chapters);
        try {
            new TransactionManager(mHelper.getConnectionSource()).callInTransaction(callable);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    private Boolean doReplaceChapters(String bookId, List<BookChapter> chapters) throws Exception {
        DeleteBuilder<BookChapter, String> builder = dao.deleteBuilder();
        builder.where()
                .eq("book_id", bookId);
        builder.delete();

        for (BookChapter chapter : chapters) {
            // createOrUpdate matches on id, so a chapter whose id still exists under another book
            // is updated in place rather than added.
            dao.createOrUpdate(chapter);
        }
        return true;
    }

}
