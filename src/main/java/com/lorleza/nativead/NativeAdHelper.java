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

/**
 * Singleton bound to the application context of the first getInstance caller; contexts passed
 * later are ignored.
 */
public class NativeAdHelper {
    private volatile static NativeAdHelper instance;
    private Context context;
    private String placementId;

    private NativeAdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null for a null ad. Otherwise it stamps valid minutes from the config and sends the
     * click report over HTTP; cacheConfig must be non-null.
     */
    private ClickRecord prepareAd(ClickRecord ad, AdResponse.AdConfig cacheConfig, AdResponse.AdContent adData) {
        if (ad == null) {
            return null;
        }
        ad.setValidMinutes(cacheConfig.getValidMinutes());
        ClickReporter reporter = new ClickReporter(context);
        reporter.send(ad, Protocol.HTTP, null);
        return ad;
    }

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

    private void preloadMedia(Context context, String url) {
        TaskExecutor.execute(new OpenUrlTask(this, context, url));
    }

    private void cacheImages(ClickRecord ad) {
        TaskExecutor.execute(new OpenClickTargetTask(this, ad));
    }

    /**
     * The target URL is used only when it matches the ad's package and a package can be read from
     * it; otherwise the Play Store page for the package. With no target URL and no package, the
     * click URL is opened.
     */
    final void openClickTarget(ClickRecord ad) {
        String url = ad.getTargetUrl();
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(ad.getPackageName())) {
                url = ad.getClickUrl();
            } else {
                url = "https://play.google.com/store/apps/details?id=" + ad.getPackageName();
            }
        } else {
            if (!LinkUtils.matchesPackage(url, ad.getPackageName()) || TextUtils.isEmpty(LinkUtils.extractPackage(url))) {
                url = "https://play.google.com/store/apps/details?id=" + ad.getPackageName();
            }
        }
        LinkUtils.open(context, url, true);
    }

    /**
     * Stored on the shared singleton, so the last caller's placement wins. Returns this for
     * chaining.
     */
    public NativeAdHelper setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }


    /**
     * filter the Ad which is already installed
     */
    public List<AdResponse.AdItem> filterAds(AdResponse adsResponse) {
        if (adsResponse == null) return null;
        List<AdResponse.AdItem> validList = adsResponse.getItems();
        // Keeps items whose package is not installed; items without content are dropped. Null for
        // a null response or no items; an empty list when everything is filtered out.
        List<AdResponse.AdItem> installedList = new ArrayList<>();
        if (validList != null && validList.size() >= 1) {
            for (int i = 0; i < validList.size(); i++) {
                AdResponse.AdItem item = validList.get(i);
                AdResponse.AdContent adData = item.getContent();
                if (adData != null && !PackageUtils.isInstalled(context, adData.getPackageName())) {
                    installedList.add(item);
                }
            }
            return installedList;
        }
        return null;
    }

    /**
     * Click type 1 reports the click, then schedules opening the target; 2 opens the click URL;
     * any other value does nothing. Config and content must be non-null.
     */
    public void handleAd(AdResponse.AdItem ad) {
        if (ad != null) {
            AdResponse.AdConfig cacheConfig = ad.getConfig();
            AdResponse.AdContent adData = ad.getContent();
            ClickRecord item = new ClickRecord(adData.getAdKey(), adData.getPackageName(),
                    adData.getClickUrl(), 0L).setPlacementId(placementId);
            switch (cacheConfig.getClickType()) {
                case 1:
                    cacheImages(prepareAd(item, cacheConfig, adData));
                    break;
                case 2:
                    preloadMedia(context, item.getClickUrl());
                    break;
                default:
                    break;
            }
        }
    }


}
