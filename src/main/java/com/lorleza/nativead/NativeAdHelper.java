/*
 * Process-wide helper for filtering fetched ads and acting on clicks. It keeps the application
 * context from its first caller and a placement id that callers set just before handleAd. handleAd
 * builds a click record from the ad item. Depending on the click type, it either reports the click
 * and opens a resolved target, or opens the raw click URL; both opens run as tasks on the
 * executor. filterAds drops items whose package is already installed.
 */
package com.lorleza.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.lorleza.core.report.ClickReporter;
import com.lorleza.data.api.model.AdResponse;
import com.lorleza.data.api.model.ClickRecord;
import com.lorleza.data.net.Protocol;
import com.lorleza.util.LinkUtils;
import com.lorleza.util.PackageUtils;
import com.lorleza.util.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class NativeAdHelper {
    private volatile static NativeAdHelper instance;
    private Context context;
    /**
     * Shared by every caller of the singleton; the last value set wins.
     */
    private String placementId;

    private NativeAdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null for a null record. Otherwise it stamps valid minutes from the config and sends the
     * click report over HTTP; cacheConfig must be non-null.
     */
    private ClickRecord reportClick(ClickRecord record, AdResponse.AdConfig cacheConfig, AdResponse.AdContent adData) {
        if (record == null) {
            return null;
        }
        record.setValidMinutes(cacheConfig.getValidMinutes());
        new ClickReporter(context).send(record, Protocol.HTTP, null);
        return record;
    }

    /**
     * Double-checked creation. Only the first caller's context is kept; contexts passed later are
     * ignored.
     */
    public static NativeAdHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdHelper.class) {
                if (instance == null) {
                    instance = new NativeAdHelper(context);
                }
            }
        }
        return instance;
    }

    private void openUrlAsync(Context context, String url) {
        TaskExecutor.execute(new OpenUrlTask(this, context, url));
    }

    private void openClickTargetAsync(ClickRecord record) {
        TaskExecutor.execute(new OpenClickTargetTask(this, record));
    }

    /**
     * Picks the URL to open. An empty target falls back to the store details page for the record's
     * package, or to the click URL when there is no package. A target that doesn't match the
     * record's package, or from which no package can be extracted, is replaced by that store page.
     * For example, an empty target with package "com.x.app" opens the details page with
     * id=com.x.app.
     */
    final void openClickTarget(ClickRecord record) {
        String url = record.getTargetUrl();
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(record.getPackageName())) {
                url = record.getClickUrl();
            } else {
                url = "https://play.google.com/store/apps/details?id=" + record.getPackageName();
            }
        } else {
            if (!LinkUtils.matchesPackage(url, record.getPackageName()) || TextUtils.isEmpty(LinkUtils.extractPackage(url))) {
                url = "https://play.google.com/store/apps/details?id=" + record.getPackageName();
            }
        }
        LinkUtils.open(context, url, true);
    }

    public NativeAdHelper setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }


    /**
     * filter the Ad which is already installed
     */
    public List<AdResponse.AdItem> filterAds(AdResponse adsResponse) {
        // A null response, or one with no items, gives null. Otherwise the result is a list,
        // possibly empty, of the items that have content and whose package is not installed, in
        // response order.
        if (adsResponse == null) return null;
        List<AdResponse.AdItem> items = adsResponse.getItems();
        List<AdResponse.AdItem> notInstalledItems = new ArrayList<>();
        if (items != null && items.size() >= 1) {
            for (int i = 0; i < items.size(); i++) {
                AdResponse.AdItem item = items.get(i);
                AdResponse.AdContent adData = item.getContent();
                if (adData != null && !PackageUtils.isInstalled(context, adData.getPackageName())) {
                    notInstalledItems.add(item);
                }
            }
            return notInstalledItems;
        }
        return null;
    }

    public void handleAd(AdResponse.AdItem adItem) {
        if (adItem != null) {
            // Both config and content must be non-null here.
            AdResponse.AdConfig cacheConfig = adItem.getConfig();
            AdResponse.AdContent adData = adItem.getContent();
            // The record takes the current placementId, so setPlacementId must come first.
            ClickRecord record = new ClickRecord(adData.getAdKey(), adData.getPackageName(),
                    adData.getClickUrl(), 0L).setPlacementId(placementId);
            // Click type 1 reports the click and then opens the resolved target, type 2 just opens
            // the click URL, and any other type does nothing.
            switch (cacheConfig.getClickType()) {
                case 1:
                    openClickTargetAsync(reportClick(record, cacheConfig, adData));
                    break;
                case 2:
                    openUrlAsync(context, record.getClickUrl());
                    break;
                default:
                    break;
            }
        }
    }


}
