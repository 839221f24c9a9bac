package com.lorleza.data.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK settings: the ad server base URL (a default, or the one set) and the config fetched at
 * init. Not the app's ad.config.ConfigStore.
 */
public class ConfigStore {
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765";

    private static final ConfigStore instance = new ConfigStore();
    private volatile String serverUrl = DEFAULT_SERVER_URL;
    private SharedPreferences prefs;

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("lorleza_config", Context.MODE_PRIVATE);
        }
    }

    /**
     * Works before init as well.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Keeps the config JSON; dropped while the store is not open.
     */
    public synchronized void saveConfig(String json) {
        if (prefs != null) {
            prefs.edit().putString("config", json).apply();
        }
    }
}
