/*
 * Wraps one AppLovin native ad's image in a card: the four setters hand in the ad, its card state,
 * the SDK and the UI handler, setUpView adds the ImageView, and prepare fills it. All four setters
 * and setUpView must run before prepare, since prepare reads every field.
 */
package com.valtabex.reader.ad.adactivities.applovin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * The media area of an AppLovin native ad card: shows the ad's main image.
 */
public class InlineCarouselCardMediaView extends FrameLayout {

    private AppLovinNativeAd ad;
    private InlineCarouselCardState cardState;
    private AppLovinSdk sdk;
    private Handler uiHandler;
    private ImageView imageView;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState cardState) {
        this.cardState = cardState;
    }

    public void setSdk(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setUpView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Full width with content height, so the cropped image sets the card's media height.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads the ad's image into the card once, on the UI handler.
     */
    public void prepare() {
        // If the SDK is disabled the flag stays false, so a later call can still load the image.
        if (cardState.mediaPrepared || !sdk.isEnabled()) {
            return;
        }
        // Set before posting, so a second prepare call before the post runs queues no second load.
        cardState.mediaPrepared = true;
        // The image is capped at 320 dp; at a density of 2.0 that is 640 px.
        final int maxSize = AppLovinSdkUtils.dpToPx(getContext(), 320);
        uiHandler.post(() -> AppLovinSdkUtils.safePopulateImageView(imageView, Uri.parse(ad.getImageUrl()), maxSize));
    }
}
