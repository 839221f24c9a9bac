/*
 * Loads a Facebook Audience Network native ad and renders it into a container, choosing a wrapper
 * layout by ad type. loadAd creates a new ad whose success callback releases the previously held
 * ad and stores the new one. showAd refuses ads that are not loaded or have been invalidated, then
 * delegates to inflateAdView. inflateAdView puts a wrapper into the container, adds the content
 * layout and AdChoices view, fills the text, and registers the views for interaction. The held ad
 * is not cleared on show, so the same ad can be shown again, and each show first unregisters its
 * old views.
 */
package com.valtabex.reader.ad.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdapter {

    /**
     * Tag used for every log line from this adapter.
     */
    private static final String logTag = "FacebookNativeAdapter";

    /**
     * The last ad that loaded successfully; it stays after being shown and is cleared only by
     * destroy or replaced by a later load.
     */
    private NativeAd nativeAd;

    public FacebookNativeAdapter() {

    }

    /**
     * The ad is stored only from the callback that logs it as loaded, and only when that callback
     * gets a non-null argument; it releases the ad held before. Errors only log.
     */
    public void loadAd(String adKey) {

        // Each call builds a fresh ad object. It becomes nativeAd only through onAdLoaded, so an
        // ad whose load fails is never stored.
        NativeAd ad = new NativeAd(CommonUtil.context, adKey);

        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad baseAd) {
                KLog.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(com.facebook.ads.Ad baseAd, com.facebook.ads.AdError adError) {
                KLog.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad baseAd) {
                KLog.d(logTag, "Native ad is loaded and ready to be displayed!");
                if (baseAd != null) {
                    // destroy() releases the previously held ad here, and only after the new one
                    // has loaded, so a failed load keeps the old ad in place.
                    destroy();
                    nativeAd = ad;
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad baseAd) {
                KLog.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad baseAd) {
                KLog.d(logTag, "Native ad impression logged!");
            }
        });

        ad.loadAd();
    }

    /**
     * The context is not checked, so a null context reaches the inflater in inflateAdView.
     */
    public void showAd(Context context, FrameLayout container, int adType) {
        if (container == null || nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }
        // An invalidated ad is skipped, but it stays stored until another load or destroy replaces
        // it.
        if (nativeAd.isAdInvalidated()) {
            return;
        }

        inflateAdView(context, nativeAd, container, adType);
    }

    private void inflateAdView(Context context, NativeAd nativeAd, FrameLayout container, int adType) {
        // Removes the ad's registration from any views of an earlier show, so it can be registered
        // again with the views built below.
        nativeAd.unregisterView();

        NativeAdLayout adView = null;
        // Example: adTypeNone and adTypeRewarded share the default container, adTypeBanner uses
        // the dialog one, adTypeNative the reader one and adTypeReaderNative the half-height one.
        // adTypeInterstitial or any other value leaves adView null, so nothing changes.
        if(adType == AdConfig.adTypeNone){
            adView = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_default_container, container, false);
        }else if(adType == AdConfig.adTypeBanner){
            adView = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_dialog_container, container, false);
        }else if(adType == AdConfig.adTypeRewarded){
            adView = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_default_container, container, false);
        }else if(adType == AdConfig.adTypeNative){
            adView = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_reader_container, container, false);
        }else if(adType == AdConfig.adTypeReaderNative){
            adView = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_reader_half_container, container, false);
        }

        if(adView == null){
            return;
        }

        // The container is cleared and given the wrapper before the content is inflated, so if
        // content inflation returned null, the container would hold an empty wrapper.
        container.removeAllViews();
        container.addView(adView);

        // Inflated against adView for layout parameters but not attached, then added explicitly on
        // the next step.
        LinearLayout adContentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout, adView, false);
        if(adContentView == null){
            return;
        }

        adView.addView(adContentView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // The options view is built with the wrapper layout and put first in its container after
        // removing any earlier one.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adContentView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adContentView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adContentView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adContentView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adContentView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adContentView.findViewById(R.id.native_ad_sponsored_label);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and Icon views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);

        // Registers the content layout, not the wrapper, which is why each later show must
        // unregister it first.
        nativeAd.registerViewForInteraction(adContentView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Releases the held ad, which also unregisters its views.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }
}
