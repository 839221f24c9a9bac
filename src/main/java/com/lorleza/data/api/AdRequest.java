package com.lorleza.data.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.lorleza.data.api.model.AdResponse;
import com.lorleza.data.config.ConfigStore;
import com.lorleza.data.net.Protocol;
import com.lorleza.init.Initializer;

/**
 * Asks the ad server for up to count ads of a placement. Blocking: call it on a worker thread.
 */
public class AdRequest {
    private final Context context;
    private final String placementId;
    private final int count;

    public AdRequest(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    /**
     * Null when the server cannot be reached or its answer cannot be read.
     */
    public AdResponse execute() {
        String url = Uri.parse(ConfigStore.getInstance().getServerUrl() + "/lorleza/ads").buildUpon()
                .appendQueryParameter("appKey", Initializer.getInstance().getAppKey())
                .appendQueryParameter("channel", Initializer.getInstance().getChannel())
                .appendQueryParameter("placementId", placementId)
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("package", context.getPackageName())
                .build().toString();
        try {
            AdResponse response = new Gson().fromJson(Protocol.HTTP.get(url), AdResponse.class);
            return response != null && response.getStatus() != null ? response : null;
        } catch (Exception e) {
            Log.e("Lorleza", "Ad request failed: " + e.getMessage());
            return null;
        }
    }
}
