/*
 * Callback for an image load: a decoded bitmap or an error message.
 */
package com.lorleza.util.image;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onMediaLoaded(Bitmap bitmap);

    void onError(String msg);
}
