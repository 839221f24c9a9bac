/*
 * Fetches a batch of native ads for one placement and reports them together. loadAds makes one
 * request, filters out installed apps and creates a NativeAd for each remaining item, passing this
 * loader to it. Each load or error callback counts toward the batch. Once all have answered, the
 * listener gets every loaded ad, or a no-fill error if none loaded. The listener must be set
 * before loadAds.
 */
package com.lorleza.nativead;

import android.content.Context;

import com.lorleza.Ad;
import com.lorleza.AdError;
import com.lorleza.AdListener;
import com.lorleza.NativeAd;
import com.lorleza.data.api.AdRequest;
import com.lorleza.data.api.model.AdResponse;
import com.lorleza.util.UrlTracker;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader implements AdListener {
    public interface LoadListener {
        void onLoaded(List<NativeAd> adList);

        void onError(AdError error);
    }

    /**
     * Replaced for each batch, so the next loadAds call starts a new list instead of changing the
     * one already delivered.
     */
    private List<NativeAd> ads = new ArrayList<>();
    private LoadListener listener;
    private Context context;
    private int expectedCount;
    private int receivedCount;

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    /**
     * Fires only when the answer count equals the expected count. With 3 ads where 2 load and 1
     * fails, the third callback delivers a list of 2; if all 3 fail, it sends no fill c103.
     */
    private void dispatchResult() {
        if (receivedCount == expectedCount) {
            if (ads.size() > 0) {
                listener.onLoaded(ads);
            } else {
                listener.onError(new AdError(3007, "No fill.(c103)"));
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        receivedCount++;
        ads.add((NativeAd) ad);
        dispatchResult();
    }

    @Override
    public void onAdError(Ad ad, AdError error) {
        // Errors count as answers without adding an ad, so one failure doesn't stall the batch.
        receivedCount++;
        dispatchResult();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdImpression(Ad ad) {

    }

    @Override
    public void onAdExpired(Ad ad) {

    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void loadAds(String placementId, int capacity,
                        NativeAd.MediaCacheFlag cacheFlag) {
        AdResponse response = new AdRequest(context,
                placementId, capacity).execute();
        // Only status 200 counts as success here; a null response or code 0 is a network error.
        if (response == null || response.getStatus().getCode() == 0) {
            listener.onError(AdError.NETWORK_ERROR);
        } else if (response.getStatus().getCode() != 200) {
            listener.onError(new AdError(response.getStatus().getCode(),
                    response.getStatus().getMessage()));
        } else {
            List<AdResponse.AdItem> validAds =
                    NativeAdHelper.getInstance(context).filterAds(response);
            if (validAds == null || validAds.size() < 1) {
                listener.onError(new AdError(3007, "No fill.(c100)"));
                return;
            }
            // Set before any NativeAd is created, so callbacks compare against the full count; a
            // new batch starts with no answers and no ads.
            expectedCount = validAds.size();
            receivedCount = 0;
            ads = new ArrayList<>();
            // The same response object is passed to every NativeAd created from it.
            for (int j = 0; j < validAds.size(); j++) {
                new NativeAd(context, placementId, response,
                        validAds.get(j), cacheFlag, this);
            }
            if (response.getTracking() != null) {
                UrlTracker.track(response.getTracking().getUrls());
            }
        }
    }
}
