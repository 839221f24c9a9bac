package com.valtabex.reader.core.setting.manager;

import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.setting.data.db.HistoryDao;
import com.valtabex.reader.core.setting.data.entity.HistoryBook;
import com.valtabex.reader.core.setting.event.HistoryCleanEvent;
import com.valtabex.reader.core.setting.repository.SettingManager;

/**
 * The reading history. Loading and clearing both answer with a HistoryCleanEvent holding the
 * stored books, newest first.
 */
public class HistoryManager extends BaseManager {

    private static HistoryManager instance = new HistoryManager();

    private HistoryManager() {
    }

    public static HistoryManager getInstance() {
        return instance;
    }

    public void loadHistory() {
        runAsync(this::postHistory);
    }

    public void clearHistory() {
        runAsync(() -> {
            getHistoryDao().deleteAll();
            postHistory();
        });
    }

    /**
     * Records that a book was opened now; a book read before moves to the top.
     */
    public void addHistory(String id, String name, String author, String cover) {
        long readTime = System.currentTimeMillis();
        runAsync(() -> getHistoryDao().createOrUpdate(new HistoryBook(id, name, author, cover, readTime)));
    }

    private void postHistory() {
        HistoryCleanEvent event = new HistoryCleanEvent();
        event.books = getHistoryDao().queryAll();
        postEvent(event);
    }

    private HistoryDao getHistoryDao() {
        return SettingManager.getInstance().getHistoryDao();
    }
}
