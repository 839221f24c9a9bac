/*
 * loadAd asks the AppLovin ad service for the next interstitial and keeps it in loadedAd when it
 * arrives. showAd shows that ad in a dialog over the given activity and then drops it. Load
 * failures and display events are only logged.
 */
package com.valtabex.reader.ad.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

/**
 * Process-wide singleton holding one AppLovin interstitial; showing it uses it up.
 */
public enum AppLovinInterstitialProvider {
    INSTANCE;

    private static final String tag = "AppLovinInterstitialProvider";
    /**
     * Null until a load succeeds, and null again once the ad has been shown.
     */
    private AppLovinAd loadedAd;

    public void loadAd() {
        AppLovinSdk.getInstance(CommonUtil.context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                KLog.d(tag, "adReceived");
                // A later load that succeeds replaces any ad still held here.
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                KLog.d(tag, "failedToReceiveAd : " + errorCode);
            }
        });
    }

    public boolean isAdReady() {
        return loadedAd != null;
    }

    public void showAd(Activity activity) {
        // With nothing loaded this does nothing and starts no load; the caller must call loadAd.
        if (loadedAd == null) {
            return;
        }
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(CommonUtil.context), activity);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                KLog.d(tag, "adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                KLog.d(tag, "adHidden");
            }
        });
        dialog.showAndRender(loadedAd);
        // Cleared right after showing, so isAdReady turns false and each ad is shown at most once.
        loadedAd = null;
    }
}
