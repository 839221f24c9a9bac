package com.lorleza.analytics;

import android.content.Context;

/**
 * Records each session start (time and app key) in the SDK's preferences.
 */
public class Analytics {

    public static void start(Context context, String appKey) {
        context.getApplicationContext().getSharedPreferences("lorleza_analytics", Context.MODE_PRIVATE).edit()
                .putString("app_key", appKey)
                .putLong("session_start", System.currentTimeMillis())
                .apply();
    }
}
