/*
 * Holds one app-wide interstitial for the reader, loaded with the application context, and shows
 * it at once or when a pending load completes. loadAd preloads silently. showWhenReady shows a
 * loaded ad, starts a load that will show itself, or marks an in-flight load to show on
 * completion. The listener reads the showWhenLoaded field when the load finishes, so a flag set
 * mid-load still applies. Closing the ad does not request another one; callers must call loadAd
 * again.
 */
package com.valtabex.reader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public enum  AdmobReaderInterstitialAdProvider {
    INSTANCE;

    /**
     * A fresh object per request; null before the first load.
     */
    private InterstitialAd interstitialAd;
    /**
     * Shared with the listener; reset to false by each loadAd.
     */
    private boolean showWhenLoaded;

    public void loadAd(){
        requestAd(false);
    }


    private void requestAd(final boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
        interstitialAd = new InterstitialAd(CommonUtil.context);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // No reload happens here, so after a close isAdLoaded stays false until loadAd is
                // called again.
                KLog.d("readerad","BackForeAdProvider onAdClosed");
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

                if (AdmobReaderInterstitialAdProvider.this.showWhenLoaded) {
                    // Passing false keeps a missing ad from starting another request inside this
                    // callback.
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
        if (interstitialAd == null) {
            if (showWhenLoaded) {
                requestAd(true);
            }
            return;
        }

        if (!interstitialAd.isLoaded()) {
            // Requests again only when no load is in flight, so repeated calls while loading do
            // not start another request; the load in flight shows the ad instead.
            if (showWhenLoaded && !interstitialAd.isLoading()) {
                requestAd(true);
            } else if (showWhenLoaded) {
                this.showWhenLoaded = true;
            }
            return;
        }

        interstitialAd.show();

    }

}
