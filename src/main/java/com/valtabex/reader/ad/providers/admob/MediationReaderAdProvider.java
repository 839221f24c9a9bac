/*
 * Keeps one lazily created native-ad adapter for the reader's full slot. It skips loads while an
 * ad is ready, and showAd reports whether anything was shown.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.nativead.AdmobNativeAdapter;

public enum MediationReaderAdProvider {
    INSTANCE;

    private AdmobNativeAdapter adapter;

    public void loadAd() {
        // A ready ad is kept, so repeated loadAd calls before a show do not replace it.
        if (isAdReady()) {
            return;
        }

        if (adapter == null) {
            adapter = new AdmobNativeAdapter();
        }
        adapter.loadAd("YOUR_READER_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        return adapter != null ? adapter.isAdLoaded() : false;
    }

    /**
     * Returns false without touching the container when no ad is ready.
     */
    public boolean showAd(Context context, FrameLayout container, boolean isForPortrait) {
        if (isAdReady()) {
            adapter.showAd(context, container, AdConfig.adTypeNative
                    , isForPortrait);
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
