/*
 * Checks how the reader ad wrappers choose between video, interstitial, native and half-screen
 * ads. Results are read from the last logged ad event, from provider load flags and from the views
 * added to the activity's ad slot. setUp starts an activity, takes its slot, calls
 * onActivityDestroy on the reader wrapper and resets the Unity show count, so every test begins
 * from the same rotation; tearDown drains posted work and releases the wrappers. Chapter ads are
 * expected to alternate by the persisted reader_chapter_count and fall back to the other kind when
 * one kind has nothing loaded. The interstitial wrapper is expected to wait three seconds on
 * Facebook before it asks mediation.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.ad.AdTests;
import com.valtabex.reader.ad.config.ConfigStore;
import com.valtabex.reader.ad.providers.admob.MediationReaderAdProvider;
import com.valtabex.reader.ad.providers.admob.MediationReaderHalfAdProvider;
import com.valtabex.reader.ad.providers.admob.MediationReaderInterstitialAdProvider;
import com.valtabex.reader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.valtabex.reader.ad.providers.batmobi.BatmobiReaderAdProvider;
import com.valtabex.reader.ad.providers.fb.FBReaderAdProvider;
import com.valtabex.reader.ad.providers.mopub.MopubReaderInterstitialAdProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.BookServer;

import static com.valtabex.reader.TestSupport.idle;
import static com.valtabex.reader.ad.AdTests.lastAdEvent;
import static com.valtabex.reader.ad.AdTests.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdTest {
    /**
     * Expected leading part of the event text whenever a mediation video is shown.
     */
    private static final String mediationAdapter = "adapter=com.applovin.mediation.ApplovinAdapter";
    private Activity activity;
    private FrameLayout slot;

    @Before
    public void setUp() {
        activity = AdTests.startActivity();
        slot = AdTests.slotOf(activity);
        ReaderAdWrapper.INSTANCE.onActivityDestroy(activity);
        // Unity is shown only while this count is zero, as videoAdIsUnityOnceThenRewardedMediation
        // expects; a count of 1 sends video requests straight to mediation.
        ReaderVideoAdWrapper.INSTANCE.unityShowCount = 0;
    }

    @After
    public void tearDown() {
        idle();
        ReaderAdWrapper.INSTANCE.onActivityDestroy(activity);
        ReaderNativeAdWrapper.INSTANCE.release();
        ReaderAdHalfProviderWrapper.INSTANCE.release();
    }

    @Test
    public void chapterAdIsVideoEveryThirdChapterElseInterstitial() {
        ReaderAdWrapper.INSTANCE.loadAds(activity);
        idle();
        // Count 0 asks for a video and gets Unity, counts 1 and 2 get Facebook interstitials, and
        // count 3 asks for a video again, now served by mediation because Unity has already been
        // shown once.
        String[] events = {
                "provider=Unity type=video result=true",
                "provider=Facebook type=interstitial result=true",
                "provider=Facebook type=interstitial result=true",
                mediationAdapter + " provider=Mediation type=video result=true"};
        for (int chapter = 0; chapter < 4; chapter++) {
            assertTrue(ReaderAdWrapper.INSTANCE.showChapterAd(activity, false));
            assertEquals(events[chapter], lastAdEvent());
            assertEquals(chapter + 1, ConfigStore.getLong("reader_chapter_count", 0L));
            idle();
        }
    }

    @Test
    public void chapterAdFallsBackToTheOtherKind() {
        // With Unity already used and only interstitials loaded, count 0 asks for a video, finds
        // none, and logs type=video ahead of the Facebook interstitial that is shown instead.
        ReaderVideoAdWrapper.INSTANCE.unityShowCount = 1;
        ReaderInterstitialAdWrapper.INSTANCE.loadAd(activity);
        idle();
        assertTrue(ReaderAdWrapper.INSTANCE.showChapterAd(activity, false));
        assertEquals("type=video provider=Facebook type=interstitial result=true", lastAdEvent());

        // Now only videos are loaded: count 1 asks for an interstitial and falls back to the
        // mediation video.
        ReaderAdWrapper.INSTANCE.onActivityDestroy(activity);
        ReaderVideoAdWrapper.INSTANCE.loadVideoAds(activity);
        idle();
        assertTrue(ReaderAdWrapper.INSTANCE.showChapterAd(activity, false));
        assertEquals("type=interstitial " + mediationAdapter + " provider=Mediation type=video result=true", lastAdEvent());

        // Neither kind has an ad left, so the call fails and both kinds appear in the event. The
        // count still rises, reaching 3 after three calls.
        assertFalse(ReaderAdWrapper.INSTANCE.showChapterAd(activity, false));
        assertEquals("type=interstitial type=video result=false", lastAdEvent());
        assertEquals(3L, ConfigStore.getLong("reader_chapter_count", 0L));
    }

    @Test
    public void interstitialWaterfallFacebookThenMediationThenMopub() {
        ReaderInterstitialAdWrapper wrapper = ReaderInterstitialAdWrapper.INSTANCE;
        wrapper.loadAd(activity);
        // Three seconds are enough for Facebook to load, and mediation is not asked while Facebook
        // succeeds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(FBReaderAdProvider.INSTANCE.isAdLoaded());
        assertFalse(MediationReaderInterstitialAdProvider.INSTANCE.isAdLoaded());
        assertTrue(wrapper.showAd(activity));
        assertFalse(FBReaderAdProvider.INSTANCE.isAdLoaded());
        idle();
        // The show spent the Facebook ad, and the idle reloads it.
        assertTrue(FBReaderAdProvider.INSTANCE.isAdLoaded());

        // Facebook does not answer: mediation is asked after 3 s.
        wrapper.destroy(activity);
        wrapper.loadAd(activity);
        // Releasing Facebook right after the load request leaves it unanswered. Splitting the wait
        // into 2900 ms and then 100 ms proves that mediation is asked at the full timeout and not
        // before.
        FBReaderAdProvider.INSTANCE.release(activity);
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(MediationReaderInterstitialAdProvider.INSTANCE.isAdLoaded());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(MediationReaderInterstitialAdProvider.INSTANCE.isAdLoaded());
        assertTrue(wrapper.showAd(activity));
        assertFalse(MediationReaderInterstitialAdProvider.INSTANCE.isAdLoaded());

        // MoPub is shown when neither of the others has an ad.
        idle();
        wrapper.destroy(activity);
        // The listener callbacks are left empty; only the loaded MoPub ad matters, as the
        // wrapper's last fallback.
        MopubReaderInterstitialAdProvider.INSTANCE.loadAd(activity, new MopubReaderInterstitialAdProvider.InterstitialAdListener() {
            public void onLoaded(MoPubInterstitial interstitial) {
            }

            public void onFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            }

            public void onDismissed(MoPubInterstitial interstitial) {
            }
        });
        idle();
        assertTrue(wrapper.showAd(activity));
        assertFalse(MopubReaderInterstitialAdProvider.INSTANCE.isReady());
    }

    @Test
    public void videoAdIsUnityOnceThenRewardedMediation() {
        ReaderVideoAdWrapper.INSTANCE.loadVideoAds(activity);
        idle();
        assertTrue(ReaderVideoAdWrapper.INSTANCE.showVideoAd(activity));
        idle();
        assertTrue(logged("UnityRewardVideoProvider", "onUnityAdsFinish : video COMPLETED"));

        assertTrue(ReaderVideoAdWrapper.INSTANCE.showVideoAd(activity));
        // The pause and resume pair while the mediation video is up is followed by its reward
        // showing in the log.
        ReaderAdWrapper.INSTANCE.onActivityPause(activity);
        ReaderAdWrapper.INSTANCE.onActivityResume(activity);
        idle();
        assertTrue(logged("MediationReaderRewardVideoProvider", "onRewarded"));
        // Closing preloads the next video; destroying drops it.
        assertTrue(MediationReaderRewardVideoProvider.INSTANCE.isAdLoaded());
        ReaderAdWrapper.INSTANCE.onActivityDestroy(activity);
        assertFalse(MediationReaderRewardVideoProvider.INSTANCE.isAdLoaded());
    }

    @Test
    public void nativeAdAlternatesWhichProviderGoesFirst() {
        // A local BookServer runs while the native ads load; it is stopped in finally even if an
        // assertion fails.
        BookServer server = TestSupport.startServer();
        try {
            String[] shown = new String[2];
            ReaderNativeAdWrapper.INSTANCE.loadNativeAds(activity, slot);
            // Both providers must be ready, since either one may be asked first on each of the two
            // shows.
            TestSupport.waitUntil(() -> MediationReaderAdProvider.INSTANCE.isAdReady()
                    && BatmobiReaderAdProvider.INSTANCE.isAdReady());
            for (int i = 0; i < 2; i++) {
                ReaderNativeAdWrapper.INSTANCE.showNativeAd(activity, slot, false);
                TextView title = slot.findViewById(R.id.native_ad_title);
                // A title view yields the ad's title text; otherwise the mediation layout is
                // recognised by its unifyview, and finding neither records an empty string that
                // fails the check.
                shown[i] = title != null ? title.getText().toString() : slot.findViewById(R.id.unifyview) != null ? "Mediation" : "";
            }
            // Sorting makes the check independent of which provider went first; it passes only if
            // the two shows used different providers.
            Arrays.sort(shown);
            assertEquals("[Mediation, River Tales]", Arrays.toString(shown));
        } finally {
            server.stop();
        }
    }

    @Test
    public void halfAdIsPinnedAtOffsetButNotBelowTheLimit() {
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAds(activity, slot);
        idle();
        // The limit is the screen height divided by 2.5, e.g. a height of 800 px gives 320.
        int limit = (int) (activity.getResources().getDisplayMetrics().heightPixels / 2.5f);
        // One pixel past the limit adds no view, even though the mediation half ad is loaded and
        // stays ready.
        ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(activity, slot, limit + 1, false);
        assertEquals(0, slot.getChildCount());
        assertTrue(MediationReaderHalfAdProvider.INSTANCE.isAdReady());

        // Whichever provider goes first, the mediation ad (the one loaded) is shown.
        ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(activity, slot, limit, false);
        // At exactly the limit the ad is pinned to the top, with the offset as its top margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slot.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(limit, params.topMargin);
        assertTrue(slot.findViewById(R.id.unifyview) != null);
    }
}
