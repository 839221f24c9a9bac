// Stand-in for the Google Mobile Ads SDK UnifiedNativeAd: a plain title, body, call to action and placeholder image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Returns fixed text and placeholder images instead of assets served over the network, and its
 * video controller reports no video.
 */
public class UnifiedNativeAd {
    private final VideoController videoController = new VideoController();
    private boolean destroyed;

    public VideoController getVideoController() {
        return videoController;
    }

    public List<NativeAd.Image> getImages() {
        return destroyed ? null : Collections.singletonList(placeholder(0xFFB0BEC5, 320, 180));
    }

    public String getHeadline() {
        return destroyed ? null : "Stand-in ad";
    }

    public String getBody() {
        return destroyed ? null : "An ad from the stand-in ad network.";
    }

    public String getCallToAction() {
        return destroyed ? null : "Open";
    }

    public NativeAd.Image getIcon() {
        return destroyed ? null : placeholder(0xFF546E7A, 48, 48);
    }

    public void destroy() {
        destroyed = true;
    }

    private static NativeAd.Image placeholder(final int color, final int width, final int height) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(color);
                drawable.setSize(width, height);
                return drawable;
            }
        };
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
