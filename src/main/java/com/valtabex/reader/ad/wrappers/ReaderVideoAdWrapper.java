/*
 * Loads and shows reward videos for the reader, preferring Unity until it has been shown once and
 * otherwise using Mediation. Lifecycle events are forwarded only to the Mediation provider.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.valtabex.reader.ad.providers.unity.UnityRewardVideoProvider;
import com.valtabex.reader.base.klog.KLog;

public enum ReaderVideoAdWrapper {
    INSTANCE;

    /**
     * Counts Unity shows in memory only, so it resets with the process and Unity becomes eligible
     * again after a restart.
     */
    int unityShowCount = 0;

    public void loadVideoAds(Activity activity) {
        if (!AdConfig.shouldShowAds()) return;

        // Unity is only used until it has been shown once
        if (unityShowCount < 1)
            UnityRewardVideoProvider.INSTANCE.initialize(activity);

        MediationReaderRewardVideoProvider.INSTANCE.loadAd(activity);
    }

    public boolean showVideoAd(Activity activity) {
        if (!AdConfig.shouldShowAds()) return false;

        // The count rises as soon as Unity's show is called, even if show returns false, so a
        // failed Unity show still rules Unity out for later calls.
        if (unityShowCount < 1 && UnityRewardVideoProvider.INSTANCE.isReady()) {
            boolean ret = UnityRewardVideoProvider.INSTANCE.show(activity);
            KLog.d("ReaderAd", "UnityReaderVideoProvider showAd");
            unityShowCount++;
            AdLogEventReader.INSTANCE.logProvider("Unity");
            return ret;
        } else if (MediationReaderRewardVideoProvider.INSTANCE.isAdLoaded()) {
            boolean ret = MediationReaderRewardVideoProvider.INSTANCE.show();
            KLog.d("ReaderAd", "MediationReaderRewardVideoProvider showAd");
            AdLogEventReader.INSTANCE.logProvider("Mediation");
            return ret;
        }
        return false;
    }

    public void onActivityResume(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.onResume(activity);
    }

    public void onActivityPause(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.onPause(activity);
    }

    public void onActivityDestroy(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.onDestroy(activity);
    }
}
