/*
 * Builds a stats URL from the current server URL, app key and event details, then sends it as a
 * GET on a worker thread. Errors and the reply are ignored.
 */
package com.lorleza.core.stats;

import android.net.Uri;

import com.lorleza.data.config.ConfigStore;
import com.lorleza.data.net.Protocol;
import com.lorleza.init.Initializer;
import com.lorleza.util.task.BaseTask;
import com.lorleza.util.task.TaskExecutor;

/**
 * Sends ad events (2 = impression) to the ad server on a worker thread; failures are dropped.
 */
public class StatsReporter {

    public static void report(String placementId, String adKey, long delayMs, String valid, int eventType) {
        final String url = Uri.parse(ConfigStore.getInstance().getServerUrl() + "/lorleza/stats").buildUpon()
                .appendQueryParameter("appKey", Initializer.getInstance().getAppKey())
                .appendQueryParameter("placementId", placementId)
                .appendQueryParameter("adKey", adKey)
                .appendQueryParameter("event", String.valueOf(eventType))
                .appendQueryParameter("delay", String.valueOf(delayMs))
                .appendQueryParameter("valid", valid)
                .build().toString();
        TaskExecutor.execute(new BaseTask() {
            @Override
            public void execute() {
                try {
                    // The reply body is read and then discarded.
                    Protocol.HTTP.get(url);
                } catch (Exception e) {
                    // Stats are best effort.
                }
            }
        });
    }
}
