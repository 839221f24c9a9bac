/*
 * Sits between one ad, its AdAdapter and its AdListener. loadAd runs the adapter's fetchAdData on
 * a worker thread. The adapter reaches back through getController and reports with the notify
 * methods and the error factories. Each notify posts to the main thread.
 */
package com.lorleza.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorleza.Ad;
import com.lorleza.AdError;
import com.lorleza.AdListener;
import com.lorleza.util.task.BaseTask;
import com.lorleza.util.task.TaskExecutor;

/**
 * Ties an ad to its adapter and listener. Every notify posts to the main looper and does
 * nothing while no listener is set.
 */
public class AdController {

    /**
     * Makes errors of one kind; create takes the detail.
     */
    public static class ErrorFactory {
        private final int code;
        private final String format;

        ErrorFactory(int code, String format) {
            this.code = code;
            this.format = format;
        }

        public AdError create(String detail) {
            return new AdError(code, String.format(format, detail));
        }
    }

    /**
     * For example, create("empty") returns code 3007 with the message "No fill.(empty)".
     */
    private static final ErrorFactory NO_FILL = new ErrorFactory(3007, "No fill.(%s)");
    /**
     * Uses the detail unchanged as the message, with code 3001.
     */
    private static final ErrorFactory INVALID = new ErrorFactory(3001, "%s");

    private final Context context;
    private final String placementId;
    /**
     * Because every notify posts through this main-looper handler, listeners are called on the
     * main thread whichever thread reports.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdAdapter adapter;
    private Ad ad;
    private AdListener listener;

    public AdController(Context context, String placementId) {
        // Keeps only the application context, which adapters read through getContext.
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    public void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
        // Gives the adapter its link back, so it can call the notify methods from fetchAdData.
        adapter.setController(this);
    }

    public void setAdListener(Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        TaskExecutor.execute(new BaseTask() {
            @Override
            public void execute() {
                // setAdapter must have run before loadAd, because the adapter field is read on the
                // worker thread.
                adapter.fetchAdData();
            }
        });
    }

    public ErrorFactory noFillError() {
        return NO_FILL;
    }

    public ErrorFactory invalidError() {
        return INVALID;
    }

    public void notifyLoaded() {
        // Copies the listener once, so the null check and the posted call use the same listener.
        // The ad field itself is read later, when the runnable runs on the main thread.
        final AdListener l = listener;
        if (l == null) return;
        handler.post(() -> l.onAdLoaded(ad));
    }

    public void notifyError(final AdError error) {
        final AdListener l = listener;
        if (l == null) return;
        handler.post(() -> l.onAdError(ad, error));
    }

    public void notifyClicked() {
        final AdListener l = listener;
        if (l == null) return;
        handler.post(() -> l.onAdClicked(ad));
    }

    public void notifyImpression() {
        final AdListener l = listener;
        if (l == null) return;
        handler.post(() -> l.onAdImpression(ad));
    }
}
