/*
 * Loads one native ad and tracks its life: fetch, media caching, view binding, click and
 * impression reporting, expiry and teardown. fetchAdData requests one ad, filters it and calls
 * startLoading. With flag ALL, startLoading downloads the media first; otherwise it reports loaded
 * at once and the download waits until a media view is registered. The image callbacks, the
 * visibility tracker and the click listener all call back into this object, so loaded, mediaBitmap
 * and the tracker are shared across those paths. Content getters answer null or 0 until loaded is
 * true, and destroy switches them off again.
 */
package com.lorleza.nativead;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorleza.AdChoicesView;
import com.lorleza.AdError;
import com.lorleza.MediaView;
import com.lorleza.NativeAd;
import com.lorleza.NativeAd.MediaCacheFlag;
import com.lorleza.core.AdAdapter;
import com.lorleza.init.Initializer;
import com.lorleza.core.stats.StatsReporter;
import com.lorleza.data.api.AdRequest;
import com.lorleza.data.api.model.AdResponse;
import com.lorleza.util.UrlTracker;
import com.lorleza.util.image.ImageCallback;
import com.lorleza.util.task.TaskExecutor;
import com.lorleza.util.visibility.VisibilityTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdData extends AdAdapter implements
        VisibilityTracker.Listener<AdResponse.AdContent>, ImageCallback {
    /**
     * Told each time a media download finishes, whatever the cache flag.
     */
    public interface MediaListener {
        void onReady();
    }

    /**
     * Set by this instance's startLoading; the reference time used by isExpired and the impression
     * delay.
     */
    private long loadStartTime = System.currentTimeMillis();
    /**
     * Volatile so a write made on one thread, such as in the image callback, is seen by getters on
     * another.
     */
    private volatile boolean loaded = false;

    /**
     * ALL downloads media before reporting loaded. NONE reports loaded first and downloads when a
     * media view is bound. onMediaLoaded resets the flag to ALL.
     */
    private MediaCacheFlag mediaCacheFlag = MediaCacheFlag.ALL;
    private VisibilityTracker<AdResponse.AdContent> visibilityTracker;
    AdResponse.AdItem adItem;

    private boolean impressionSent;
    /**
     * Trimmed ad keys already counted as shown; null after destroy.
     */
    private Set<String> reportedAdKeys;
    private AdResponse.AdConfig cacheConfig;
    AdResponse.AdContent adData;
    private AdResponse response;

    MediaView mediaView;
    Bitmap mediaBitmap;
    private MediaListener listener;
    /**
     * One listener shared by every clickable view and the media view, so all clicks take the same
     * path.
     */
    private View.OnClickListener clickListener = new ClickListener(this);

    public NativeAdData() {
        reportedAdKeys = new HashSet<>();
    }

    public NativeAdData(AdResponse adsResponse, AdResponse.AdItem adItem,
                        MediaCacheFlag cacheFlag) {
        reportedAdKeys = new HashSet<>();
        this.response = adsResponse;
        this.adItem = adItem;
        this.mediaCacheFlag = cacheFlag;
    }

    /**
     * Reports at most one impression per trimmed ad key. The key is recorded before the owner
     * check, so a view whose tracker owner id differs from this instance's identity hash still
     * uses up the key without reporting. Reporting fires the impression URLs, notifies the
     * controller and sends the time since load: a view seen 4,000 ms after startLoading reports
     * 4000, plus "true" if the ad has not yet expired. The view is then removed and the tracker
     * destroyed.
     */
    private void trackImpression(View view, AdResponse.AdContent data) {
        if (reportedAdKeys == null || reportedAdKeys.contains(data.getAdKey().trim())) {
            return;
        }
        reportedAdKeys.add(data.getAdKey().trim());
        if (visibilityTracker.getOwnerId(view) != System.identityHashCode(this)) {
            return;
        }
        UrlTracker.track(data.getImpressionTrackingUrls());
        getController().notifyImpression();
        long showTime = System.currentTimeMillis();
        StatsReporter.report(getController().getPlacementId(), adData.getAdKey(),
                showTime - loadStartTime, String.valueOf(!isExpired()),
                2);
        if (visibilityTracker != null) {
            visibilityTracker.removeView(view);
            visibilityTracker.destroy();
        }
    }

    /**
     * Depth-first walk that collects leaf views only. ViewGroups are descended into but not added.
     * An AdChoicesView and its whole subtree are left out, so taps on it don't go to the ad click
     * listener. A null root is added as a null entry, which registerView's loop skips.
     */
    private void collectClickableViews(List<View> clickableViews, View currentView) {
        if (currentView instanceof AdChoicesView) {
            return;
        }
        if (currentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) currentView;
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                collectClickableViews(clickableViews, viewGroup.getChildAt(j));
            }
        } else {
            clickableViews.add(currentView);
        }
    }

    /**
     * Clears the bound media view and recycles the held bitmap; the bitmap is only released when a
     * media view is bound.
     */
    private void releaseMedia() {
        if (mediaView != null) {
            mediaView.reset();
            mediaView.removeAllViews();
            if (mediaBitmap != null) {
                mediaBitmap.recycle();
                mediaBitmap = null;
            }
        }
    }

    private void cancelLoader() {
        if (visibilityTracker != null && !visibilityTracker.isDestroyed()) {
            visibilityTracker.destroy();
        }
    }

    @Override
    public void fetchAdData() {
        // Clearing loaded and the old media first means getters return null while a new request is
        // in flight.
        loaded = false;
        releaseMedia();
        // Requests one ad and blocks the calling thread until the response returns.
        response = new AdRequest(getController().getContext(),
                getController().getPlacementId(), 1).execute();
        // A missing response or status code 0 means the request got no answer. Codes other than
        // 200 and 300 pass the server's code and message through.
        if (response == null || response.getStatus().getCode() == 0) {
            getController().notifyError(AdError.NETWORK_ERROR);
            return;
        } else if (response.getStatus().getCode() != 200 && response.getStatus().getCode() != 300) {
            getController().notifyError(
                    new AdError(response.getStatus().getCode(),
                            response.getStatus().getMessage()));
            return;
        }
        // Installed apps are filtered out. A null or empty result is reported as no fill c100;
        // otherwise the first remaining item is used.
        List<AdResponse.AdItem> list = NativeAdHelper.getInstance(getController().getContext()).filterAds(response);
        if (list == null || list.size() < 1) {
            getController().notifyError(getController().noFillError().create("c100"));
            return;
        }
        adItem = list.get(0);
        startLoading();
    }

    @Override
    public void onMediaLoaded(Bitmap bitmap) {
        // With flag ALL the download was part of loading, so it also fires notifyLoaded. With
        // NONE, startLoading already did that, so only the media listener hears about it, and a
        // bound media view gets the image through ShowMediaTask.
        mediaBitmap = bitmap;
        loaded = true;
        if (mediaView != null && mediaCacheFlag == MediaCacheFlag.NONE) {
            TaskExecutor.execute(new ShowMediaTask(this));
        }
        if (mediaCacheFlag == MediaCacheFlag.ALL) {
            if (listener != null) {
                listener.onReady();
            }
            getController().notifyLoaded();
        } else {
            if (listener != null) {
                listener.onReady();
            }
        }
        // After the reset, cacheMediaIfNeeded does nothing for this instance unless NONE is set
        // again, so the same media is not downloaded twice.
        mediaCacheFlag = MediaCacheFlag.ALL;
    }

    /**
     * Binds views for clicks and impressions and needs at least one of adView and mediaView. When
     * clickableViews is null, every leaf view under adView becomes clickable.
     */
    public void registerView(View adView, MediaView mediaView,
                           List<View> clickableViews) {
        if (adView == null && mediaView == null) {
            getController().notifyError(getController().invalidError().create("view and mediaView are null"));
            return;
        }
        if (isExpired()) {
            getController().notifyError(getController().invalidError().create("Ad is invalidated."));
        }
        if (clickableViews == null) {
            clickableViews = new ArrayList<>();
            collectClickableViews(clickableViews, adView);
        }
        if (clickableViews.size() > 0) {
            for (View clickableView : clickableViews) {
                if (clickableView != null) {
                    clickableView.setOnClickListener(clickListener);
                }
            }
        }
        if (mediaView != null) {
            this.mediaView = mediaView;
            this.mediaView.setOnClickListener(clickListener);
            // A bitmap already downloaded is shown at once; otherwise, in NONE mode, the download
            // starts now.
            if (mediaBitmap != null) {
                this.mediaView.setImageBitmap(mediaBitmap);
            } else {
                cacheMediaIfNeeded();
            }
            // Visibility is tracked on the media view when given, else on adView; the tracker stays
            // null until startLoading.
            if (visibilityTracker != null) {
                visibilityTracker.addView(this.mediaView, adData);
            }
        } else {
            if (visibilityTracker != null) {
                visibilityTracker.addView(adView, adData);
            }
        }
    }

    public void setMediaCacheFlag(MediaCacheFlag cacheFlag) {
        this.mediaCacheFlag = cacheFlag;
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String msg) {
        // A failed media download is reported as no fill c103, whatever the message.
        getController().notifyError(getController().noFillError().create("c103"));
    }

    @Override
    public void onViewsVisible(
            Map<View, AdResponse.AdContent> fetchableVisibleViews,
            Map<View, AdResponse.AdContent> visibleViews) {
        // Only a callback after loading, with at least one fetchable visible view, reaches
        // tracking. impressionSent is set before each track call, so later callbacks skip the
        // loop.
        if (isLoaded()
                && !impressionSent
                && fetchableVisibleViews != null
                && fetchableVisibleViews.size() > 0) {
            for (View view : fetchableVisibleViews.keySet()) {
                impressionSent = true;
                trackImpression(view, fetchableVisibleViews.get(view));
            }
        }
    }

    public void startLoading() {
        // Each call makes a fresh tracker that reports to this object and restarts the clock used
        // for expiry and impression timing; adItem must already be set.
        visibilityTracker = new VisibilityTracker<>
                (Initializer.getInstance().getContext());
        visibilityTracker.setListener(this);
        loadStartTime = System.currentTimeMillis();
        adData = adItem.getContent();
        cacheConfig = adItem.getConfig();
        // An ad without a media URL is dropped as no fill c102 before any tracking URL fires, and
        // loaded is not set.
        if (TextUtils.isEmpty(adData.getMediaUrl())) {
            getController().notifyError(getController().noFillError().create("c102"));
            return;
        }
        if (response != null && response.getTracking() != null) {
            UrlTracker.track(response.getTracking().getUrls());
        }
        // With ALL, loaded and notifyLoaded come from onMediaLoaded after the download. Otherwise
        // the ad is usable at once and the media waits for registerView.
        if (mediaCacheFlag == MediaCacheFlag.ALL) {
            cacheMediaUrl(adData.getMediaUrl());
        } else {
            loaded = true;
            getController().notifyLoaded();
        }
    }

    public void cacheMediaUrl(String mediaUrl) {
        TaskExecutor.execute(new LoadMediaTask(this, mediaUrl));
    }

    /**
     * This and the content getters below return null or 0 until loaded is true, including after
     * destroy.
     */
    public String getAdKey() {
        if (loaded && adData != null) {
            return adData.getAdKey();
        }
        return null;
    }

    public String getPackageName() {
        if (loaded && adData != null) {
            return adData.getPackageName();
        }
        return null;
    }

    public String getMediaUrl() {
        if (loaded && adData != null) {
            return adData.getMediaUrl();
        }
        return null;
    }

    public String getLabel() {
        if (loaded && adData != null) {
            return adData.getTitle();
        }
        return null;
    }

    public String getSubtitle() {
        if (loaded && adData != null) {
            return adData.getDescription();
        }
        return null;
    }

    public float getStarRating() {
        if (loaded && adData != null) {
            return adData.getStarRating();
        }
        return 0;
    }

    public float getRatingScore() {
        if (loaded && adData != null) {
            return adData.getRatingScore();
        }
        return 0;
    }

    public String getCallToAction() {
        if (loaded && adData != null) {
            return adData.getCallToAction();
        }
        return null;
    }

    public String getBody() {
        if (loaded && adData != null) {
            return adData.getBody();
        }
        return null;
    }

    public String getSocialContext() {
        if (loaded && adData != null) {
            return adData.getSocialContext();
        }
        return null;
    }

    public String getAdvertiser() {
        if (loaded && adData != null) {
            return adData.getAdvertiser();
        }
        return null;
    }

    public NativeAd.ImageInfo getImageInfo() {
        // Image info comes from the whole response rather than from the chosen item, so it needs a
        // stored response.
        if (loaded
                && response != null
                && response.getImageInfo() != null) {
            return new NativeAd.ImageInfo(
                    response.getImageInfo().getUrl(),
                    response.getImageInfo().getWidth(),
                    response.getImageInfo().getHeight(),
                    response.getImageInfo().getType());
        }
        return null;
    }

    public NativeAd.Image getMediaImage() {
        if (loaded && adData != null) {
            return new NativeAd.Image(
                    adData.getMediaUrl(),
                    adData.getMediaWidth(),
                    adData.getMediaHeight());
        }
        return null;
    }

    public NativeAd.Image getAdChoicesIcon() {
        if (loaded && adData != null) {
            // The AdChoices icon has no known size, so width and height are 0.
            return new NativeAd.Image(
                    adData.getAdChoicesIconUrl(), 0, 0);
        }
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isExpired() {
        // An unloaded or config-less ad counts as expired.
        if (!loaded || cacheConfig == null) {
            return true;
        }
        int validMinutes = cacheConfig.getValidMinutes();
        // A non-positive configured lifetime falls back to 30 minutes. For an ad loaded at time t
        // that means expiry after t + 1,800,000 ms; with 45 minutes it is t + 2,700,000 ms.
        if (validMinutes <= 0) {
            validMinutes = 30; // default value 30mins
        }
        // Casting before multiplying keeps minutes * 60 * 1000 in long arithmetic.
        long expiryTime = loadStartTime + (long) validMinutes * 60 * 1000;
        if (System.currentTimeMillis() > expiryTime) {
            return true;
        }
        return false;
    }

    /**
     * Nulling reportedAdKeys makes trackImpression return early afterwards.
     */
    public void destroy() {
        // loaded goes false first, so getters and isExpired treat the ad as gone while the media
        // and tracker are released.
        loaded = false;
        if (reportedAdKeys != null) {
            reportedAdKeys.clear();
            reportedAdKeys = null;
        }
        releaseMedia();
        cancelLoader();
    }


    /**
     * Downloads media only for a loaded ad still in NONE mode; registerView calls it when no
     * bitmap is held.
     */
    public void cacheMediaIfNeeded() {
        if (loaded
                && mediaCacheFlag != null
                && mediaCacheFlag == MediaCacheFlag.NONE
                && adData != null) {
            cacheMediaUrl(adData.getMediaUrl());
        }
    }
}
