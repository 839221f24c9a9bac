/*
 * Loads and shows a mediated interstitial for the reader, passing network-specific extras for
 * AppLovin, ironSource, MoPub and Vungle with the request. One ad object is held at a time. loadAd
 * reports an already loaded ad straight to its callback and skips while a load is running.
 * Otherwise it builds a new ad bound to the given activity, whose listener forwards load, failure
 * and close to that callback. show logs which mediation adapter served the ad before showing it,
 * and release drops the reference so the next loadAd starts over.
 */
package com.valtabex.reader.ad.providers.admob;

import android.app.Activity;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.vungle.mediation.e;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.base.klog.KLog;

import java.util.ConcurrentModificationException;

public enum MediationReaderInterstitialAdProvider {
    INSTANCE;
    private static String tag = "MediationReaderInterstitialAdProvider";
    private InterstitialAd interstitialAd;

    public void loadAd(Activity activity,final InterstitialCallback callback) {

        if (isAdLoaded()) {
            KLog.d(tag,"isReady = true");
            // The callback fires synchronously here, before loadAd returns.
            callback.onAdLoaded();
            return;
        }

        // Returns without attaching this callback, so it hears nothing. Only the callback given to
        // the load in flight is told when that load ends.
        if (isAdLoading()) {
            KLog.d(tag,"isLoading = true");
            return;
        }

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                KLog.d(tag,"Interstitial onAdClosed");
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                KLog.d(tag,"Interstitial onAdFailedToLoad : " + errorCode);
                if (callback != null) {
                    callback.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                KLog.d(tag,"Interstitial onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                KLog.d(tag,"Interstitial onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                KLog.d(tag,"Interstitial onAdLoaded");
                if (callback != null) {
                    callback.onAdLoaded();
                }

            }
        });

        try {
            // AppLovin is asked to mute audio, MoPub gets a privacy icon size of 15, ironSource
            // gets no extras bundle, and Vungle gets its placement list.
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(ApplovinAdapter.class,new AppLovinExtras.Builder()
                            .setMuteAudio(true).build())
                    .addNetworkExtrasBundle(IronSourceAdapter.class,null)
                    .addNetworkExtrasBundle(MoPubAdapter.class,new MoPubAdapter.BundleBuilder()
                            .setPrivacyIconSize(15).build())
                    .addNetworkExtrasBundle(VungleInterstitialAdapter.class, new e(new String[]{"YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID"}).a(false).b("test_user").a())
                    .build()
                    );
        } catch (ConcurrentModificationException e) {
            // A load that throws here is only logged, and no callback is invoked.
            KLog.e(e);
        }

    }

    private boolean isAdLoading() {
        return interstitialAd != null
                && interstitialAd.isLoading();
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        KLog.d(tag,"MediationAdapterClassName : " + interstitialAd.getMediationAdapterClassName());
        // String.valueOf turns a null adapter class name into the text "null" rather than failing.
        AdLogEventReader.INSTANCE.logAdapter(String.valueOf(interstitialAd.getMediationAdapterClassName()));

        try {
            interstitialAd.show();
            return true;
        } catch (ConcurrentModificationException e) {
            KLog.e(e);
            return false;
        }
    }

    /**
     * Clears the reference, so isAdLoaded becomes false and the next loadAd builds a new ad.
     */
    public void release(Activity activity) {
        interstitialAd = null;
    }

    /**
     * Receives the results of loadAd. onAdLoaded may come synchronously from loadAd or later from
     * the ad listener, while the other two come only from the listener.
     */
    public interface InterstitialCallback {
        void onAdLoaded();
        void onAdFailedToLoad(int errorCode);
        void onAdClosed();
    }

}
