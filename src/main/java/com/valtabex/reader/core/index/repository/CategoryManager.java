/*
 * Serves book categories: a singleton that caches category rows in CategoryStore and reloads them
 * from the server when the male list is empty or the stored timestamp has expired. It then posts a
 * CategoryLoadedEvent with male, female and press sections built from the stored rows. It also
 * fetches one page of books for a category and posts the result as a CategoryBooksEvent. Both
 * requests run through runAsync, so callers get results only as events, and resetCategoryTimestamp
 * changes the timestamp the next refresh checks.
 */
package com.valtabex.reader.core.index.repository;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.common.util.TimeUtil;
import com.valtabex.reader.core.index.model.CategoryBooksResponse;
import com.valtabex.reader.core.index.model.CategoryResponse;
import com.valtabex.reader.core.index.data.CategoryStore;
import com.valtabex.reader.core.index.data.db.CategoryDao;
import com.valtabex.reader.core.index.data.db.CategoryEntity;
import com.valtabex.reader.core.index.data.kv.CategoryPreference;
import com.valtabex.reader.core.index.domian.BookSection;
import com.valtabex.reader.core.index.domian.CategoryTag;
import com.valtabex.reader.core.index.event.CategoryBooksEvent;
import com.valtabex.reader.core.index.event.CategoryLoadedEvent;

import java.util.ArrayList;
import java.util.List;

// 分类缓存
public class CategoryManager extends BaseManager {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static CategoryManager instance = new CategoryManager();
    private CategoryStore categoryStore = createStore(CategoryStore.class);

    private CategoryManager() {

    }

    public static CategoryManager getInstance() {
        return instance;
    }

    // 缓存中无数据，或已经超过有效期，重新加载分类数据
    public void refreshCategories() {
        runAsync(this::doRefreshCategories);
    }


    private void doRefreshCategories() {
        // The event starts from the local rows, so a failed request still delivers the cached
        // categories.
        CategoryLoadedEvent event = new CategoryLoadedEvent();
        // 首先使用本地分类数据
        fillCategoryResult(event);
        // 存在数据，但是已过期，或者不存在数据，重新加载
        if (event.maleCategories.isEmpty() || TimeUtil.isExpired(categoryStore.getLong(CategoryPreference.LAST_TIMESTAMP))) {
            try {
                CategoryResponse result = HttpUtil.doGet(new CategoryResponse.Request());
                saveCategories(result);
                fillCategoryResult(event);
                // The timestamp is written only after the rows are saved and read back. A
                // ServerException leaves it unchanged, so the next refresh tries again.
                categoryStore.setLong(CategoryPreference.LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ServerException e) {
                event.code = e.getCode();
                event.message = e.getMessage();
            }
        }
        // Any male categories make the event a success even if the request just failed: code
        // becomes 0, while message keeps the error text.
        if (!event.maleCategories.isEmpty()) {
            event.code = 0;
        }
        postEvent(event);
    }

    private void saveCategories(CategoryResponse result) {
        CategoryDao store = categoryStore.getCategoryDao();
        // 保存前的清空操作
        store.deleteAll();

        // Rows are stored with a type code: 1 male, 2 female, 3 picture, 4 press.
        ArrayList<CategoryEntity> categories = new ArrayList<>();
        for (CategoryResponse.Item entry : result.male) {
            categories.add(new CategoryEntity(entry, 1));
        }
        store.saveAll(categories);

        categories = new ArrayList<>();
        for (CategoryResponse.Item entry : result.female) {
            categories.add(new CategoryEntity(entry, 2));
        }
        store.saveAll(categories);

        categories = new ArrayList<>();
        for (CategoryResponse.Item entry : result.picture) {
            categories.add(new CategoryEntity(entry, 3));
        }
        store.saveAll(categories);

        categories = new ArrayList<>();
        for (CategoryResponse.Item entry : result.press) {
            categories.add(new CategoryEntity(entry, 4));
        }
        store.saveAll(categories);
    }

    private void fillCategoryResult(CategoryLoadedEvent event) {
        final String BOOK_CATEGORY_HOT = CommonUtil.context.getString(R.string.book_category_hot);
        final String BOOK_CATEGORY_NEW = CommonUtil.context.getString(R.string.book_category_new);
        final String BOOK_CATEGORY_FINISH = CommonUtil.context.getString(R.string.book_category_finish);
        // All three lists are always assigned and never null, so callers can test isEmpty after
        // any call; a second call replaces them with fresh lists.
        List<BookSection> maleCategories = new ArrayList<>();
        List<BookSection> femaleCategories = new ArrayList<>();
        List<BookSection> pressCategories = new ArrayList<>();
        CategoryDao store = categoryStore.getCategoryDao();

        List<CategoryEntity> source = store.queryByType(1);
        if (source != null && !source.isEmpty()) {
            for (CategoryEntity entry : source) {
                BookSection section = new BookSection(entry.name, entry.getCover(), entry.bookCount);
                // Each male or female section gets three tags that share the category name and
                // differ in label and sort key: hot, new and over.
                section.sectionList.add(new CategoryTag(BOOK_CATEGORY_HOT, entry.name, "male", "hot"));
                section.sectionList.add(new CategoryTag(BOOK_CATEGORY_NEW, entry.name, "male", "new"));
                section.sectionList.add(new CategoryTag(BOOK_CATEGORY_FINISH, entry.name, "male", "over"));
                maleCategories.add(section);
            }
        }
        event.maleCategories = maleCategories;

        source = store.queryByType(2);
        if (source != null && !source.isEmpty()) {
            for (CategoryEntity entry : source) {
                BookSection section = new BookSection(entry.name, entry.getCover(), entry.bookCount);
                section.sectionList.add(new CategoryTag(BOOK_CATEGORY_HOT, entry.name, "female", "hot"));
                section.sectionList.add(new CategoryTag(BOOK_CATEGORY_NEW, entry.name, "female", "new"));
                section.sectionList.add(new CategoryTag(BOOK_CATEGORY_FINISH, entry.name, "female", "over"));
                femaleCategories.add(section);
            }
        }
        event.femaleCategories = femaleCategories;

        source = store.queryByType(4);
        if (source != null && !source.isEmpty()) {
            for (CategoryEntity entry : source) {
                BookSection section = new BookSection(entry.name, entry.getCover(), entry.bookCount);
                // Press sections get a single tag with no label and no sort key.
                section.sectionList.add(new CategoryTag(null, entry.name, "press", null));
                pressCategories.add(section);
            }
        }
        event.pressCategories = pressCategories;
    }

    public void loadCategoryBooks(String key, boolean isRefresh, String gender, String major, String type, int start) {
        // The private method takes start before gender, unlike this public signature.
        runAsync(() -> doLoadCategoryBooks(key, isRefresh, start, gender, major, type));
    }

    private void doLoadCategoryBooks(String key, boolean isRefresh, int start, String gender, String major, String type) {
        // key, isRefresh and start are echoed back in the event. code is 0 only on success.
        CategoryBooksEvent event = new CategoryBooksEvent(key, isRefresh, start);
        try {
            // If the request throws, data stays unset and code and message come from the
            // exception.
            event.data = HttpUtil.doGet(new CategoryBooksResponse.Request(gender, major, type, start));
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }


    // 重置分类时间
    public void resetCategoryTimestamp() {
        // Writes 0 to the timestamp that doRefreshCategories passes to TimeUtil.isExpired; the
        // cached rows themselves are kept.
        categoryStore.setLong(CategoryPreference.LAST_TIMESTAMP, 0);
    }

}
