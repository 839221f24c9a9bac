// Stand-in for the AppLovin SDK AppLovinSdkUtils: no network, so every image is a plain placeholder of the asked size.
package com.applovin.sdk;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.ImageView;

public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizePx) {
        if (imageView == null || uri == null) return;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFB0BEC5);
        drawable.setSize(maxSizePx, maxSizePx);
        imageView.setImageDrawable(drawable);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
