/*
 * Wraps the static IronSource interstitial API. The SDK is initialized with the app key and the
 * first activity passed in. A load is started only when no interstitial is ready, and the ad is
 * shown on the default placement name.
 */
package com.valtabex.reader.ad.providers.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.klog.KLog;

/**
 * IronSource interstitial. The SDK is initialized on the first load.
 */
public enum IronSourceReaderInterstitialAdProvider {
    INSTANCE;

    private static final String tag = "IronSourceInterstitial";
    private boolean initialized;

    public void loadAd(Activity activity) {
        if (!initialized) {
            IronSource.init(activity, AdConfig.ironSourceAppKey);
            // Set right after init returns, so later loads never initialize the SDK again.
            initialized = true;
        }
        // Skipping the load when an ad is ready avoids requesting a second one.
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }

    public boolean isAdReady() {
        return IronSource.isInterstitialReady();
    }

    public void showAd() {
        if (isAdReady()) {
            KLog.d(tag, "showInterstitial");
            IronSource.showInterstitial(AdConfig.defaultInterstitialName);
        }
    }
}
