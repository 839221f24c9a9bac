/*
 * Loads AppLovin native ads in batches and renders the first ad of the batch into an inflated
 * layout in a caller's container. loadAds does nothing when the SDK is not enabled; otherwise the
 * load callback replaces the stored list. showAd builds the views, attaches the carousel media
 * view, wires clicks, tracks an impression and then drops the whole list. After that, hasAds stays
 * false until another loadAds succeeds. No ad objects are released, and destroy only drops the
 * stored reference.
 */
package com.valtabex.reader.ad.nativead;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.adactivities.applovin.InlineCarouselCardMediaView;
import com.valtabex.reader.ad.adactivities.applovin.InlineCarouselCardState;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

import java.util.List;

public class ApplovinNativeAdapter {

    /**
     * The batch delivered by the latest successful load; null before any load and after showAd or
     * destroy.
     */
    private List<AppLovinNativeAd> nativeAds = null;

    /**
     * count is passed straight to the SDK as the number of ads to request. A failed load only
     * logs, so a list kept from an earlier success stays in place.
     */
    public void loadAds(int count) {
        if(!AppLovinSdk.getInstance(CommonUtil.context).isEnabled()){
            return;
        }
        // Load an ad
        AppLovinSdk.getInstance(CommonUtil.context).getNativeAdService().loadNativeAds(
                count, new AppLovinNativeAdLoadListener() {
                    @Override
                    public void onNativeAdsLoaded(List<AppLovinNativeAd> loadedAds) {
                        KLog.d("ApplovinNationAdapter", "onNativeAdsLoaded");
                        nativeAds = loadedAds;
                    }

                    @Override
                    public void onNativeAdsFailedToLoad(int errorCode) {
                        KLog.d("ApplovinNationAdapter", "onNativeAdsFailedToLoad : errorCode = " + errorCode);
                    }
                }
        );
    }

    /**
     * Null and empty lists both count as having no ads.
     */
    public boolean hasAds() {
        return nativeAds != null && !nativeAds.isEmpty();
    }

    /**
     * Uses the same sizing rules as the other adapters: 375dp width in full screen for
     * adTypeNative, full width otherwise. adTypeReaderNative keeps the XML sizes and shows nothing
     * in full screen, and other types show nothing.
     */
    public void showAd(Context context, FrameLayout container, int adType, boolean fullScreen) {
        if (nativeAds == null || nativeAds.isEmpty()) {
            return;
        }

        if (context == null || container == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout adLayoutRoot = null;
        if (adType == AdConfig.adTypeNative) {
            adLayoutRoot = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, container, false);
            if (fullScreen) {
                adLayoutRoot.getLayoutParams().width = CommonUtil.dip2px(375);
                adLayoutRoot.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                adLayoutRoot.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                adLayoutRoot.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
        } else if (adType == AdConfig.adTypeReaderNative) {
            if (fullScreen) {
                return;
            }
            adLayoutRoot = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, container, false);
        }
        if (adLayoutRoot == null) {
            return;
        }

        // Only the first ad of the batch is used; the rest are discarded when nativeAds is cleared
        // at the end.
        final AppLovinNativeAd nativeAd = nativeAds.get( 0 );
        // The precache listener only logs. The views below are built right away and do not wait
        // for images or video to finish caching.
        AppLovinSdk.getInstance(context.getApplicationContext()).getNativeAdService().precacheResources(nativeAd, new AppLovinNativeAdPrecacheListener() {
            @Override
            public void onNativeAdImagesPrecached(final AppLovinNativeAd ad) {
                KLog.d("ApplovinNationAdapter", "Native ad precached images");
            }

            @Override
            public void onNativeAdVideoPreceached(final AppLovinNativeAd ad) {
                KLog.d("ApplovinNationAdapter", "Native ad done precaching");
            }

            @Override
            public void onNativeAdImagePrecachingFailed(final AppLovinNativeAd ad, final int errorCode) {
                KLog.d("ApplovinNationAdapter", "Native ad failed to precache images with error code " + errorCode);
            }

            @Override
            public void onNativeAdVideoPrecachingFailed(final AppLovinNativeAd ad, final int errorCode) {
                KLog.d("ApplovinNationAdapter", "Native ad failed to precache videos with error code " + errorCode);
            }
        } );

        TextView heading            = adLayoutRoot.findViewById(R.id.ad_headline );
        TextView body               = adLayoutRoot.findViewById( R.id.ad_body );
        FrameLayout mediaViewFrame  = adLayoutRoot.findViewById( R.id.ad_media_view_placeholder );
        ImageView iconView          = adLayoutRoot.findViewById( R.id.ad_app_icon );
        TextView cta                = adLayoutRoot.findViewById( R.id.ad_call_to_action );

        heading.setText( nativeAd.getTitle() );
        body.setText( nativeAd.getDescriptionText() );
        // The icon is loaded from its URL into a 50dp square through the SDK helper.
        AppLovinSdkUtils.safePopulateImageView( iconView, Uri.parse( nativeAd.getIconUrl() ), AppLovinSdkUtils.dpToPx( context, 50) );
        cta.setText( nativeAd.getCtaText() );

        // The carousel view gets its ad, card state, SDK instance and a main-thread handler before
        // setUpView and prepare run, and then replaces whatever the media placeholder held.
        InlineCarouselCardMediaView carouselCardMediaView = new InlineCarouselCardMediaView( context );
        carouselCardMediaView.setAd( nativeAd );
        carouselCardMediaView.setCardState(new InlineCarouselCardState());
        carouselCardMediaView.setSdk(AppLovinSdk.getInstance(context.getApplicationContext()));
        carouselCardMediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        carouselCardMediaView.setUpView();
        carouselCardMediaView.prepare();

        mediaViewFrame.removeAllViews();
        mediaViewFrame.addView( carouselCardMediaView );

        // Title, body, icon and call-to-action all open the same click target through the ad
        // captured here, which stays valid after nativeAds is cleared.
        heading.setOnClickListener( view -> onTitleClicked( nativeAd, context,view ) );
        body.setOnClickListener( view -> onBodyClicked( nativeAd, context, view ) );
        iconView.setOnClickListener( view -> onIconClicked( nativeAd, context,view ) );
        cta.setOnClickListener( view ->onCtaClicked( nativeAd, context, view ) );

        // The impression is reported while the layout is built; the postback callbacks ignore both
        // success and failure.
        nativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {

            }

            @Override
            public void onPostbackFailure(String url, int errorCode) {

            }
        });

        container.removeAllViews();
        container.addView(adLayoutRoot);

        // Clears the whole batch, so hasAds turns false even if more than one ad was loaded.
        nativeAds = null;
    }

    /**
     * The view argument is unused; each of the four handlers only launches the ad's click target
     * with the context given to showAd.
     */
    private static void onTitleClicked(AppLovinNativeAd nativeAd, Context context, View view) {
        nativeAd.launchClickTarget(context);
    }

    private static void onBodyClicked(AppLovinNativeAd nativeAd, Context context, View view) {
        nativeAd.launchClickTarget(context);
    }

    private static void onIconClicked(AppLovinNativeAd nativeAd, Context context, View view) {
        nativeAd.launchClickTarget(context);
    }

    private static void onCtaClicked(AppLovinNativeAd nativeAd, Context context, View view) {
        nativeAd.launchClickTarget(context);
    }

    /**
     * Only drops the list reference; views already placed in containers stay there.
     */
    public void destroy() {
        nativeAds = null;
    }
}
