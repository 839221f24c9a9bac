/*
 * Loads and shows a mediated rewarded video for the reader, with extras for AppLovin, ironSource,
 * Unity and Vungle. Two references track an ad's life. A new instance is stored in rewardedVideoAd
 * only once its load succeeds, and show moves it to shownRewardedVideoAd. Closing the shown video
 * destroys it and, if the activity is still alive, loads the next one. Lifecycle calls go to
 * ironSource and to the shown ad.
 */
package com.valtabex.reader.ad.providers.admob;

import android.app.Activity;
import android.os.Build;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.ironsource.IronSourceRewardedAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.e;
import com.valtabex.reader.ad.config.AdLogEventReader;
import com.valtabex.reader.base.klog.KLog;

import java.util.ConcurrentModificationException;

public enum MediationReaderRewardVideoProvider {
    INSTANCE;

    private static String tag = "MediationReaderRewardVideoProvider";

    /**
     * Set only by a successful load's listener, so it stays null while a load is pending and
     * isAdLoaded stays false.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * The ad currently or last on screen, kept so that lifecycle calls and destroy still reach it
     * after rewardedVideoAd is cleared.
     */
    private RewardedVideoAd shownRewardedVideoAd;

    public void loadAd(final Activity activity) {

        // There is no check for a load in flight, so each call before a load succeeds starts
        // another request.
        if (isAdLoaded()) {
            return;
        }

        final RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(activity);
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                KLog.d(tag, "onRewardedVideoAdLoaded");
                rewardedVideoAd =  ad;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                KLog.d(tag, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                KLog.d(tag, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                KLog.d(tag, "onRewardedVideoAdClosed");

                // The activity is the one passed to the loadAd that attached this listener; it is
                // needed both to destroy the shown ad and to load again.
                if (activity == null) return;

                if (shownRewardedVideoAd != null) {
                    shownRewardedVideoAd.destroy(activity);
                    shownRewardedVideoAd = null;
                }

                // Example: if the user closes the video while the activity is finishing, the shown
                // ad is still destroyed but no new load starts.
                if (activity.isFinishing() ) {
                    return;
                }

                // Activity.isDestroyed exists only from API 17, so older devices rely on the
                // isFinishing check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isDestroyed()) {
                    return;
                }

                loadAd(activity);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                KLog.d(tag, "onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                KLog.d(tag, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                KLog.d(tag, "onRewardedVideoAdFailedToLoad: "+errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {
                KLog.d(tag, "onRewardedVideoCompleted");
            }
        });

        try {

            ad.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(ApplovinAdapter.class,new AppLovinExtras.Builder().setMuteAudio(true).build())
                            .addNetworkExtrasBundle(IronSourceRewardedAdapter.class,null)
                            .addNetworkExtrasBundle(UnityAdapter.class,null)
                            .addNetworkExtrasBundle(VungleAdapter.class, new e(new String[]{"YOUR_VUNGLE_REWARDED_PLACEMENT_ID"}).a(false).a())
                            .build());
        } catch (ConcurrentModificationException e) {
            KLog.e(e);
        }

    }

    public boolean show() {

        if (!isAdLoaded()) {
            return false;
        }

        // String.valueOf turns a null adapter class name into "null" for the log event.
        AdLogEventReader.INSTANCE.logAdapter(String.valueOf(rewardedVideoAd.getMediationAdapterClassName()));
        KLog.d(tag, "MediationVideoAdapterClassName : " + rewardedVideoAd.getMediationAdapterClassName());

        try {
            rewardedVideoAd.show();
        } catch (ConcurrentModificationException e) {
            // Even when show throws, the ad moves to shownRewardedVideoAd, so it is not offered
            // again and onDestroy still destroys it.
            KLog.e(e);
            shownRewardedVideoAd = rewardedVideoAd;
            rewardedVideoAd = null;
            return false;
        }
        shownRewardedVideoAd = rewardedVideoAd;
        // Clearing rewardedVideoAd makes isAdLoaded false at once, so a loadAd after a show starts
        // a new load instead of returning early.
        rewardedVideoAd = null;

        return true;
    }

    public boolean isAdLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void onResume(Activity activity) {
        // Only the shown ad is resumed, not one that is loaded but waiting.
        IronSource.onResume(activity);
        if (shownRewardedVideoAd != null) {
            shownRewardedVideoAd.resume(activity);
        }
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
        if (shownRewardedVideoAd != null) {
            shownRewardedVideoAd.pause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }
        rewardedVideoAd = null;
        if (shownRewardedVideoAd != null) {
            shownRewardedVideoAd.destroy(activity);
        }
        shownRewardedVideoAd = null;
    }
}
