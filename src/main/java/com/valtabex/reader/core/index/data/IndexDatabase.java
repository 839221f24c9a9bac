/*
 * Opens the per-id index database with two tables, BookEntity and SyncRecord, and builds one DAO
 * per table from the same helper inside createDatabase.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.db.BookDao;
import com.valtabex.reader.core.index.data.db.BookEntity;
import com.valtabex.reader.core.index.data.db.RecordDao;
import com.valtabex.reader.core.index.data.db.SyncRecord;

/**
 * Books per API channel and when each book was last synced.
 */
public class IndexDatabase extends ContentManager {

    private BookDao bookDao;

    private RecordDao recordDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
        // Both entity classes go to one helper, so both tables live in the single index_data_<id>
        // file and are created together when it is first made.
        TableHelper helper = new TableHelper(context, "index_data", id, BookEntity.class, SyncRecord.class);
        bookDao = new BookDao(helper, helper.dao(BookEntity.class));
        recordDao = new RecordDao(helper, helper.dao(SyncRecord.class));
        return helper;
    }

    /**
     * Like recordDao, this returns null until createDatabase has run, because both fields are set
     * only there.
     */
    public BookDao bookDao() {
        return bookDao;
    }

    public RecordDao recordDao() {
        return recordDao;
    }
}
