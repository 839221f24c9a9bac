/*
 * Opens a per-id SQLite database through ORMLite and exposes the reading-progress, chapter and
 * bookmark DAOs for it. createDatabase, an override of ContentManager, delegates to createHelper.
 * createHelper builds a DatabaseHelper for the id's file and wraps each raw ORMLite DAO from that
 * helper in RecordDao, ChapterDao or BookmarkDao. The three wrappers are kept in fields that the
 * getters return, so they reflect the database from the latest createHelper call. The inner helper
 * creates the three tables on first open, migrates older files in onUpgrade, and caches raw DAOs
 * until close.
 */
package com.valtabex.reader.core.reader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.data.db.BookmarkDao;
import com.valtabex.reader.core.reader.data.db.ChapterDao;
import com.valtabex.reader.core.reader.data.db.RecordDao;

import java.sql.SQLException;
import java.util.Locale;

public class ReaderDataManager extends ContentManager {

    /**
     * Set by createHelper and replaced on each call; null until the first call.
     */
    private BookmarkDao bookmarkDao;

    private ChapterDao chapterDao;

    private RecordDao recordDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
        return createHelper(context, id);
    }

    /**
     * Any SQLException while fetching a DAO is rethrown unchecked. Wrappers assigned before the
     * failure stay in their fields; for example, recordDao is kept if fetching the chapter DAO
     * fails.
     */
    protected DatabaseHelper createHelper(Context context, long id) {
        // Each id gets its own file, e.g. id 42 gives book_reader_data_42, with ASCII digits in
        // every locale.
        String dbName = String.format(Locale.US, "book_reader_data_%d", id);
        DatabaseHelper helper = new DatabaseHelper(context, dbName);
        try {
            recordDao = new RecordDao(helper, helper.getRecordDao());
            chapterDao = new ChapterDao(helper, helper.getChapterDao());
            bookmarkDao = new BookmarkDao(helper, helper.getBookmarkDao());
            return helper;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Schema version handed to SQLite; files with a lower stored version go through onUpgrade.
         */
        private static final int VERSION = 3;

        private Dao<BookRecord, String> recordDao;

        private Dao<BookChapter, String> chapterDao;

        private Dao<Bookmark, Integer> bookmarkDao;

        DatabaseHelper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BookRecord.class);
                TableUtils.createTable(connectionSource, BookChapter.class);
                TableUtils.createTable(connectionSource, Bookmark.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Steps are checked against the stored version: a version 1 file gets the source_id column
         * and then has all three tables emptied, while a version 2 file only gets the column. Any
         * failure is logged and not rethrown, so the open continues.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
            try {
                if (oldVersion < 3) {
                    database.execSQL("ALTER TABLE book_chapter ADD source_id TEXT");
                }
                if (oldVersion < 2) {
                    TableUtils.clearTable(connectionSource, BookRecord.class);
                    TableUtils.clearTable(connectionSource, BookChapter.class);
                    TableUtils.clearTable(connectionSource, Bookmark.class);
                }
            } catch (Exception e) {
                KLog.e(e);
            }
        }

        /**
         * Fetched from ORMLite on first use and cached until close clears it.
         */
        Dao<BookRecord, String> getRecordDao() throws SQLException {
            if (recordDao == null) {
                recordDao = getDao(BookRecord.class);
            }
            return recordDao;
        }

        Dao<BookChapter, String> getChapterDao() throws SQLException {
            if (chapterDao == null) {
                chapterDao = getDao(BookChapter.class);
            }
            return chapterDao;
        }

        Dao<Bookmark, Integer> getBookmarkDao() throws SQLException {
            if (bookmarkDao == null) {
                bookmarkDao = getDao(Bookmark.class);
            }
            return bookmarkDao;
        }

        /**
         * Clearing the cached DAOs makes the next getter call fetch them again from ORMLite.
         */
        @Override
        public void close() {
            super.close();

            recordDao = null;
            chapterDao = null;
            bookmarkDao = null;
        }
    }

}
