/*
 * Manages the half-size reader ad through one lazily built BatmobiNativeAdapter. loadAd starts a
 * load unless an ad is already ready. showAtTop has the adapter render into the container and then
 * pins the container's first child to the top at the given margin.
 */
package com.valtabex.reader.ad.providers.batmobi;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.nativead.BatmobiNativeAdapter;

public enum BatmobiReaderHalfAdProvider {
    INSTANCE;

    private BatmobiNativeAdapter adapter;

    public void loadAd(Activity activity) {
        // A ready ad is kept rather than replaced by a new load.
        if (isAdReady()) {
            return;
        }
        if (adapter == null) {
            adapter = new BatmobiNativeAdapter();
        }
        adapter.loadAd(activity, "YOUR_BATMOBI_READER_HALF_ID");
    }

    public boolean isAdReady() {
        return adapter != null ? adapter.isAdReady() : false;
    }

    /**
     * Returns true only when a ready ad was shown and pinned to the top at topMargin; nothing is
     * shown when topMargin is more than 1/2.5 of the screen height.
     */
    public boolean showAtTop(Activity activity, FrameLayout container, boolean isForPortrait, int topMargin) {
        if (!isAdReady()) {
            return false;
        }

        // On a screen 1920 px tall the limit is 1920 / 2.5 = 768, so a margin of 700 passes and
        // 800 returns false.
        if (topMargin > activity.getResources().getDisplayMetrics().heightPixels / 2.5f) {
            return false;
        }

        adapter.showAd(activity, container, AdConfig.adTypeNative, isForPortrait);

        if (container == null) {
            return false;
        }
        // The container's first child is taken as the ad's root view. Its params are cast to
        // FrameLayout.LayoutParams because its parent is a FrameLayout.
        ViewGroup adContainer = (ViewGroup) container.getChildAt(0);

        if (adContainer == null) {
            return false;
        }

        ((FrameLayout.LayoutParams) adContainer.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) adContainer.getLayoutParams()).topMargin = topMargin;

        return true;
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
