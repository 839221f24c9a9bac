/*
 * Loads and shows the ad for a return from the background, rotating among four providers by the
 * persisted "back_fore_count". loadAds and showAd both read that count and pick the same slot from
 * count % 4, so a load should come before the show for the same count. Only showAd advances the
 * counter. Each slot pairs a primary provider with a fallback, and the fallback is the next slot's
 * primary. After a show attempt, the core service state is refreshed.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.ConfigStore;
import com.valtabex.reader.ad.providers.admob.AdmobBackForeAdProvider;
import com.valtabex.reader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.valtabex.reader.ad.providers.fb.FacebookBackForeAdProvider;
import com.valtabex.reader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.valtabex.reader.app.App;
import com.valtabex.reader.common.core.service.CoreService;

public enum BackForeProviderWrapper {
    INSTANCE;

    public void loadAds(Activity activity) {
        if (!AdConfig.shouldShowAds()) return;

        // Zero when nothing is stored yet, so the first cycle starts at slot 0.
        int count = ConfigStore.getInt("back_fore_count", 0);

        // The provider pair rotates with every back-to-fore ad
        switch (count % 4) {
            // For example, count 5 gives 5 % 4 = 1, which loads IronSource and Admob. A negative
            // stored count gives a negative remainder, matches no case and loads nothing.
            case 0:
                FacebookBackForeAdProvider.INSTANCE.loadAd();
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                break;
            case 1:
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                AdmobBackForeAdProvider.INSTANCE.loadAd();
                break;
            case 2:
                AdmobBackForeAdProvider.INSTANCE.loadAd();
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                break;
            case 3:
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                FacebookBackForeAdProvider.INSTANCE.loadAd();
                break;
        }
    }

    public void showAd(Activity activity) {
        if (!AdConfig.shouldShowAds()) return;
        int count = ConfigStore.getInt("back_fore_count", 0);

        // The slot's primary is shown when ready. Otherwise the fallback's showAd is called
        // without checking whether it is ready, so the outcome rests with that provider.
        switch (count % 4) {
            case 0:
                if (FacebookBackForeAdProvider.INSTANCE.isAdReady()) {
                    FacebookBackForeAdProvider.INSTANCE.showAd(false);
                } else {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                }
                break;
            case 1:
                if (IronSourceReaderInterstitialAdProvider.INSTANCE.isAdReady()) {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                } else {
                    AdmobBackForeAdProvider.INSTANCE.showAd(false);
                }
                break;
            case 2:
                if (AdmobBackForeAdProvider.INSTANCE.isAdLoaded()) {
                    AdmobBackForeAdProvider.INSTANCE.showAd(false);
                } else {
                    AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                }
                break;
            case 3:
                if (AppLovinInterstitialProvider.INSTANCE.isAdReady()) {
                    AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                } else {
                    FacebookBackForeAdProvider.INSTANCE.showAd(false);
                }
                break;
        }

        // The counter advances whether or not an ad appeared, so the next load and show move to
        // the next slot. For example, count 3 becomes 4, which wraps back to slot 0.
        saveCount(count);
        INSTANCE.refreshState();
    }

    private void saveCount(int count) {
        ConfigStore.setInt("back_fore_count", (count + 1));
    }

    public void onForeground() {
        setForeground(true);
    }

    /**
     * The App flag is set to true for either argument; only a true argument also refreshes the
     * core service.
     */
    public void setForeground(boolean foreground) {
        App.backForeHandled = true;
        if (foreground) {
            refreshState();
        }
    }

    /**
     * ReaderAdWrapper also calls this after every chapter ad attempt.
     */
    public void refreshState() {
        CoreService.getInstance().refresh();
    }
}
