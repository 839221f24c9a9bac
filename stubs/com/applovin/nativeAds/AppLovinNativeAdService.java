// Stand-in for the AppLovin SDK AppLovinNativeAdService: no network; loads and precaching answer on the main looper.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AppLovinNativeAdService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        handler.post(() -> {
            if (count < 1) {
                listener.onNativeAdsFailedToLoad(-1);
                return;
            }
            List<AppLovinNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new AppLovinNativeAd(i + 1));
            }
            listener.onNativeAdsLoaded(ads);
        });
    }

    /** The stand-in ads carry placeholder images and no video, so both finish at once. */
    public void precacheResources(final AppLovinNativeAd ad, final AppLovinNativeAdPrecacheListener listener) {
        handler.post(() -> {
            listener.onNativeAdImagesPrecached(ad);
            listener.onNativeAdVideoPreceached(ad);
        });
    }
}
