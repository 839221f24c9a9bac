/*
 * Builds a config URL from the current server URL, app key, channel and package name, and GETs it
 * on the calling thread. On status 200 it saves the raw body in ConfigStore and calls onSuccess.
 * Any other outcome ends in onError, so the callback gets exactly one of the two.
 */
package com.lorleza.data.config;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.lorleza.InitCallback;
import com.lorleza.data.api.model.AdResponse;
import com.lorleza.data.net.Protocol;
import com.lorleza.init.Initializer;

/**
 * Fetches the SDK config for the app key and channel and saves it to ConfigStore. Blocking;
 * never throws.
 */
public class ConfigFetcher {
    private volatile static ConfigFetcher instance;
    private final Context context;

    /**
     * Only the status is read here; the whole answer is kept as the config.
     */
    private static class ConfigResponse {
        /**
         * Gson skips every other field in the JSON, so only the status is parsed.
         */
        AdResponse.Status status;
    }

    private ConfigFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConfigFetcher getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigFetcher.class) {
                if (instance == null) {
                    instance = new ConfigFetcher(context);
                }
            }
        }
        return instance;
    }

    public void fetch(InitCallback callback) {
        String error;
        try {
            // The server URL is read at each fetch, so a setServerUrl made before init takes
            // effect. The URL is built inside the try, so a failure here also goes to onError.
            String url = Uri.parse(ConfigStore.getInstance().getServerUrl() + "/lorleza/config").buildUpon()
                    .appendQueryParameter("appKey", Initializer.getInstance().getAppKey())
                    .appendQueryParameter("channel", Initializer.getInstance().getChannel())
                    .appendQueryParameter("package", context.getPackageName())
                    .build().toString();
            String body = Protocol.HTTP.get(url);
            ConfigResponse response = new Gson().fromJson(body, ConfigResponse.class);
            if (response != null && response.status != null && response.status.getCode() == 200) {
                // Saves the whole body, including fields that ConfigResponse does not parse.
                ConfigStore.getInstance().saveConfig(body);
                if (callback != null) callback.onSuccess();
                return;
            }
            // With no parsable status the message is "Bad config". Otherwise it is the server's
            // message, which may be null.
            error = response == null || response.status == null ? "Bad config" : response.status.getMessage();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            error = String.valueOf(e.getMessage());
        }
        if (callback != null) callback.onError(error);
    }
}
