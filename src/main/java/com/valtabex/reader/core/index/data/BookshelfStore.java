/*
 * Opens the per-id shelf database, which holds one ShelfBook table, and exposes the ShelfBookDao
 * that createDatabase builds together with the helper.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.data.db.ShelfBookDao;

/**
 * The shelf's books and settings (BookshelfPreference).
 */
public class BookshelfStore extends ContentManager {

    /**
     * Null until createDatabase runs, because the field is assigned only there, so getBookDao
     * returns null before that call.
     */
    private ShelfBookDao bookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
        TableHelper helper = new TableHelper(context, "bookshelf_data", id, ShelfBook.class);
        bookDao = new ShelfBookDao(helper, helper.dao(ShelfBook.class));
        return helper;
    }

    public ShelfBookDao getBookDao() {
        return bookDao;
    }
}
