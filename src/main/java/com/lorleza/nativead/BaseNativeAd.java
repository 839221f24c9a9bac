/*
 * Public face of a native ad that forwards every query to a NativeAdData and pairs it with an
 * AdController for the placement. Each constructor creates both and registers the data object as
 * the controller's adapter, so controller events drive that data object. The getters guard against
 * a null impl, answering null, 0 or false. Otherwise they pass through whatever NativeAdData
 * returns, which is itself null or 0 until the ad has loaded.
 */
package com.lorleza.nativead;

import android.content.Context;

import com.lorleza.NativeAd;
import com.lorleza.core.AdController;
import com.lorleza.data.api.model.AdResponse;

public class BaseNativeAd {
    protected NativeAdData impl;
    protected AdController controller;

    /**
     * Creates an empty data object with nothing loaded yet.
     */
    protected BaseNativeAd(Context context, String placementId) {
        impl = new NativeAdData();
        controller = new AdController(context, placementId);
        controller.setAdapter(impl);
    }

    /**
     * Wraps an item already taken from a response, with the chosen media cache mode, instead of
     * starting empty.
     */
    protected BaseNativeAd(Context context, String placementId,
                           AdResponse adsResponse, AdResponse.AdItem adItem,
                           NativeAd.MediaCacheFlag flag) {
        impl = new NativeAdData(adsResponse, adItem, flag);
        controller = new AdController(context, placementId);
        controller.setAdapter(impl);
    }

    protected NativeAd.ImageInfo getImageInfo() {
        if (impl != null) {
            return impl.getImageInfo();
        }
        return null;
    }

    protected NativeAdData getImpl() {
        return impl;
    }

    public String getAdId() {
        if (impl != null) {
            return impl.getAdKey();
        }
        return null;
    }

    public String getPackageName() {
        if (impl != null) {
            return impl.getPackageName();
        }
        return null;
    }

    public String getMediaUrl() {
        if (impl != null) {
            return impl.getMediaUrl();
        }
        return null;
    }

    /**
     * Title and description come from NativeAdData's label and subtitle.
     */
    public String getTitle() {
        if (impl != null) {
            return impl.getLabel();
        }
        return null;
    }

    public String getDescription() {
        if (impl != null) {
            return impl.getSubtitle();
        }
        return null;
    }

    public float getStarRating() {
        if (impl != null) {
            return impl.getStarRating();
        }
        return 0;
    }

    public float getRatingScore() {
        if (impl != null) {
            return impl.getRatingScore();
        }
        return 0;
    }

    public String getCallToAction() {
        if (impl != null) {
            return impl.getCallToAction();
        }
        return null;
    }

    public String getBody() {
        if (impl != null) {
            return impl.getBody();
        }
        return null;
    }

    public String getSocialContext() {
        if (impl != null) {
            return impl.getSocialContext();
        }
        return null;
    }

    public String getAdvertiser() {
        if (impl != null) {
            return impl.getAdvertiser();
        }
        return null;
    }

    /**
     * The icon and cover images are both built from the ad's media image data.
     */
    public NativeAd.Image getIconImage() {
        if (impl != null) {
            return impl.getMediaImage();
        }
        return null;
    }

    public NativeAd.Image getCoverImage() {
        if (impl != null) {
            return impl.getMediaImage();
        }
        return null;
    }

    public NativeAd.Image getAdChoicesIcon() {
        if (impl != null) {
            return impl.getAdChoicesIcon();
        }
        return null;
    }

    public boolean isAdLoaded() {
        if (impl != null) {
            return impl.isLoaded();
        }
        return false;
    }

    /**
     * With no data object this reports not expired, while NativeAdData itself reports expired
     * whenever it isn't loaded.
     */
    public boolean isExpired() {
        if (impl != null) {
            return impl.isExpired();
        }
        return false;
    }
}
