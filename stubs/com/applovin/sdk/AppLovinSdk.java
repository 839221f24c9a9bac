// Stand-in for the AppLovin SDK entry point: one instance per process, enabled once it has a context.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinAdService adService = new AppLovinAdService();
    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null || instance.context == null) {
            instance = new AppLovinSdk(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True whenever a context was given; the real SDK also needs a valid SDK key.
     */
    public boolean isEnabled() {
        return context != null;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }
}
