/*
 * Loads native reader ads from Batmobi and Mediation and shows one in the given container,
 * alternating which provider goes first. The alternation counter is an in-memory field of the enum
 * singleton. It starts at zero in each process and is shared by all callers.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.providers.admob.MediationReaderAdProvider;
import com.valtabex.reader.ad.providers.batmobi.BatmobiReaderAdProvider;

public enum ReaderNativeAdWrapper {
    INSTANCE;

    /**
     * Even values try Mediation first and odd values try Batmobi first; for example, the third
     * call (value 2) tries Mediation first.
     */
    private int alternateCount = 0;

    public void loadNativeAds(Activity activity, FrameLayout adViewGroup) {
        if (!AdConfig.shouldShowAds()) return;

        BatmobiReaderAdProvider.INSTANCE.loadAd(activity);
        MediationReaderAdProvider.INSTANCE.loadAd();
    }

    /**
     * isForPortrait is passed unchanged to whichever provider is tried. The counter advances even
     * if neither shows.
     */
    public void showNativeAd(Activity activity, FrameLayout adViewGroup, boolean isForPortrait) {
        if (!AdConfig.shouldShowAds()) return;

        // Alternate which provider is tried first
        if (alternateCount % 2 == 0) {
            // The showAd result decides whether the second provider is tried.
            if (!MediationReaderAdProvider.INSTANCE.showAd(activity, adViewGroup, isForPortrait)) {
                BatmobiReaderAdProvider.INSTANCE.showAd(activity, adViewGroup, isForPortrait);
            }
        } else {
            if (!BatmobiReaderAdProvider.INSTANCE.showAd(activity, adViewGroup, isForPortrait)) {
                MediationReaderAdProvider.INSTANCE.showAd(activity, adViewGroup, isForPortrait);
            }
        }
        alternateCount++;
    }

    public void release() {
        MediationReaderAdProvider.INSTANCE.destroy();
        BatmobiReaderAdProvider.INSTANCE.destroy();
    }
}
