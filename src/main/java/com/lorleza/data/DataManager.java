/*
 * Lazily created singleton holding the application context. init opens the "lorleza_data"
 * preferences once.
 */
package com.lorleza.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's local store, opened by init.
 */
public class DataManager {
    /**
     * volatile makes the double-checked lock below publish a fully built instance.
     */
    private volatile static DataManager instance;
    private final Context context;
    private SharedPreferences store;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        // Repeated calls to init keep the store that is already open.
        if (store == null) {
            store = context.getSharedPreferences("lorleza_data", Context.MODE_PRIVATE);
        }
    }
}
