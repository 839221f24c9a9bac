// Stand-in for the Facebook Audience Network NativeAd, under the member names its callers use: no network, a plain title, body and placeholder image.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private n listener;
    private boolean loaded;
    private List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Sets the ad listener. */
    public void a(n listener) {
        this.listener = listener;
    }

    /** Loads the ad; the answer comes on the main looper. */
    public void a() {
        handler.post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.a(this, new AdError("Invalid placement id"));
                return;
            }
            loaded = true;
            listener.a(this);
            listener.c(this);
        });
    }

    /** Is the ad loaded. */
    public boolean o() {
        return loaded;
    }

    /** Is the ad invalidated (a stand-in ad never expires). */
    public boolean b() {
        return false;
    }

    /** Unregisters the views of an earlier registration. */
    public void M() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    /** Unregisters the views; a destroyed ad is no longer loaded. */
    public void destroy() {
        M();
        loaded = false;
    }

    /** Advertiser name. */
    public String u() {
        return "Stand-in ad";
    }

    /** Body text. */
    public String w() {
        return "An ad from the stand-in ad network.";
    }

    /** Social context. */
    public String z() {
        return "Open";
    }

    /** Sponsored label. */
    public String B() {
        return "Sponsored";
    }

    /** Registers the ad's views: fills the media and icon with placeholder images and logs the impression. */
    public void a(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        M();
        mediaView.setImageDrawable(placeholder(0xFFB0BEC5, 320, 180));
        iconView.setImageDrawable(placeholder(0xFF546E7A, 48, 48));
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.b(this);
            });
            registeredViews.add(view);
        }
        handler.post(() -> {
            if (listener != null) listener.e(this);
        });
    }

    private static GradientDrawable placeholder(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }
}
