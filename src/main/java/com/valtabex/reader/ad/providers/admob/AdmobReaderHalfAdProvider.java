/*
 * Loads a native ad for the reader's half slot and places its view near the top of a FrameLayout
 * at a given margin. It skips margins that are too far down the screen. loadAd builds a fresh
 * adapter on every call, so destroy reaches only the latest one.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.nativead.AdmobNativeAdapter;

public enum  AdmobReaderHalfAdProvider {
    INSTANCE;

    private static final String tag = "AdmobNativeAdAdapter";
    private AdmobNativeAdapter adapter;

    public void loadAd() {
        adapter = new AdmobNativeAdapter();
        adapter.loadAd("YOUR_READER_HALF_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        return adapter != null ? adapter.isAdLoaded() : false;
    }

    public void showAtTop(Context context, FrameLayout container, boolean isForPortrait, int topMargin) {
        // 如果超过屏幕高度的1/2.5就不展示广告
        if (topMargin > context.getResources().getDisplayMetrics().heightPixels/2.5f ) {
            return;
        }

        if (adapter != null) {
            adapter.showAd(context, container, AdConfig.adTypeNative
                    , isForPortrait);
        }

        if (container == null) {
            return;
        }
        // Takes the adapter's ad view to be the container's first child. Its params are cast to
        // FrameLayout ones because its parent is a FrameLayout.
        ViewGroup adContainer = (ViewGroup) container.getChildAt(0);

        if (adContainer == null) {
            return;
        }

        ((FrameLayout.LayoutParams)adContainer.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams)adContainer.getLayoutParams()).topMargin = topMargin;
    }


    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }


}
