package com.lorleza.core.report;

import android.content.Context;
import android.util.Log;

import com.lorleza.data.api.model.ClickRecord;
import com.lorleza.data.net.Protocol;

import java.net.HttpURLConnection;

/**
 * Reports a click by requesting its click URL and following the redirects; the last location
 * becomes the record's target URL. Blocking: call it on a worker thread.
 */
public class ClickReporter {
    private static final int MAX_REDIRECTS = 5;

    public interface Callback {
        void onDone(ClickRecord record);
    }

    /**
     * The context is not needed for plain HTTP.
     */
    public ClickReporter(Context context) {
    }

    public void send(ClickRecord record, Protocol protocol, Callback callback) {
        String location = record.getClickUrl();
        try {
            for (int i = 0; i < MAX_REDIRECTS && location != null && location.startsWith("http"); i++) {
                HttpURLConnection connection = protocol.open(location);
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String next = connection.getHeaderField("Location");
                connection.disconnect();
                if (code < 300 || code >= 400 || next == null) {
                    break;
                }
                // A store link (market://) ends the walk.
                location = next;
            }
            record.setTargetUrl(location);
        } catch (Exception e) {
            Log.e("Lorleza", "Click report failed: " + e.getMessage());
        }
        if (callback != null) {
            callback.onDone(record);
        }
    }
}
