/*
 * Keeps one lazily created native-ad adapter for the reader's half slot and places a ready ad's
 * view at a given top margin inside a FrameLayout. loadAd is skipped while an ad is ready.
 * showAtTop returns true only when the ad was both shown and positioned.
 */
package com.valtabex.reader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.nativead.AdmobNativeAdapter;

public enum MediationReaderHalfAdProvider {
    INSTANCE;

    private AdmobNativeAdapter adapter;

    public void loadAd() {

        if (isAdReady()) {
            return;
        }
        if (adapter == null) {
            adapter = new AdmobNativeAdapter();
        }
        adapter.loadAd("YOUR_READER_HALF_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        return adapter != null ? adapter.isAdLoaded() : false;
    }

    public boolean showAtTop(Context context, FrameLayout container, boolean isForPortrait, int topMargin) {

        if (!isAdReady()) {
            return false;
        }

        // 如果超过屏幕高度的1/2.5就不展示广告
        if (topMargin > context.getResources().getDisplayMetrics().heightPixels / 2.5f) {
            return false;
        }

        adapter.showAd(context, container, AdConfig.adTypeNative
                , isForPortrait);

        // From here on, false can come back after the adapter was already asked to show.
        if (container == null) {
            return false;
        }
        // The ad view is taken to be the container's first child, and its params are FrameLayout
        // ones because its parent is a FrameLayout.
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
