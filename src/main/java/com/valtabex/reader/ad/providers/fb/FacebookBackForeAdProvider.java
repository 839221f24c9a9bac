/*
 * Each loadAd destroys the previous ad and requests a new one on the back-to-foreground placement.
 * Load, error and display events are only logged. Only dismissal reaches the callback, which can
 * be set or cleared at any time. Callers poll isAdReady and then call showAd.
 */
package com.valtabex.reader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

/**
 * One Facebook interstitial. INSTANCE serves the back-to-foreground ad; the start ad makes its own
 * instance, whose callback hears when the shown ad is dismissed.
 */
public class FacebookBackForeAdProvider {

    /**
     * The class keeps its implicit public constructor, so any other instance has its own ad and
     * callback, separate from this one.
     */
    public static final FacebookBackForeAdProvider INSTANCE = new FacebookBackForeAdProvider();

    private static final String tag = "FacebookBackForeAdProvider";
    private InterstitialAd interstitialAd;
    /**
     * Read at dismissal time, not at load time, so setting or clearing it before the ad closes
     * changes who hears the dismissal.
     */
    private StartProviderWrapper.StartCallback callback;

    public void setCallback(StartProviderWrapper.StartCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        // After this, a dismissal is only logged.
        callback = null;
    }

    public void loadAd() {
        if (interstitialAd != null) {
            // The previous ad is destroyed first; after the field is replaced it could not be
            // reached.
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(CommonUtil.context, AdConfig.facebookBackForePlacementKey);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // No one is told of a load or an error, so readiness is known only through
                // isAdReady.
                KLog.d(tag, "onAdLoaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                KLog.d(tag, "onError : " + adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                KLog.d(tag, "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                KLog.d(tag, "onInterstitialDismissed");
                if (callback != null) {
                    callback.onCallBack();
                }
            }
        });
        interstitialAd.loadAd();
    }

    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Shows a loaded ad; every caller passes false, so a miss shows nothing.
     */
    public void showAd(boolean showWhenLoaded) {
        if (isAdReady()) {
            // The result of show is not checked; a loaded ad is simply shown once per call.
            interstitialAd.show();
        }
    }
}
