package com.lorleza;

import android.content.Context;
import android.view.View;

import com.lorleza.data.api.model.AdResponse;
import com.lorleza.nativead.BaseNativeAd;

import java.util.List;

/**
 * A native ad of one placement. Created with a placement id it fetches on loadAd; created by
 * NativeAdLoader with a fetched item it starts loading at once.
 */
public class NativeAd extends BaseNativeAd implements Ad {

    /**
     * ALL downloads the media before the ad counts as loaded; NONE reports loaded at once and
     * downloads the media when a media view is registered.
     */
    public enum MediaCacheFlag {
        NONE, ALL
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class ImageInfo extends Image {
        private final int type;

        public ImageInfo(String url, int width, int height, int type) {
            super(url, width, height);
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * No request is made: the item is loaded right away and the result goes to the listener.
     */
    public NativeAd(Context context, String placementId, AdResponse response,
                    AdResponse.AdItem adItem, MediaCacheFlag flag, AdListener listener) {
        super(context, placementId, response, adItem, flag);
        setAdListener(listener);
        impl.startLoading();
    }

    public void setAdListener(AdListener listener) {
        controller.setAdListener(this, listener);
    }

    /**
     * Fetches one ad on a worker thread; the result goes to the listener.
     */
    public void loadAd() {
        controller.loadAd();
    }

    public void registerView(View adView, MediaView mediaView, List<View> clickableViews) {
        impl.registerView(adView, mediaView, clickableViews);
    }

    public void destroy() {
        impl.destroy();
    }
}
