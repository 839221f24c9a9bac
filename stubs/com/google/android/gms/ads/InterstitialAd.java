// Stand-in for the Google Mobile Ads SDK InterstitialAd: no network; a load fills on the main looper, show opens then closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each load fills without a network request, and show displays nothing; opened and closed are
 * posted back to back, whereas the real ad stays open until closed.
 */
public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;
    private String mediationAdapterClassName;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            loaded = true;
            mediationAdapterClassName = request.getServingAdapterClassName();
            adListener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> adListener.onAdOpened());
        handler.post(() -> adListener.onAdClosed());
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
