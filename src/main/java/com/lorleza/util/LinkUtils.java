/*
 * Recognises store links and opens URLs. extractPackage returns the id from a market or Play
 * details link. matchesPackage compares that id with a given package. open starts a view intent
 * and only logs when no app can handle the URL.
 */
package com.lorleza.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Store links (market://details?id=... or https://play.google.com/store/apps/details?id=...) and
 * opening URLs.
 */
public class LinkUtils {

    /**
     * The package a store link names, or null for any other URL.
     */
    public static String extractPackage(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        boolean market = "market".equals(uri.getScheme()) && "details".equals(uri.getHost());
        // Both http and https are accepted, but the host and path must match exactly. A
        // "/store/apps/details/" path with a trailing slash does not match.
        boolean play = ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
                && "play.google.com".equals(uri.getHost())
                && "/store/apps/details".equals(uri.getPath());
        if (!market && !play) return null;
        String id = uri.getQueryParameter("id");
        // An id that is missing or empty counts as not a store link.
        return TextUtils.isEmpty(id) ? null : id;
    }

    public static boolean matchesPackage(String url, String packageName) {
        String id = extractPackage(url);
        // A null packageName never matches, because equals on a null argument is false.
        return id != null && id.equals(packageName);
    }

    public static void open(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            // Starting an activity from a context that is not an activity requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Lorleza", "No app opens " + url);
        }
    }
}
