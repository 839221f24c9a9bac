/*
 * Each call tags the view with the requested URL and answers at once from the cache when it can.
 * Otherwise it shows the placeholder and queues a fetch on a pool of three daemon threads. The
 * worker decodes the stream, caches any bitmap and posts the result to the main looper, where the
 * tag check drops answers for a view that has since been given another URL. For an empty URL or a
 * cache hit, the listener is called at once on the caller's thread; after a fetch it is called on
 * the main thread.
 */
package com.valtabex.reader.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.valtabex.reader.base.R;
import com.valtabex.reader.base.klog.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: fetched and decoded off the main thread, kept in a
 * memory cache, and shown only if the view still asks for the same URL (rows are recycled).
 */
public class ImageLoader {

    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * All three threads share the name image-loader and are daemon, so they never hold the process
     * open.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The budget is one eighth of the heap limit in bytes, and sizeOf counts each bitmap by its
     * byte count. A 256 MB limit gives 32 MB, about 100 bitmaps of 300 x 270 ARGB_8888 at 324,000
     * bytes each.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Told on the main thread how a load ended.
     */
    public interface Listener {
        void onLoaded(ImageView view, String url, Bitmap bitmap);

        void onFailed(ImageView view, String url);
    }

    public static void load(Context context, String url, ImageView view) {
        loadImage(context, url, view, R.drawable.common_image_placeholder, null);
    }

    /**
     * Shows placeholderRes (0 for none) until the image arrives; an empty url keeps the
     * placeholder. The listener may be null.
     */
    public static void loadImage(Context context, final String url, final ImageView view, int placeholderRes,
                                 final Listener listener) {
        // The tag is set before any early return, so a fetch still running for this view's earlier
        // URL sees the mismatch and is dropped.
        view.setTag(R.id.common_image_loader_url, url);
        if (TextUtils.isEmpty(url)) {
            // Reported as a failure, with onFailed receiving the empty URL as given.
            showPlaceholder(view, placeholderRes);
            if (listener != null) {
                listener.onFailed(view, url);
            }
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoaded(view, url, cached);
            }
            return;
        }
        // The placeholder replaces whatever a recycled row showed until the fetch ends.
        showPlaceholder(view, placeholderRes);
        executor.execute(() -> {
            final Bitmap bitmap = fetch(url);
            if (bitmap != null) {
                // Only decoded bitmaps are cached, so a failed URL is fetched again on its next
                // request. Two views asking for the same uncached URL each start their own fetch.
                cache.put(url, bitmap);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                // Skips both drawing and the listener when the view has moved on, so a superseded
                // request gets neither onLoaded nor onFailed.
                if (!url.equals(view.getTag(R.id.common_image_loader_url))) {
                    return;
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onLoaded(view, url, bitmap);
                    }
                } else if (listener != null) {
                    listener.onFailed(view, url);
                }
            });
        });
    }

    private static void showPlaceholder(ImageView view, int placeholderRes) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static Bitmap fetch(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not a decodable image, and the caller
                // treats that null as a failure.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException | RuntimeException e) {
            // Catches runtime exceptions as well as network errors, so the worker still posts its
            // main-thread result, here with a null bitmap.
            KLog.e("ImageLoader", "Cannot load " + url + ": " + e);
            return null;
        }
    }
}
