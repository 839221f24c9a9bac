/*
 * Holds the process-wide SDK setup state and checks init arguments before handing the real work to
 * a background InitTask. init checks the context, app key and channel in that order, records the
 * application context, key and channel, then queues the task and starts analytics. The
 * package-private context field is read by InitTask, and by other code through getContext, so it
 * stays null until a valid init call. Failures are thrown as InitException inside init and end up
 * only as a log line; nothing is returned to the caller or passed to the callback.
 */
package com.lorleza.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorleza.InitCallback;
import com.lorleza.InitConfig;
import com.lorleza.analytics.Analytics;
import com.lorleza.util.task.TaskExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Initializer {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static Initializer instance;
    private String appKey;
    private String channel;
    Context context;

    private Initializer() {
    }

    private void applyChannel(InitConfig options) {
        // Null options keep whatever channel an earlier init stored.
        if (options == null) return;
        channel = options.getChannel();
    }

    private void logInitError(Exception e) {
        // Only InitException is logged; any other exception caught by init is dropped without
        // output.
        if (e instanceof InitException) {
            Log.e("Lorleza", String.format("Initialization failed:%s.", e.getMessage()));
        }
    }

    private boolean isValidChannel(InitConfig options) {
        boolean result = true;
        if (options != null && !TextUtils.isEmpty(options.getChannel())) {
            try {
                // Any run of characters outside letters, digits, underscore and hyphen fails the
                // check, so "store_1" passes and "store 1" fails on the space. Null options or an
                // empty channel count as valid.
                Pattern pattern = Pattern.compile("[^0-9a-zA-Z_-]+");
                Matcher matcher = pattern.matcher(options.getChannel());
                if (matcher.find()) {
                    result = false;
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    public static Initializer getInstance() {
        if (instance == null) {
            synchronized (Initializer.class) {
                if (instance == null) {
                    instance = new Initializer();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, String appKey, InitConfig options, InitCallback callback) {
        try {
            if (context == null) throw new InitException("Context can not be null");

            if (TextUtils.isEmpty(appKey)) throw new InitException("AppKey is required");

            if (!isValidChannel(options)) {
                throw new InitException("Only letters(a-z,A-Z)," +
                        "characters(-,_) and numbers to setChannel.");
            }

            // Repeating init with the key already stored is rejected. A different key passes and
            // reinitializes everything, including queuing a new InitTask.
            if (appKey.equals(this.appKey)) throw new InitException("Already initialized.");

            // Storing the application context keeps a short-lived context such as an activity out
            // of the singleton; Analytics below still receives the caller's context.
            this.context = context.getApplicationContext();

            // Key and channel are stored before the task is queued, so getAppKey and getChannel
            // are already set when InitTask runs.
            this.appKey = appKey;
            applyChannel(options);

            TaskExecutor.execute(new InitTask(this, callback));

            Analytics.start(context, appKey);
        } catch (Exception e) {
            logInitError(e);
        }

    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

}
