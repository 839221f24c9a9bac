/*
 * initialize sets up Unity Ads once for the process, using the game id and the static listener.
 * isReady and show both use the video placement name. Every finish event, for any placement and
 * any finish state, runs the static callback if one is set.
 */
package com.valtabex.reader.ad.providers.unity;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.klog.KLog;

/**
 * Unity video on the "video" placement. Unity Ads is one process-wide SDK with one listener, so
 * the callback that hears a finished video is static; release drops it.
 */
public class UnityRewardVideoProvider {

    public static final UnityRewardVideoProvider INSTANCE = new UnityRewardVideoProvider();

    private static final String tag = "UnityRewardVideoProvider";
    /**
     * Static so it can be set through the static setter with no instance, and read by the static
     * listener.
     */
    private static StartProviderWrapper.StartCallback callback;

    private static final IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsStart(String placementId) {
            KLog.d(tag, "onUnityAdsStart : " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // No check of placementId or result: a skipped, failed or completed video all run the
            // callback.
            KLog.d(tag, "onUnityAdsFinish : " + placementId + " " + result);
            if (callback != null) {
                callback.onCallBack();
            }
        }
    };

    public static void setCallback(StartProviderWrapper.StartCallback startCallback) {
        callback = startCallback;
    }

    public void initialize(Activity activity) {
        // Skipped once initialized, so the listener is handed to the SDK at most once.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, AdConfig.unityGameId, listener);
        }
    }

    public boolean isReady() {
        return UnityAds.isReady(AdConfig.videoPlacementName);
    }

    public boolean show(Activity activity) {
        // Returns false without starting a load when the placement is not ready.
        if (!isReady()) {
            return false;
        }
        UnityAds.show(activity, AdConfig.videoPlacementName);
        return true;
    }

    public void release() {
        // Clears the one static callback, so no later finish is reported to anyone.
        callback = null;
    }
}
