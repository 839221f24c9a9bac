/*
 * Forwards debug and error messages to android.util.Log, using the shared tag when none is given,
 * and turns a null message into the text "null" through String.valueOf.
 */
package com.valtabex.reader.base.klog;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with a default tag.
 */
public class KLog {

    private static final String TAG = "KLog";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
