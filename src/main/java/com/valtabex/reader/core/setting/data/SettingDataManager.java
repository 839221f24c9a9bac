/*
 * Opens one ORMLite database per id and keeps the tag and history DAOs built on it. Each run of
 * createDatabase replaces both DAOs with ones for the new helper. Until it has run, both getters
 * return null. DatabaseHelper creates the two tables when the file is first made.
 */
package com.valtabex.reader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.setting.data.db.BookTag;
import com.valtabex.reader.core.setting.data.db.HistoryDao;
import com.valtabex.reader.core.setting.data.db.TagDao;
import com.valtabex.reader.core.setting.data.entity.HistoryBook;

import java.sql.SQLException;
import java.util.Locale;

/**
 * The settings database (book tags and reading history), one file per id.
 */
public class SettingDataManager extends ContentManager {

    private TagDao tagDao;

    private HistoryDao historyDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
        // Locale.US keeps the id in ASCII digits whatever the device locale, e.g. id 7 gives
        // setting_data_7.
        String dbName = String.format(Locale.US, "setting_data_%d", id);
        DatabaseHelper helper = new DatabaseHelper(context, dbName);
        try {
            // Both DAOs are built before the helper is returned. A failing getDao becomes an
            // unchecked RuntimeException and no helper comes back, though tagDao may already be
            // set when the history DAO fails.
            tagDao = new TagDao(helper, helper.getDao(BookTag.class));
            historyDao = new HistoryDao(helper, helper.getDao(HistoryBook.class));
            return helper;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        /**
         * Schema version given to SQLiteOpenHelper: onCreate runs for a new file, onUpgrade when
         * this number rises above the stored one.
         */
        private static final int VERSION = 1;

        DatabaseHelper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // Both tables are made from the entity annotations, book_tag first and then
                // history_book.
                TableUtils.createTable(connectionSource, BookTag.class);
                TableUtils.createTable(connectionSource, HistoryBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
        }
    }
}
