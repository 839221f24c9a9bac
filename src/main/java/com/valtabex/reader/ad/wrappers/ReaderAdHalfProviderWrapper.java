/*
 * Loads half-size reader ads from Batmobi and Mediation and shows one at a vertical offset,
 * alternating which provider is tried first. The alternation counter is an in-memory field of the
 * enum singleton. It starts at zero in each process and is shared by all callers.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.providers.admob.MediationReaderHalfAdProvider;
import com.valtabex.reader.ad.providers.batmobi.BatmobiReaderHalfAdProvider;

public enum ReaderAdHalfProviderWrapper {
    INSTANCE;

    /**
     * Even values try Mediation first and odd values try Batmobi first. It increments after every
     * show call, even when neither provider shows.
     */
    private int alternateCount = 0;

    public void loadHalfAds(Activity activity, FrameLayout adViewGroup) {
        if (!AdConfig.shouldShowAds()) return;

        BatmobiReaderHalfAdProvider.INSTANCE.loadAd(activity);
        MediationReaderHalfAdProvider.INSTANCE.loadAd();
    }

    public void showHalfAd(Activity activity, FrameLayout adViewGroup, int offsetY, boolean isForPortrait) {
        if (!AdConfig.shouldShowAds()) return;

        // Alternate which provider is tried first
        if (alternateCount % 2 == 0) {
            // showAtTop reports whether the ad was shown. Only a false result moves on to the
            // other provider.
            if (!MediationReaderHalfAdProvider.INSTANCE.showAtTop(activity, adViewGroup, isForPortrait, offsetY)) {
                BatmobiReaderHalfAdProvider.INSTANCE.showAtTop(activity, adViewGroup, isForPortrait, offsetY);
            }
        } else {
            if (!BatmobiReaderHalfAdProvider.INSTANCE.showAtTop(activity, adViewGroup, isForPortrait, offsetY)) {
                MediationReaderHalfAdProvider.INSTANCE.showAtTop(activity, adViewGroup, isForPortrait, offsetY);
            }
        }
        alternateCount++;
    }

    public void release() {
        MediationReaderHalfAdProvider.INSTANCE.destroy();
        BatmobiReaderHalfAdProvider.INSTANCE.destroy();
    }
}
