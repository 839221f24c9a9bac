/*
 * Static int, long and string access to one private SharedPreferences file. Each call looks the
 * file up through CommonUtil.context, so App.onCreate must have set it first.
 */
package com.valtabex.reader.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtabex.reader.base.CommonUtil;

/**
 * The ad counters and settings, kept in SharedPreferences so they survive restarts.
 */
public class ConfigStore {

    private static final String prefsName = "ad_config";

    private static SharedPreferences prefs() {
        return CommonUtil.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        // apply writes to disk in the background, but getInt sees the new value at once.
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
