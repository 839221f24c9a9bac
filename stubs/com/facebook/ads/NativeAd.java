// Stand-in for the Facebook Audience Network NativeAd: no network, a plain title, body and placeholder image.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves fixed text and placeholder images without a network request, instead of the assets the
 * real network delivers.
 */
public class NativeAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** The answer comes on the main looper. */
    public void loadAd() {
        handler.post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("Invalid placement id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
            listener.onMediaDownloaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A stand-in ad never expires. */
    public boolean isAdInvalidated() {
        // Fixed false here, whereas the real ad reports true once it has expired.
        return false;
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    /** Unregisters the views; a destroyed ad is no longer loaded. */
    public void destroy() {
        unregisterView();
        loaded = false;
    }

    public String getAdvertiserName() {
        return "Stand-in ad";
    }

    public String getAdBodyText() {
        return "An ad from the stand-in ad network.";
    }

    public String getAdSocialContext() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** Fills the media and icon with placeholder images and logs the impression. */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        mediaView.setImageDrawable(placeholder(0xFFB0BEC5, 320, 180));
        iconView.setImageDrawable(placeholder(0xFF546E7A, 48, 48));
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
            registeredViews.add(view);
        }
        // The impression is posted at once, whereas the real SDK logs it when the ad is seen on
        // screen; clicks here only call onAdClicked.
        handler.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }

    private static GradientDrawable placeholder(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }
}
