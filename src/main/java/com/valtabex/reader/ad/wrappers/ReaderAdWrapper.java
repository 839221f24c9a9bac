/*
 * Decides which full-screen ad to show between chapters and forwards activity lifecycle events to
 * the interstitial and video wrappers. showChapterAd reads a persisted chapter counter and chooses
 * video-first or interstitial-first, falling back to the other kind. It logs each type it tries
 * and the final result, refreshes the back-to-fore state, then advances the counter.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.config.ConfigStore;

public enum ReaderAdWrapper {
    INSTANCE;

    public void loadAds(Activity activity) {
        if (!AdConfig.shouldShowAds()) return;

        ReaderInterstitialAdWrapper.INSTANCE.loadAd(activity);
        ReaderVideoAdWrapper.INSTANCE.loadVideoAds(activity);
    }

    public boolean showChapterAd(Activity activity, boolean userVip) {
        if (!AdConfig.shouldShowAds()) {
            return false;
        }

        long count = ConfigStore.getLong("reader_chapter_count", 0L);

        // Every third chapter prefers a video ad
        boolean result;
        // Counts 0, 3 and 6 try video first; counts 1, 2, 4 and 5 try an interstitial first. A
        // type is logged for every attempt, so a fallback logs two types.
        if (count % 3 == 0) {
            result = ReaderVideoAdWrapper.INSTANCE.showVideoAd(activity);
            AdLogEventReader.INSTANCE.logType("video");
            if (!result) {
                result = ReaderInterstitialAdWrapper.INSTANCE.showAd(activity);
                AdLogEventReader.INSTANCE.logType("interstitial");
            }
        } else {
            result = ReaderInterstitialAdWrapper.INSTANCE.showAd(activity);
            AdLogEventReader.INSTANCE.logType("interstitial");
            if (!result) {
                result = ReaderVideoAdWrapper.INSTANCE.showVideoAd(activity);
                AdLogEventReader.INSTANCE.logType("video");
            }
        }

        BackForeProviderWrapper.INSTANCE.refreshState();
        // The counter advances even when no ad was shown.
        ConfigStore.setLong("reader_chapter_count", (count + 1));
        AdLogEventReader.INSTANCE.logResult(result);
        return result;
    }

    public void onActivityResume(Activity activity) {
        ReaderVideoAdWrapper.INSTANCE.onActivityResume(activity);
    }

    public void onActivityPause(Activity activity) {
        ReaderVideoAdWrapper.INSTANCE.onActivityPause(activity);
    }

    /**
     * Destroy reaches both wrappers, while resume and pause reach only the video wrapper.
     */
    public void onActivityDestroy(Activity activity) {
        ReaderInterstitialAdWrapper.INSTANCE.destroy(activity);
        ReaderVideoAdWrapper.INSTANCE.onActivityDestroy(activity);
    }
}
