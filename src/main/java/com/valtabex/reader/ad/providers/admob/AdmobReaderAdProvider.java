/*
 * Singleton that owns one native-ad adapter for the reader's full native slot. It creates the
 * adapter on the first loadAd and reuses it afterwards, and showAd and destroy do nothing until
 * loadAd has run.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.nativead.AdmobNativeAdapter;

public enum AdmobReaderAdProvider {
    INSTANCE;

    private static final String tag = "AdmobNativeAdAdapter";
    private AdmobNativeAdapter adapter;

    public void loadAd() {
        if (adapter == null) {
            adapter = new AdmobNativeAdapter();
        }
        // Issues a new load even if the adapter already holds a loaded ad.
        adapter.loadAd("YOUR_READER_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        return adapter != null ? adapter.isAdLoaded() : false;
    }

    public void showAd(Context context, FrameLayout container, boolean isForPortrait) {
        if (adapter != null) {
            adapter.showAd(context, container, AdConfig.adTypeNative
                    , isForPortrait);
        }
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }


}
