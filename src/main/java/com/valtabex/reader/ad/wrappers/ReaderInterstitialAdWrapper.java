/*
 * Loads a reader interstitial through a timed fallback chain and shows whichever provider has an
 * ad ready. Facebook is requested first. If it errors or has not loaded within 3000 ms, a timeout
 * task requests a Mediation ad, which falls back to MoPub in the same way. Timeout tasks are
 * posted to a main-looper Handler, and each carries a timedOut flag so that a task that has fired
 * or been cancelled is not run again from an error callback. Closing any shown ad restarts the
 * chain through loadAd, and destroy cancels pending timeouts and releases all three providers.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.ad.providers.admob.MediationReaderInterstitialAdProvider;
import com.valtabex.reader.ad.providers.fb.FBReaderAdProvider;
import com.valtabex.reader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.valtabex.reader.base.klog.KLog;

import java.lang.ref.SoftReference;

public enum ReaderInterstitialAdWrapper {
    INSTANCE;

    /**
     * These are the pending timeout tasks. Each load step replaces its task, and cancelTimeouts
     * sets both to null.
     */
    private FbTimeoutTask fbTimeoutTask;
    private MediationTimeoutTask mediationTimeoutTask;
    /**
     * Bound to the main looper, so timeout tasks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadAd(Activity activity) {
        if (!AdConfig.shouldShowAds()) return;

        // Cancelling first marks earlier tasks as timed out, so late callbacks from a previous
        // chain cannot start a second fallback.
        cancelTimeouts();
        loadFbAd(activity);
    }

    private void loadFbAd(final Activity activity) {
        fbTimeoutTask = new FbTimeoutTask(activity);
        FBReaderAdProvider.INSTANCE.loadAd(new FBReaderAdProvider.FbReaderAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                KLog.d("ReaderAd", "FBReaderAdProvider: onAdLoad");
                handler.removeCallbacks(fbTimeoutTask);
                // Clears every pending callback on this handler, so no later fallback step runs
                // once Facebook has loaded.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                KLog.d("ReaderAd", "FBReaderAdProvider: adError");
                handler.removeCallbacks(fbTimeoutTask);
                // An error before the timeout runs the task directly, which starts the Mediation
                // request at once. If the timeout already fired, timedOut is true and nothing more
                // happens. The field can be null after cancelTimeouts.
                if (fbTimeoutTask != null && !fbTimeoutTask.timedOut)
                    fbTimeoutTask.run();
            }

            @Override
            public void onAdClosed(Ad ad) {
                // Reloading cancels pending timeouts and starts again from Facebook.
                loadAd(activity);
            }
        });

        // Fall back to mediation if Facebook does not load in time
        handler.postDelayed(fbTimeoutTask, 3000);
    }

    /**
     * Follows the same pattern as loadFbAd one step later: a timeout or error here leads to
     * loadMopubAd.
     */
    private void loadMediationAd(final Activity activity) {
        mediationTimeoutTask = new MediationTimeoutTask(activity);
        MediationReaderInterstitialAdProvider.INSTANCE.loadAd(activity, new MediationReaderInterstitialAdProvider.InterstitialCallback() {
            @Override
            public void onAdLoaded() {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider: onAdLoad");
                handler.removeCallbacks(mediationTimeoutTask);
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdFailedToLoad(int code) {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider : onError = " + code);
                handler.removeCallbacks(mediationTimeoutTask);
                if (mediationTimeoutTask != null && !mediationTimeoutTask.timedOut)
                    mediationTimeoutTask.run();
            }

            @Override
            public void onAdClosed() {
                loadAd(activity);
            }

        });

        // Fall back to MoPub if mediation does not load in time
        handler.postDelayed(mediationTimeoutTask, 3000);
    }

    /**
     * This is the last step of the chain. No timeout is posted and a failure is only logged, so
     * nothing further loads until an ad is dismissed or loadAd is called again.
     */
    private void loadMopubAd(final Activity activity) {
        MopubReaderInterstitialAdProvider.INSTANCE.loadAd(activity, new MopubReaderInterstitialAdProvider.InterstitialAdListener() {
            @Override
            public void onLoaded(MoPubInterstitial moPubInterstitial) {
                KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider: onInterstitialLoaded");
            }

            @Override
            public void onFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider: onInterstitialFailed = 【" + moPubErrorCode.toString() + "】");
            }

            @Override
            public void onDismissed(MoPubInterstitial moPubInterstitial) {
                loadAd(activity);
            }
        });
    }

    /**
     * Providers are checked in the fixed order Facebook, Mediation, MoPub, whichever chain step
     * loaded them, and the first ready one is shown and logged. The return value is that
     * provider's show result, or false when none is ready.
     */
    public boolean showAd(Activity activity) {
        if (!AdConfig.shouldShowAds()) return false;

        if (FBReaderAdProvider.INSTANCE.isAdLoaded()) {
            KLog.d("ReaderAd", "FBReaderAdProvider showAd");
            boolean ret = FBReaderAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.logProvider("Facebook");
            return ret;
        } else if (MediationReaderInterstitialAdProvider.INSTANCE.isAdLoaded()) {
            KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider showAd");
            boolean ret = MediationReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.logProvider("Mediation");
            return ret;
        } else if (MopubReaderInterstitialAdProvider.INSTANCE.isReady()) {
            KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider showAd");
            boolean ret = MopubReaderInterstitialAdProvider.INSTANCE.showAd();
            AdLogEventReader.INSTANCE.logProvider("Mopub");
            return ret;
        }
        return false;
    }

    public void destroy(Activity activity) {
        cancelTimeouts();

        FBReaderAdProvider.INSTANCE.release(activity);
        MediationReaderInterstitialAdProvider.INSTANCE.release(activity);
        MopubReaderInterstitialAdProvider.INSTANCE.destroy();
    }

    private void cancelTimeouts() {
        // Removes every pending callback and message on this handler. The flags set below then
        // stop any task that a provider's error callback might still run directly.
        handler.removeCallbacksAndMessages(null);

        handler.removeCallbacks(fbTimeoutTask);
        if (fbTimeoutTask != null) {
            fbTimeoutTask.timedOut = true;
        }
        fbTimeoutTask = null;

        handler.removeCallbacks(mediationTimeoutTask);
        if (mediationTimeoutTask != null) {
            mediationTimeoutTask.timedOut = true;
        }
        mediationTimeoutTask = null;
    }

    /**
     * Runs after the Mediation timeout or on a Mediation error. The SoftReference lets the
     * activity be collected, and in that case the MoPub step is skipped.
     */
    private class MediationTimeoutTask implements Runnable {
        private SoftReference<Activity> activityRef;
        /**
         * Set by run and by cancelTimeouts; once it is true, the error callbacks no longer run
         * this task.
         */
        private volatile boolean timedOut = false;

        MediationTimeoutTask(Activity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            timedOut = true;
            if (activityRef.get() != null) {
                loadMopubAd(activityRef.get());
            }
        }
    }

    /**
     * Works like MediationTimeoutTask one step earlier, starting the Mediation request.
     */
    private class FbTimeoutTask implements Runnable {
        private SoftReference<Activity> activityRef;
        private volatile boolean timedOut = false;

        FbTimeoutTask(Activity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            timedOut = true;
            if (activityRef.get() != null) {
                loadMediationAd(activityRef.get());
            }
        }
    }
}
