package com.valtabex.reader.ad.providers.batmobi;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.nativead.BatmobiNativeAdapter;

public enum BatmobiReaderAdProvider {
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
        adapter.loadAd(activity, "YOUR_BATMOBI_READER_NATIVE_ID");
    }

    public boolean isAdReady() {
        return adapter != null ? adapter.isAdReady() : false;
    }

    /**
     * Returns true only when a ready ad was handed to the container.
     */
    public boolean showAd(Activity activity, FrameLayout container, boolean isForPortrait) {
        if (isAdReady()) {
            adapter.showAd(activity, container, AdConfig.adTypeNative, isForPortrait);
            return true;
        }
        return false;
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
