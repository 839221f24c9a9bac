package com.lorleza.util.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Checks the tracked views on the main looper, at once and then every 100 ms, and reports the
 * visible ones to the listener. A view is visible when shown with a non-empty visible rect, and
 * fetchable when at least half of its area is visible.
 */
public class VisibilityTracker<T> {
    private static final long CHECK_INTERVAL_MS = 100;

    public interface Listener<T> {
        void onViewsVisible(Map<View, T> fetchableVisibleViews, Map<View, T> visibleViews);
    }

    /**
     * Across all trackers: the listener that last added each view.
     */
    private static final Map<View, Integer> owners = new WeakHashMap<>();

    private final Map<View, T> trackedViews = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect rect = new Rect();
    private Listener<T> listener;
    private boolean destroyed;
    private boolean scheduled;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            if (destroyed) return;
            Map<View, T> fetchable = new HashMap<>();
            Map<View, T> visible = new HashMap<>();
            for (Map.Entry<View, T> entry : new HashMap<>(trackedViews).entrySet()) {
                View view = entry.getKey();
                if (view.isShown() && view.getGlobalVisibleRect(rect) && !rect.isEmpty()) {
                    visible.put(view, entry.getValue());
                    long area = (long) view.getWidth() * view.getHeight();
                    if (area > 0 && 2L * rect.width() * rect.height() >= area) {
                        fetchable.put(view, entry.getValue());
                    }
                }
            }
            if (!visible.isEmpty() && listener != null) {
                listener.onViewsVisible(fetchable, visible);
            }
            schedule(CHECK_INTERVAL_MS);
        }
    };

    /**
     * The context is not needed: views are checked on the main looper.
     */
    public VisibilityTracker(Context context) {
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    /**
     * Call on the main thread.
     */
    public void addView(View view, T data) {
        if (view == null || destroyed) return;
        trackedViews.put(view, data);
        owners.put(view, System.identityHashCode(listener));
        schedule(0);
    }

    public void removeView(View view) {
        trackedViews.remove(view);
    }

    public int getOwnerId(View view) {
        Integer owner = owners.get(view);
        return owner == null ? 0 : owner;
    }

    public void destroy() {
        destroyed = true;
        trackedViews.clear();
        handler.removeCallbacks(check);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    private void schedule(long delayMs) {
        if (scheduled || destroyed || trackedViews.isEmpty()) return;
        scheduled = true;
        handler.postDelayed(check, delayMs);
    }
}
