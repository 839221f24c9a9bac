/*
 * Holds the app context set by App, one shared Gson, and helpers for the Application object,
 * dp-to-pixel conversion and JSON conversion.
 */
package com.valtabex.reader.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Process-wide helpers. {@link #context} is set first thing in App.onCreate.
 */
public class CommonUtil {

    public static Context context;

    /**
     * Gson holds no per-call state, so one instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static Application getApplication() {
        if (context instanceof Application) {
            return (Application) context;
        }
        // Covers the case where context was set to something other than the Application itself.
        return (Application) context.getApplicationContext();
    }

    public static int dip2px(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns null for null, empty or malformed json.
     */
    public static <T> T fromJson(String json, Type type) {
        // Empty and null strings return null before Gson sees them.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
