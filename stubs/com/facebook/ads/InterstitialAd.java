// Stand-in for the Facebook Audience Network InterstitialAd: no network; a load fills on the main looper, show reports displayed then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads without any network request and shows no screen; show posts displayed and then dismissed
 * back to back, whereas the real ad stays up until the user closes it.
 */
public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed || listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("Invalid placement id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onInterstitialDisplayed(this);
        });
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onInterstitialDismissed(this);
        });
        return true;
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
