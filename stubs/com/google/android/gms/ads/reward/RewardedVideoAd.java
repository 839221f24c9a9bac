// Stand-in for the Google Mobile Ads SDK RewardedVideoAd: no network; a load fills on the main looper, show opens, plays, rewards and closes.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.function.Consumer;

/**
 * Loads without a network request; show plays nothing and posts opened, started, completed,
 * rewarded and closed at once, and pause and resume do nothing.
 */
public final class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private String mediationAdapterClassName;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, final AdRequest request) {
        destroyed = false;
        report(l -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                l.onRewardedVideoAdFailedToLoad(1);
                return;
            }
            loaded = true;
            mediationAdapterClassName = request.getServingAdapterClassName();
            l.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        report(RewardedVideoAdListener::onRewardedVideoAdOpened);
        report(RewardedVideoAdListener::onRewardedVideoStarted);
        report(RewardedVideoAdListener::onRewardedVideoCompleted);
        report(l -> l.onRewarded(new RewardItem()));
        report(RewardedVideoAdListener::onRewardedVideoAdClosed);
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /**
     * A destroyed ad reports nothing more until it is loaded again.
     */
    public void destroy(Context context) {
        destroyed = true;
        loaded = false;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    private void report(final Consumer<RewardedVideoAdListener> event) {
        handler.post(() -> {
            if (!destroyed && listener != null) event.accept(listener);
        });
    }
}
