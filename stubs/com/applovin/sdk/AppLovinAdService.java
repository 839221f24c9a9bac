// Stand-in for the AppLovin SDK AppLovinAdService: no network; a load answers one ad on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        handler.post(() -> listener.adReceived(new AppLovinAd()));
    }
}
