package com.lorleza.util;

import com.lorleza.data.net.Protocol;
import com.lorleza.util.task.BaseTask;
import com.lorleza.util.task.TaskExecutor;

import java.util.List;

/**
 * Fires tracking URLs: one GET each on a worker thread, answers ignored.
 */
public class UrlTracker {

    public static void track(List<String> urls) {
        if (urls == null) return;
        for (final String url : urls) {
            if (url == null || url.isEmpty()) continue;
            TaskExecutor.execute(new BaseTask() {
                @Override
                public void execute() {
                    try {
                        Protocol.HTTP.getBytes(url);
                    } catch (Exception e) {
                        // Tracking is best effort.
                    }
                }
            });
        }
    }
}
