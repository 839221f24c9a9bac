/*
 * Wraps a Google Mobile Ads rewarded video for one caller that forwards its activity lifecycle.
 * The first loadAd fetches the instance and attaches a listener, and later loads reuse that
 * instance. Closing a video runs the onAdClosed hook and then preloads the next one. showAd shows
 * a loaded video, or with loadOnMiss starts a load that shows itself when the listener sees it
 * loaded. The class is not an enum singleton, and onAdClosed is a protected hook that subclasses
 * can use to react to closes.
 */
package com.valtabex.reader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valtabex.reader.base.klog.KLog;

public class AdmobRewardVideoAd {

    /**
     * Static, so all instances log under the same tag; getTag exposes it within this package.
     */
    private static String tag = "AdmobReaderRewardVideoProvider";
    private RewardedVideoAd rewardedVideoAd;
    private boolean showWhenLoaded;

    static String getTag() {
        return tag;
    }

    public void loadAd(final Activity activity) {
        loadAd(activity,false);
    }

    public void loadAd(final Activity activity,final boolean showWhenLoaded) {
        // The listener is attached only once. The activity from the first call stays in effect
        // for every later load; showWhenLoaded is the latest call's.
        this.showWhenLoaded = showWhenLoaded;
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    KLog.d(tag, "onRewardedVideoAdLoaded");
                    if (AdmobRewardVideoAd.this.showWhenLoaded) {
                        // Passing false stops a missing video from starting another load inside
                        // this callback.
                        showAd(activity,false);
                    }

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
                    // The hook runs before the next load is requested.
                    onAdClosed();
                    // A plain loadAd resets showWhenLoaded to false, so the preloaded video waits
                    // for a later show.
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
        }
        requestAd();
    }

    private void requestAd() {
        if (rewardedVideoAd != null) {
            // Issues a request on every call, even while a previous one is still loading.
            rewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID"
                    , new AdRequest.Builder().build());
        }
    }

    /**
     * Returns true only when a video was already loaded. On a miss it still starts a load that
     * will show the video once it arrives.
     */
    public boolean showIfLoaded(Activity activity) {
        return showAd(activity,true);
    }

    /**
     * With loadOnMiss, a miss starts a load that shows the ad on completion.
     */
    public boolean showAd(final Activity activity, boolean loadOnMiss) {

        if (rewardedVideoAd == null) {
            if (loadOnMiss) {
                loadAd(activity,true);
            }
            return false;
        }
        if (!rewardedVideoAd.isLoaded()) {
            if (loadOnMiss) {
                loadAd(activity,true);
            }
            return false;
        }

        rewardedVideoAd.show();

        return true;
    }


    /**
     * Called when a shown video is closed, before the next one is preloaded.
     */
    protected void onAdClosed() {
    }

    public boolean isAdLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void onResume(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }
        // Cleared so that the next loadAd fetches the instance again and attaches a listener bound
        // to that call's activity.
        rewardedVideoAd = null;
    }
}
