package com.valtabex.reader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/**
 * The database of one index store: one file per store and id, holding the given tables.
 */
class TableHelper extends OrmLiteSqliteOpenHelper {

    private static final int VERSION = 1;

    private final Class<?>[] tables;

    TableHelper(Context context, String name, long id, Class<?>... tables) {
        super(context, String.format(Locale.US, "%s_%d", name, id), null, VERSION);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : tables) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Version 1 is the first schema, so there is nothing older to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * The DAO of a table; rethrown unchecked because createDatabase declares no checked exception.
     */
    <T, ID> Dao<T, ID> dao(Class<T> table) {
        try {
            return getDao(table);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
