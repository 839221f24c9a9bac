package com.valtabex.reader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.klog.KLog;

/**
 * Instance-based start video. The callback hears when the shown video is closed.
 */
public class AdmobStartProvider {

    private static final String tag = "AdmobStartProvider";
    private RewardedVideoAd rewardedVideoAd;
    private StartProviderWrapper.StartCallback callback;

    public void setCallback(StartProviderWrapper.StartCallback callback) {
        this.callback = callback;
    }

    public void loadAd(Activity activity) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                KLog.d(tag, "onRewardedVideoAdLoaded");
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
                if (callback != null) {
                    callback.onCallBack();
                }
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
                KLog.d(tag, "onRewardedVideoAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {
                KLog.d(tag, "onRewardedVideoCompleted");
            }
        });
        rewardedVideoAd.loadAd("YOUR_START_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    public boolean isAdReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public boolean showAd() {
        if (!isAdReady()) {
            return false;
        }
        rewardedVideoAd.show();
        return true;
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
        rewardedVideoAd = null;
        callback = null;
    }
}
