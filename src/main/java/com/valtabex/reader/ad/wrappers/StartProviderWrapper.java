/*
 * Loads and shows the app-start ad from a rotating set of providers chosen by the persisted
 * "start_count". loadStartAds and showStartAd read the same count, and only showStartAd advances
 * it, so a load must come before the show for the same start. Each slot shows only the providers
 * it loaded, in a fixed order. The callback set through setCallback is handed to providers as they
 * are created, and onActivityDestroy drops both the providers and the callback.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.ConfigStore;
import com.valtabex.reader.ad.providers.admob.AdmobStartProvider;
import com.valtabex.reader.ad.providers.fb.FacebookBackForeAdProvider;
import com.valtabex.reader.ad.providers.unity.UnityRewardVideoProvider;

public enum StartProviderWrapper {
    INSTANCE;

    /**
     * These hold the providers created by the latest load. Each load replaces the instances for
     * its slot's providers, and onActivityDestroy sets all of them to null.
     */
    private UnityRewardVideoProvider unityStartAd;
    private AdmobStartProvider admobStartAd;
    private FacebookBackForeAdProvider fbStartAd;
    private StartCallback callback;

    /**
     * Must be called before loadStartAds, because only providers created after this call receive
     * the new callback.
     */
    public void setCallback(StartCallback callback) {
        this.callback = callback;
    }

    public void loadStartAds(Activity activity) {
        if (!AdConfig.shouldShowAds()) return;

        int count = ConfigStore.getInt("start_count", 0);

        // The provider set rotates with every start
        switch (count % 3) {
            // For example, count 4 gives 4 % 3 = 1, which loads only Unity and Facebook.
            case 0:
                loadAdmobAd(activity);
                loadUnityAd(activity);
                loadFbAd();
                break;
            case 1:
                loadUnityAd(activity);
                loadFbAd();
                break;
            case 2:
                loadFbAd();
                loadAdmobAd(activity);
                break;
        }
    }

    private void loadAdmobAd(Activity activity) {
        admobStartAd = new AdmobStartProvider();
        admobStartAd.setCallback(callback);
        admobStartAd.loadAd(activity);
    }

    private void loadUnityAd(Activity activity) {
        unityStartAd = new UnityRewardVideoProvider();
        // The Unity callback is set through a static method, while the other two providers take it
        // on the instance.
        UnityRewardVideoProvider.setCallback(callback);
        unityStartAd.initialize(activity);
    }

    private void loadFbAd() {
        fbStartAd = new FacebookBackForeAdProvider();
        fbStartAd.setCallback(callback);
        fbStartAd.loadAd();
    }

    public boolean showStartAd(Activity activity) {
        if (!AdConfig.shouldShowAds()) {
            return false;
        }

        boolean result = false;

        int count = ConfigStore.getInt("start_count", 0);

        switch (count % 3) {
            case 0:
                // Slot 0 tries Admob, then Unity, then Facebook.
                result = showAdmobAd();
                if (!result) {
                    result = showUnityAd(activity);
                }
                if (!result) {
                    result = showFbAd();
                }
                break;
            case 1:
                // Slot 1 never tries Admob and slot 2 never tries Unity, matching what each slot
                // loaded.
                result = showUnityAd(activity);
                if (!result) {
                    result = showFbAd();
                }
                break;
            case 2:
                result = showFbAd();
                if (!result) {
                    result = showAdmobAd();
                }
                break;
        }

        // Advances even when no ad is shown.
        saveCount(count);
        return result;
    }

    private void saveCount(int count) {
        ConfigStore.setInt("start_count", (count + 1));
    }

    /**
     * Returns true once showAd is called, without checking the provider's own show outcome; the
     * other two show helpers follow the same rule.
     */
    private boolean showAdmobAd() {
        if (admobStartAd != null && admobStartAd.isAdLoaded()) {
            admobStartAd.showAd(null, false);
            return true;
        }
        return false;
    }

    private boolean showUnityAd(Activity activity) {
        if (unityStartAd != null && unityStartAd.isReady()) {
            unityStartAd.show(activity);
            return true;
        }
        return false;
    }

    private boolean showFbAd() {
        if (fbStartAd != null && fbStartAd.isAdReady()) {
            fbStartAd.showAd(false);
            return true;
        }
        return false;
    }

    public void onActivityResume(Activity activity) {
        if (admobStartAd != null) {
            admobStartAd.onResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        if (admobStartAd != null) {
            admobStartAd.onPause(activity);
        }
    }

    /**
     * Releases or clears each provider and drops the references and the callback, so a later
     * showStartAd returns false until ads are loaded again.
     */
    public void onActivityDestroy(Activity activity) {
        if (unityStartAd != null) {
            unityStartAd.release();
            unityStartAd = null;
        }

        if (admobStartAd != null) {
            admobStartAd.onDestroy(activity);
            admobStartAd = null;
        }

        if (fbStartAd != null) {
            fbStartAd.clearCallback();
            fbStartAd = null;
        }

        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Passed to each start provider when it is created; those providers decide when onCallBack
     * fires.
     */
    public interface StartCallback {
        void onCallBack();
    }
}
