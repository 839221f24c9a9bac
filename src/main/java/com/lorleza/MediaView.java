/*
 * Wraps one center-cropped image view that fills the frame. setImageBitmap attaches the view again
 * if it was removed. reset clears the drawable but keeps the view in place.
 */
package com.lorleza;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the ad's media image.
 */
public class MediaView extends FrameLayout {
    private final ImageView imageView;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // Scales the image to cover the whole frame and crops whatever does not fit.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the image view back first when removeAllViews has dropped it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (imageView.getParent() == null) {
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        imageView.setImageBitmap(bitmap);
    }

    public void reset() {
        imageView.setImageDrawable(null);
    }
}
