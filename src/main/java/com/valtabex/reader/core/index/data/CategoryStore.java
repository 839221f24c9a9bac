/*
 * Opens the per-id category database, which holds one CategoryEntity table, and hands out the
 * CategoryDao built over it when the database is created.
 */
package com.valtabex.reader.core.index.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.core.index.data.db.CategoryDao;
import com.valtabex.reader.core.index.data.db.CategoryEntity;

/**
 * Cached categories and their settings (CategoryPreference).
 */
public class CategoryStore extends ContentManager {

    private CategoryDao categoryDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
        // TableHelper joins the store name and the id, so id 7 opens category_data_7, and each id
        // gets its own file.
        TableHelper helper = new TableHelper(context, "category_data", id, CategoryEntity.class);
        categoryDao = new CategoryDao(helper, helper.dao(CategoryEntity.class));
        return helper;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }
}
