/*
 * Holds one app-wide interstitial for app start. It is loaded with the application context and
 * gated by AdConfig.shouldShowAds at both request and show time. loadAd preloads, and
 * showWhenReady shows a loaded ad or starts a load that shows itself. Whether a load shows on
 * completion depends on the showWhenLoaded argument captured by that request's listener, not on a
 * field, so it cannot change once the load has begun. Closing an ad preloads the next one.
 */
package com.valtabex.reader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum  AdmobStartAdProvider {
    INSTANCE;

    private InterstitialAd interstitialAd;

    public void loadAd(){
        requestAd(false);
    }


    private void requestAd(final boolean showWhenLoaded) {
        // With ads off, interstitialAd is left as it was, and it can stay null.
        if (!AdConfig.shouldShowAds()) return;
        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_START_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d("readerad","BackForeAdProvider onAdClosed");
                // Goes through requestAd(false), so the preload is silent and still subject to
                // shouldShowAds.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                KLog.d("readerad","BackForeAdProvider onAdFailedToLoad : " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                KLog.d("readerad","BackForeAdProvider onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                KLog.d("readerad","BackForeAdProvider onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                KLog.d("readerad","BackForeAdProvider onAdLoaded");

                if (showWhenLoaded) {
                    showAd(false);
                }

            }
        });

        if (!interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    public boolean isAdLoaded() {
       return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void showWhenReady() {
        showAd(true);
    }

    public void showAd(boolean showWhenLoaded) {
        if (!AdConfig.shouldShowAds()) return;

        if (interstitialAd == null) {
            if (showWhenLoaded) {
                requestAd(true);
            }
            return;
        }

        if (!interstitialAd.isLoaded()) {
            // If a load is already running, showWhenReady does nothing, and that load shows only
            // if it was started with showWhenLoaded true.
            if (showWhenLoaded && !interstitialAd.isLoading()) {
                requestAd(true);
            }
            return;
        }

        interstitialAd.show();

    }




}
