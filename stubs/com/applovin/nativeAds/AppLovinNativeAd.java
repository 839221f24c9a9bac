// Stand-in for the AppLovin SDK AppLovinNativeAd: a plain title, body, call to action and placeholder images.
package com.applovin.nativeAds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinPostbackListener;

public final class AppLovinNativeAd {
    private final long adId;

    AppLovinNativeAd(long adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return "Stand-in ad " + adId;
    }

    public String getDescriptionText() {
        return "An ad from the stand-in ad network.";
    }

    public String getCtaText() {
        return "Open";
    }

    /** The stand-in has no network: its image addresses name placeholders. */
    public String getIconUrl() {
        return "placeholder://icon/" + adId;
    }

    public String getImageUrl() {
        return "placeholder://image/" + adId;
    }

    public void trackImpression(final AppLovinPostbackListener listener) {
        final String url = "placeholder://impression/" + adId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPostbackSuccess(url);
        });
    }

    /** Opens the ad's store page. */
    public void launchClickTarget(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.standin.ad" + adId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device.
        }
    }
}
