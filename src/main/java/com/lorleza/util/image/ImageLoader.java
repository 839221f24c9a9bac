package com.lorleza.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lorleza.data.net.Protocol;

/**
 * Downloads and decodes one image, ending in onMediaLoaded or onError. Blocking: call load on a
 * worker thread. Not the app's common.util.ImageLoader.
 */
public class ImageLoader {
    private String url;
    private ImageCallback callback;

    /**
     * Nothing is kept on disk, so the context is not needed.
     */
    public ImageLoader(Context context) {
    }

    public ImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setCallback(ImageCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageLoader build() {
        return this;
    }

    public void load() {
        if (callback == null) return;
        if (TextUtils.isEmpty(url)) {
            callback.onError("No image url");
            return;
        }
        Bitmap bitmap;
        try {
            byte[] bytes = Protocol.HTTP.getBytes(url);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            callback.onError(e.getMessage());
            return;
        }
        if (bitmap == null) {
            callback.onError("Not an image: " + url);
        } else {
            callback.onMediaLoaded(bitmap);
        }
    }
}
