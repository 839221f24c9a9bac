/*
 * Tests the Admob, Facebook and Applovin reader providers and adapters by calling them directly.
 * They draw into a FrameLayout slot set as the content view of a started Activity. Native ads are
 * loaded, the main looper is idled so their load callbacks run, and then each is shown into the
 * slot and its views are checked by id. The second test drives the interstitial, start and
 * reward-video providers and checks their state through ShadowLog lines.
 */
package com.valtabex.reader.ad;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.ad.nativead.ApplovinNativeAdapter;
import com.valtabex.reader.ad.nativead.FacebookNativeAdapter;
import com.valtabex.reader.ad.providers.admob.AdmobReaderAdProvider;
import com.valtabex.reader.ad.providers.admob.AdmobReaderHalfAdProvider;
import com.valtabex.reader.ad.providers.admob.AdmobReaderInterstitialAdProvider;
import com.valtabex.reader.ad.providers.admob.AdmobRewardVideoAd;
import com.valtabex.reader.ad.providers.admob.AdmobStartAdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.valtabex.reader.TestSupport.idle;
import static com.valtabex.reader.ad.AdTests.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The providers and adapters no wrapper uses, each loading and showing when called.
 */
@RunWith(RobolectricTestRunner.class)
public class AdProvidersTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity and
     * slot.
     */
    private final Activity activity = AdTests.startActivity();
    private final FrameLayout slot = AdTests.slotOf(activity);

    /**
     * Looks the id up inside the slot only, so it finds views from whatever was shown last.
     */
    private String text(int id) {
        return ((TextView) slot.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeAdsAreDrawnIntoTheSlot() {
        AdmobReaderAdProvider.INSTANCE.loadAd();
        AdmobReaderHalfAdProvider.INSTANCE.loadAd();
        FacebookNativeAdapter facebook = new FacebookNativeAdapter();
        facebook.loadAd(AdConfig.facebookPlacementIdH);
        ApplovinNativeAdapter applovin = new ApplovinNativeAdapter();
        applovin.loadAds(2);
        // Runs the queued load callbacks so all four sources are ready before anything is shown.
        idle();

        AdmobReaderAdProvider.INSTANCE.showAd(activity, slot, false);
        assertEquals("Stand-in ad", text(R.id.ad_headline));
        assertEquals("Open", text(R.id.ad_call_to_action));
        assertNotNull(((ImageView) slot.findViewById(R.id.ad_image)).getDrawable());
        // Showing the ad leaves the provider with no ready ad.
        assertFalse(AdmobReaderAdProvider.INSTANCE.isAdReady());

        AdmobReaderHalfAdProvider.INSTANCE.showAtTop(activity, slot, false, 40);
        // The half-height ad is placed as the slot's first child, with the given 40 as its top
        // margin.
        assertEquals(40, ((FrameLayout.LayoutParams) slot.getChildAt(0).getLayoutParams()).topMargin);

        facebook.showAd(activity, slot, AdConfig.adTypeNative);
        assertEquals("Stand-in ad", text(R.id.native_ad_title));
        assertNotNull(((ImageView) slot.findViewById(R.id.native_ad_media)).getDrawable());

        assertTrue(applovin.hasAds());
        // Of the two requested ads, the first is drawn, numbered 1 in its headline; hasAds is
        // false after this show.
        applovin.showAd(activity, slot, AdConfig.adTypeNative, false);
        idle();
        assertEquals("Stand-in ad 1", text(R.id.ad_headline));
        FrameLayout media = slot.findViewById(R.id.ad_media_view_placeholder);
        // The media placeholder holds a FrameLayout whose first child is the ImageView.
        assertNotNull(((ImageView) ((FrameLayout) media.getChildAt(0)).getChildAt(0)).getDrawable());
        assertFalse(applovin.hasAds());
    }

    @Test
    public void interstitialAndVideoProvidersShowWhenReady() {
        AdmobReaderInterstitialAdProvider.INSTANCE.showWhenReady();
        AdmobStartAdProvider.INSTANCE.loadAd();
        AdmobRewardVideoAd video = new AdmobRewardVideoAd();
        // A first show loads and shows once loaded; the reload after its close only loads.
        assertFalse(video.showIfLoaded(activity));
        // Runs up to 100 queued main-looper tasks one at a time instead of idling until the queue
        // is empty.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The interstitial opened and is no longer loaded after its show.
        assertTrue(logged("readerad", "BackForeAdProvider onAdOpened"));
        assertFalse(AdmobReaderInterstitialAdProvider.INSTANCE.isAdLoaded());
        assertTrue(logged("AdmobReaderRewardVideoProvider", "onRewarded"));
        // Exactly one open even after the reload that follows the close, since that reload only
        // loads and the video is loaded again.
        assertEquals(1, ShadowLog.getLogsForTag("AdmobReaderRewardVideoProvider").stream()
                .filter(item -> item.msg.equals("onRewardedVideoAdOpened")).count());
        assertTrue(video.isAdLoaded());

        assertTrue(AdmobStartAdProvider.INSTANCE.isAdLoaded());
        AdmobStartAdProvider.INSTANCE.showAd(false);
        // showAd consumes the loaded ad, and the idle that follows lets it load again.
        assertFalse(AdmobStartAdProvider.INSTANCE.isAdLoaded());
        idle();
        assertTrue(AdmobStartAdProvider.INSTANCE.isAdLoaded());
    }
}
