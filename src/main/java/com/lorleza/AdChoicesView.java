/*
 * Shows a 20dp square image view and, when the ad has an AdChoices icon URL, downloads that icon
 * on a worker thread with ImageLoader. The bitmap is then set through a handler on the main
 * looper.
 */
package com.lorleza;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorleza.util.image.ImageCallback;
import com.lorleza.util.image.ImageLoader;
import com.lorleza.util.task.BaseTask;
import com.lorleza.util.task.TaskExecutor;

/**
 * The ad's AdChoices icon, downloaded on a worker thread. Empty when the ad has no icon.
 */
public class AdChoicesView extends FrameLayout {
    private final ImageView iconView;

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        // Converts 20dp to pixels for the current density: at density 2.0 this is 40px, and at 1.5
        // it is 30px.
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        final NativeAd.Image icon = nativeAd.getAdChoicesIcon();
        // With no icon or an empty URL, no task starts and the view stays blank.
        if (icon == null || TextUtils.isEmpty(icon.getUrl())) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.execute(new BaseTask() {
            @Override
            public void execute() {
                new ImageLoader(appContext).setUrl(icon.getUrl()).setCallback(new ImageCallback() {
                    @Override
                    public void onMediaLoaded(final Bitmap bitmap) {
                        // Views may only be changed on the main thread, so the bitmap goes through
                        // the main-looper handler.
                        handler.post(() -> iconView.setImageBitmap(bitmap));
                    }

                    // A failed download leaves the image view empty.
                    @Override
                    public void onError(String msg) {
                    }
                }).build().load();
            }
        });
    }
}
