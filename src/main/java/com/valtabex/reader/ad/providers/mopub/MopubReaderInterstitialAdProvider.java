/*
 * Each loadAd binds a new interstitial to the given activity and the MoPub ad unit. Load, failure
 * and dismissal go to the listener passed in, and the shown event is only logged. showAd returns
 * false when nothing is ready. destroy releases the ad and leaves the field null.
 */
package com.valtabex.reader.ad.providers.mopub;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.klog.KLog;

/**
 * Process-wide singleton around one MoPub reader interstitial. Each load replaces the previous
 * one, and the listener passed to it hears that load, its failure and its dismissal.
 */
public enum MopubReaderInterstitialAdProvider {
    INSTANCE;

    private static final String tag = "MopubReaderInterstitialAdProvider";
    private MoPubInterstitial interstitial;

    public void loadAd(Activity activity, final InterstitialAdListener listener) {
        // Releases the previous interstitial first, so the old ad cannot outlive its replacement.
        // The field stays null until the new one is built.
        destroy();
        interstitial = new MoPubInterstitial(activity, AdConfig.mopubAdUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                // Events pass straight through, so the listener given to loadAd must not be null.
                listener.onLoaded(moPubInterstitial);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
                listener.onFailed(moPubInterstitial, errorCode);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                // Shown is only logged; the listener has no method for it.
                KLog.d(tag, "onInterstitialShown");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                listener.onDismissed(moPubInterstitial);
            }
        });
        interstitial.load();
    }

    public boolean isReady() {
        return interstitial != null && interstitial.isReady();
    }

    public boolean showAd() {
        // Short-circuits: returns false without calling show when not ready; otherwise returns
        // MoPub's result.
        return isReady() && interstitial.show();
    }

    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
        }
        // Leaves isReady false until the next loadAd.
        interstitial = null;
    }

    /**
     * Implemented by callers of loadAd; one listener serves exactly one load.
     */
    public interface InterstitialAdListener {
        void onLoaded(MoPubInterstitial moPubInterstitial);

        void onFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode);

        void onDismissed(MoPubInterstitial moPubInterstitial);
    }
}
