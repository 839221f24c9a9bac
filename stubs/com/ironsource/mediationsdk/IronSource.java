// Stand-in for the IronSource SDK (interstitials and lifecycle): no network; after init a load fills on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class IronSource {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    /** Does nothing before init. */
    public static void loadInterstitial() {
        if (appKey == null || appKey.isEmpty()) return;
        handler.post(() -> interstitialReady = true);
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Shows the loaded interstitial once; a later show needs a new load. */
    public static void showInterstitial(String placementName) {
        interstitialReady = false;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
