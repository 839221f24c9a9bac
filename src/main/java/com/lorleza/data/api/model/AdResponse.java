/*
 * Holds the ad server's reply: a status, a list of items, tracking URLs and image info. Each item
 * pairs the ad's content with its settings. Gson fills the fields by name and leaves absent ones
 * as null for objects and 0 for numbers.
 */
package com.lorleza.data.api.model;

import java.util.List;

/**
 * The ad server's answer, read with gson: field names are the JSON names.
 */
public class AdResponse {
    /**
     * If this is null, AdRequest.execute returns null instead of the response.
     */
    private Status status;
    /**
     * May be null or empty when the server sends no items.
     */
    private List<AdItem> items;
    private Tracking tracking;
    private ImageInfo imageInfo;

    public Status getStatus() {
        return status;
    }

    public List<AdItem> getItems() {
        return items;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * 200 is a full answer; other codes carry the server's message.
     */
    public static class Status {
        /**
         * Reads as 0 when the JSON has no code, so only an explicit 200 counts as a full answer.
         */
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Tracking {
        /**
         * Null when the JSON has no urls field.
         */
        private List<String> urls;

        public List<String> getUrls() {
            return urls;
        }
    }

    public static class ImageInfo {
        private String url;
        private int width;
        private int height;
        /**
         * Read as a plain int, and not interpreted here.
         */
        private int type;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getType() {
            return type;
        }
    }

    public static class AdItem {
        /**
         * Carries what the ad shows and how it is tracked. config carries the expiry time and the
         * click behaviour.
         */
        private AdContent content;
        private AdConfig config;

        public AdContent getContent() {
            return content;
        }

        public AdConfig getConfig() {
            return config;
        }
    }

    public static class AdContent {
        /**
         * ClickRecord takes this key and identifies one ad by it.
         */
        private String adKey;
        /**
         * Can be compared with the package named in a store link, and used to check whether the
         * app is already installed.
         */
        private String packageName;
        private String mediaUrl;
        /**
         * Width and height read as 0 when the server leaves them out.
         */
        private int mediaWidth;
        private int mediaHeight;
        private String title;
        private String description;
        private String body;
        private String callToAction;
        private String socialContext;
        private String advertiser;
        private float starRating;
        private float ratingScore;
        private String adChoicesIconUrl;
        /**
         * ClickReporter starts its redirect walk from this URL, and stops at once unless it begins
         * with "http".
         */
        private String clickUrl;
        /**
         * Null when absent, so callers must cope with a missing list.
         */
        private List<String> clickTrackingUrls;
        private List<String> impressionTrackingUrls;

        public String getAdKey() {
            return adKey;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public int getMediaWidth() {
            return mediaWidth;
        }

        public int getMediaHeight() {
            return mediaHeight;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getBody() {
            return body;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public String getSocialContext() {
            return socialContext;
        }

        public String getAdvertiser() {
            return advertiser;
        }

        public float getStarRating() {
            return starRating;
        }

        public float getRatingScore() {
            return ratingScore;
        }

        public String getAdChoicesIconUrl() {
            return adChoicesIconUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public List<String> getClickTrackingUrls() {
            return clickTrackingUrls;
        }

        public List<String> getImpressionTrackingUrls() {
            return impressionTrackingUrls;
        }
    }

    /**
     * Per-ad settings: validMinutes (0 or less means 30) and clickType (1 report the click and
     * open its target, 2 open the click URL).
     */
    public static class AdConfig {
        /**
         * An absent or negative value falls under "0 or less means 30", so such an ad stays valid
         * for 30 minutes.
         */
        private int validMinutes;
        /**
         * Reads as 0 when absent, which is neither of the two documented values.
         */
        private int clickType;

        public int getValidMinutes() {
            return validMinutes;
        }

        public int getClickType() {
            return clickType;
        }
    }
}
