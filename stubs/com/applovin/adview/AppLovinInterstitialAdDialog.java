// Stand-in for the AppLovin SDK interstitial dialog: showing reports displayed, then hidden, on the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * Reports hidden straight after displayed; the real SDK waits until the user closes the ad.
     */
    public void showAndRender(final AppLovinAd ad) {
        if (ad == null) return;
        handler.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
        });
        handler.post(() -> {
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}
