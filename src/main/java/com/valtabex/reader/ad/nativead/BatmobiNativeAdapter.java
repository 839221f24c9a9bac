/*
 * Loads one Batmobi native ad and binds it into an inflated layout with an AdChoices badge and a
 * registered click area. loadAd keeps a reference to the new ad and stores it in nativeAd only
 * when the load succeeds. isAdReady also rejects ads that have expired. showAd consumes the ready
 * ad into shownAd, the same way as the AdMob adapter, and destroy releases both fields.
 */
package com.valtabex.reader.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleza.AdChoicesView;
import com.lorleza.MediaView;
import com.lorleza.NativeAd;
import com.lorleza.Ad;
import com.lorleza.AdError;
import com.lorleza.AdListener;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BatmobiNativeAdapter {

    /**
     * Set only from onAdLoaded, to the instance created by that loadAd call; cleared by showAd and
     * destroy.
     */
    private NativeAd nativeAd;
    /**
     * The ad whose view was last placed in a container; it is released when the next showAd
     * replaces it or when destroy runs.
     */
    private NativeAd shownAd;

    /**
     * The ad is built with an Activity, while showAd takes a Context. Errors and expiry only log,
     * so nativeAd keeps its previous value when a load fails.
     */
    public void loadAd(Activity activity, String adUnitId) {

        final NativeAd ad = new NativeAd(activity, adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdExpired(Ad baseAd) {
                KLog.d("BatmobiNativeAdapter", "onMediaDownloaded");
            }

            @Override
            public void onAdError(Ad baseAd, AdError adError) {
                KLog.d("BatmobiNativeAdapter", "onError = " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad baseAd) {
                KLog.d("BatmobiNativeAdapter", "onAdLoaded");
                nativeAd = ad;
            }

            @Override
            public void onAdClicked(Ad baseAd) {
                KLog.d("BatmobiNativeAdapter", "onAdClicked");
            }

            @Override
            public void onAdImpression(Ad baseAd) {
                KLog.d("BatmobiNativeAdapter", "onAdShown");
            }
        });
        ad.loadAd();
    }

    /**
     * All three checks must pass: an ad must be stored, reported loaded by the SDK, and not
     * expired. A stored ad that has since expired makes showAd do nothing.
     */
    public boolean isAdReady() {
        return nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.isExpired();
    }

    public void showAd(Context context, FrameLayout container, int adType, boolean fullScreen) {
        if (!isAdReady() || context == null || container == null) {
            return;
        }

        LayoutInflater inflater= LayoutInflater.from(context);
        FrameLayout adLayoutRoot = null;
        // Width is 375dp in full screen, otherwise MATCH_PARENT; height is WRAP_CONTENT.
        // The reader type keeps the XML sizes.
        if(adType == AdConfig.adTypeNative) {
            adLayoutRoot = (FrameLayout) inflater.inflate(R.layout.batmobi_native_ad_layout, container, false);
            if (fullScreen) {
                adLayoutRoot.getLayoutParams().width = CommonUtil.dip2px( 375);
                adLayoutRoot.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                adLayoutRoot.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                adLayoutRoot.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
        }else if(adType == AdConfig.adTypeReaderNative){
            if(fullScreen){
                return;
            }
            adLayoutRoot = (FrameLayout) inflater.inflate(R.layout.batmobi_native_ad_layout, container, false);
        }

        if(adLayoutRoot == null){
            return;
        }

        // The layout must contain all six ids found here, or the casts and calls below fail on
        // null.
        MediaView mediaView = (MediaView)adLayoutRoot.findViewById(R.id.native_ad_media);
        RelativeLayout adChoicesContainer = (RelativeLayout) adLayoutRoot.findViewById(R.id.ad_choices_container);
        ImageView nativeAdIcon = (ImageView)adLayoutRoot.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView)adLayoutRoot.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView)adLayoutRoot.findViewById(R.id.native_ad_body);
        TextView nativeAdCallToAction = (TextView)adLayoutRoot.findViewById(R.id.native_ad_call_to_action);

        // Add adChoices Icon
        adChoicesContainer.addView(new AdChoicesView(context, nativeAd));

        // The icon image is optional; without one the icon view keeps whatever the layout defines.
        NativeAd.Image icon = nativeAd.getIconImage();
        if (icon != null) {
            ImageLoader.loadImage(context, icon.getUrl(), nativeAdIcon, 0, null);
        }
        nativeAdTitle.setText(nativeAd.getTitle());
        nativeAdBody.setText(nativeAd.getBody());
        nativeAdCallToAction.setText(nativeAd.getCallToAction());
        // The call-to-action view is forced visible, whatever visibility the layout gives it.
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        // Only the icon, media and call-to-action respond to clicks; the title and body are not in
        // the list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(mediaView);
        clickableViews.add(nativeAdCallToAction);

        // The whole layout root is registered along with the media view and the click list.
        nativeAd.registerView(adLayoutRoot,
                mediaView,
                clickableViews);


        // The container's old content goes first, then the ad is moved into shownAd, so isAdReady
        // is false until another load succeeds.
        container.removeAllViews();
        container.addView(adLayoutRoot);
        // The shown ad is kept for destroy() until the next one replaces it.
        if (shownAd != null) {
            shownAd.destroy();
        }
        shownAd = nativeAd;
        nativeAd = null;
    }

    /**
     * Releases the ad that has not been shown yet and the one shown last.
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
