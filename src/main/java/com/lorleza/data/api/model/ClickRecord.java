/*
 * Holds one click. The key, package, click URL and creation time are fixed when it is built. The
 * placement, validity in minutes and target URL are set afterwards, and ClickReporter fills in the
 * target URL when its redirect walk finishes.
 */
package com.lorleza.data.api.model;

/**
 * One click on an ad; the target URL is where the click URL led.
 */
public class ClickRecord {
    private final String adKey;
    private final String packageName;
    private final String clickUrl;
    private final long createdAt;
    private String placementId;
    private int validMinutes;
    private String targetUrl;

    public ClickRecord(String adKey, String packageName, String clickUrl, long createdAt) {
        this.adKey = adKey;
        this.packageName = packageName;
        this.clickUrl = clickUrl;
        this.createdAt = createdAt;
    }

    /**
     * Returns this, so the call can be chained right after the constructor.
     */
    public ClickRecord setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public void setValidMinutes(int validMinutes) {
        this.validMinutes = validMinutes;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
