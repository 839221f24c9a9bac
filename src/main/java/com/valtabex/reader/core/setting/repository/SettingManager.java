/*
 * Eager singleton that creates the settings store through createStore in its constructor and hands
 * out the store's DAOs. Each getter asks the store again, so it returns whatever DAO the store
 * holds at that moment.
 */
package com.valtabex.reader.core.setting.repository;

import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.setting.data.SettingDataManager;
import com.valtabex.reader.core.setting.data.db.HistoryDao;
import com.valtabex.reader.core.setting.data.db.TagDao;

public class SettingManager extends BaseManager {

    private static SettingManager instance = new SettingManager();

    private SettingDataManager dataStore;

    private SettingManager() {
        dataStore = createStore(SettingDataManager.class);
    }

    public static SettingManager getInstance() {
        return instance;
    }

    public TagDao getTagDao() {
        return dataStore.getTagDao();
    }

    public HistoryDao getHistoryDao() {
        return dataStore.getHistoryDao();
    }
}
