/*
 * Reads and writes shelf rows through the ORMLite dao inherited from AbsDao. All four update
 * methods go through updateColumns, which builds one UPDATE with bound arguments for the given
 * column and value pairs and limits it to the row with the given id. SQL errors are logged with
 * KLog and become null or 0 results rather than exceptions.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

/**
 * Shelf rows. Each update method writes only its own columns of one row and returns the number
 * of rows changed.
 */
public class ShelfBookDao extends AbsDao<ShelfBook, String> {

    public ShelfBookDao(OrmLiteSqliteOpenHelper helper, Dao<ShelfBook, String> dao) {
        super(helper, dao);
    }

    /**
     * All books by ascending sequence, so a book moved to the top stays there.
     */
    @Override
    public List<ShelfBook> queryAll() {
        try {
            // The sort is done by the database query, so callers get the rows already in shelf
            // order.
            return dao.queryBuilder().orderBy("sequence", true).query();
        } catch (SQLException e) {
            KLog.e(e);
        }
        // Callers get null, not an empty list, when the query fails.
        return null;
    }

    /**
     * Writes the same four fields a BookStatusEvent carries for a refreshed book.
     */
    public int updateBookState(String bookId, boolean isSerial, boolean isUpdate, String updated, String lastChapter) {
        return updateColumns(bookId, "is_serial", isSerial, "is_update", isUpdate,
                "updated", updated, "last_chapter", lastChapter);
    }

    public int updateBookSource(String bookId, boolean autoSource, String sourceId) {
        return updateColumns(bookId, "auto_source", autoSource, "cust_book_source_id", sourceId);
    }

    /**
     * Binds the source whose chapters were cached and takes its last chapter.
     */
    public int updateBookInfo(String bookId, String sourceId, String contentType, String lastChapter) {
        return updateColumns(bookId, "cust_book_source_id", sourceId, "cust_book_source_type", contentType,
                "last_chapter", lastChapter);
    }

    public int updateSequence(String bookId, long sequence) {
        return updateColumns(bookId, "sequence", sequence);
    }

    /**
     * Rows stored under bookId (0 or 1).
     */
    public int countBookChapters(String bookId, long sequence) {
        try {
            // The count filters on id alone, which is the table's primary key.
            return (int) dao.queryBuilder().where().eq("id", new SelectArg(bookId)).countOf();
        } catch (SQLException e) {
            KLog.e(e);
        }
        // A failed count also reads as 0, the same as a book not on the shelf.
        return 0;
    }

    /**
     * columnsAndValues alternates column name and value, so its length must be even. For example,
     * updateSequence passes ("sequence", 5L), and the loop runs once with i = 0.
     */
    private int updateColumns(String bookId, Object... columnsAndValues) {
        try {
            UpdateBuilder<ShelfBook, String> builder = dao.updateBuilder();
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                // Each value is bound as a SelectArg rather than written into the SQL text.
                builder.updateColumnValue((String) columnsAndValues[i], new SelectArg(columnsAndValues[i + 1]));
            }
            builder.where().eq("id", new SelectArg(bookId));
            return builder.update();
        } catch (SQLException e) {
            KLog.e(e);
        }
        // Returns 0 both on an SQL error and when no row has bookId, so callers cannot tell the
        // two apart.
        return 0;
    }
}
