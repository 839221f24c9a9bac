/*
 * Loads a single AdMob unified native ad and binds it into an inflated layout inside a caller's
 * container. loadAd only starts the request; the SDK callbacks fill nativeAd, and isAdLoaded
 * reports whether one is waiting. showAd consumes the waiting ad: it fills the asset views, swaps
 * the layout into the container, and moves the ad into shownAd, so another loadAd is needed before
 * the next showAd. The two fields are the only shared state, and destroy releases both.
 */
package com.valtabex.reader.ad.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.List;

public class AdmobNativeAdapter {

    /**
     * Loaded and not yet displayed; it is set by the load callback and cleared by showAd, by a
     * failed load, or by destroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * The ad whose view is currently in a container; it is released when a later showAd replaces
     * it or when destroy runs.
     */
    private UnifiedNativeAd shownAd;

    /**
     * Starts an asynchronous load. nativeAd is set only when the load callback fires, so
     * isAdLoaded stays false until then. An ad kept from an earlier call is released when the new
     * one arrives, and also when a load fails.
     */
    public void loadAd(String adUnitId) {

        // Video creatives start muted; these options go into the loader below through
        // withNativeAdOptions.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader adLoader = new AdLoader.Builder(CommonUtil.context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        KLog.d("AdmobNativeAdapter", "onUnifiedNativeAdLoaded");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        KLog.d("AdmobNativeAdapter", "onAdFailedToLoad : errorCode = " + errorCode);
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = null;
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        // The request carries no extra targeting. The result comes back only through the two
        // listeners above, so the method returns before any ad is stored.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * True only between a successful load and the next showAd, failed load or destroy.
     */
    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    /**
     * Returns without any effect when no ad is waiting or when the context or container is null,
     * so callers should check isAdLoaded first if they need to know whether anything was shown.
     */
    public void showAd(Context context, FrameLayout container, int adType, boolean fullScreen) {
        if (nativeAd == null || context == null || container == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout adLayoutRoot = null;
        // Example: adTypeNative with fullScreen true gives a 375dp-wide, wrap-content layout, and
        // with fullScreen false a full-width one. adTypeReaderNative keeps the XML sizes and shows
        // nothing in full screen. Any other type leaves adLayoutRoot null.
        if(adType == AdConfig.adTypeNative) {
            adLayoutRoot = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, container, false);
            if (fullScreen) {
                // In full screen the width is fixed at CommonUtil.dip2px(375).
                adLayoutRoot.getLayoutParams().width = CommonUtil.dip2px(375);
                adLayoutRoot.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                adLayoutRoot.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                adLayoutRoot.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
        }else if(adType == AdConfig.adTypeReaderNative){
            if(fullScreen){
                return;
            }
            adLayoutRoot = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, container, false);
        }
        if(adLayoutRoot == null){
            return;
        }

        // The inflated layout must contain R.id.unifyview holding the ad_media, ad_image and other
        // asset ids looked up below, or the following calls fail.
        UnifiedNativeAdView adView = adLayoutRoot.findViewById(R.id.unifyview);
        VideoController vc = nativeAd.getVideoController();

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView imageView = adView.findViewById(R.id.ad_image);
        // Exactly one of the media view or the image view is registered and visible: the media
        // view when the ad has video, otherwise the image view.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mediaView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            imageView.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);

            // Only the first image is drawn; with a null or empty list, the image view stays
            // visible but shows no drawable.
            List<NativeAd.Image> images =  nativeAd.getImages();
            if(images != null && images.size() > 0){
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Each asset view is registered with the ad view before setNativeAd, so that the ad is
        // bound with its asset views already in place.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon hides the icon view instead of leaving an empty slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Runs after all asset text and images are set, so the ad is bound to a fully populated
        // view.
        adView.setNativeAd(nativeAd);

        // Any earlier content of the container, including a previous ad layout, is removed before
        // the new layout is added.
        container.removeAllViews();
        container.addView(adLayoutRoot);

        // The shown ad is kept for destroy() until the next one replaces it; isAdLoaded is false
        // until the next successful load.
        if (shownAd != null) {
            shownAd.destroy();
        }
        shownAd = nativeAd;
        nativeAd = null;
    }

    /**
     * Releases the ad that is loaded but not yet shown and the one shown last.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
    }
}
