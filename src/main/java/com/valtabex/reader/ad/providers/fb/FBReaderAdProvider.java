/*
 * Wraps the Facebook reader interstitial for the whole app, using CommonUtil.context and the
 * reader placement key. After loadAd, isAdLoaded and show report on the newest ad only. release
 * destroys it, so show returns false until the next load.
 */
package com.valtabex.reader.ad.providers.fb;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

/**
 * Process-wide singleton around one Facebook reader interstitial. Each load replaces the previous
 * ad, and the listener passed to it hears that load, its error and its dismissal.
 */
public enum FBReaderAdProvider {
    INSTANCE;

    private static final String tag = "FBReaderAdProvider";
    private InterstitialAd interstitialAd;

    public void loadAd(final FbReaderAdListener listener) {
        if (interstitialAd != null) {
            // The old ad is destroyed before the field is overwritten; once replaced, it could no
            // longer be reached to destroy.
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(CommonUtil.context, AdConfig.facebookReaderPlacementKey);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Events pass straight to the listener given to loadAd, so that listener must not
                // be null.
                listener.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                KLog.d(tag, "onError : " + adError.getErrorMessage());
                listener.onError(ad, adError);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The display event is only logged and not passed to the listener.
                KLog.d(tag, "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onAdClosed(ad);
            }
        });
        interstitialAd.loadAd();
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public boolean show() {
        // Short-circuits: with no loaded ad this returns false without calling show; otherwise it
        // returns the SDK's result.
        return isAdLoaded() && interstitialAd.show();
    }

    public void release(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Nulling the field makes isAdLoaded false until loadAd runs again.
        interstitialAd = null;
    }

    public interface FbReaderAdListener {
        void onAdLoaded(Ad ad);

        void onError(Ad ad, AdError adError);

        void onAdClosed(Ad ad);
    }
}
