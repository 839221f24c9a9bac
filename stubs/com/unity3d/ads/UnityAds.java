// Stand-in for the Unity Ads SDK: no network; initialization completes on the main looper, then every placement is ready and a show plays to the end.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean showing;

    private UnityAds() {
    }

    /**
     * Only COMPLETED exists in this stub, unlike Unity Ads, whose FinishState also has SKIPPED and
     * ERROR, so every show here finishes completed.
     */
    public enum FinishState {
        COMPLETED
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        if (gameId == null || gameId.isEmpty()) return;
        handler.post(() -> initialized = true);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && !showing && placementId != null && !placementId.isEmpty();
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) return;
        showing = true;
        handler.post(() -> {
            if (listener != null) listener.onUnityAdsStart(placementId);
        });
        handler.post(() -> {
            showing = false;
            if (listener != null) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
