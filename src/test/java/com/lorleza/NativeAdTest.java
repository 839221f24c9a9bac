/*
 * Robolectric tests of NativeAd against a local BookServer that is started fresh in setUp and
 * stopped in tearDown. Each test loads an ad through Recorder.load, which returns once the first
 * onAdLoaded or onAdError has arrived, and then checks one of these: the loaded fields and cached
 * media, impression and click tracking, expiry, or the reported error. Server-side tracking is
 * checked by counting the exact hit strings in AdRoutes.hits(). Expiry is driven by rewriting the
 * ad's load start time through reflection.
 */
package com.lorleza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleza.nativead.BaseNativeAd;
import com.lorleza.nativead.NativeAdData;
import com.valtabex.reader.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import server.AdRoutes;
import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private BookServer server;
    private Application app;

    @Before
    public void setUp() {
        // startServer also resets the stores and points both base URLs at the new server, so it
        // has to run before any ad is created.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadCachesMediaBeforeLoaded() {
        NativeAd ad = new NativeAd(app, "story_feed");
        // Recorder.load blocks until a callback arrives, so the assertions below see the finished
        // load rather than a load in progress.
        Recorder recorder = Recorder.load(ad);

        assertEquals(Collections.singletonList(ad), recorder.loaded);
        assertTrue(ad.isAdLoaded());
        assertEquals("River Tales", ad.getTitle());
        // Media came before onAdLoaded, so it shows at once.
        MediaView mediaView = new MediaView(app, null);
        // The null ad view and null clickable list still let the media view be filled: its first
        // child is an ImageView whose drawable is already set, because the media was cached before
        // onAdLoaded.
        ad.registerView(null, mediaView, null);
        assertNotNull(((ImageView) mediaView.getChildAt(0)).getDrawable());
    }

    @Test
    public void visibleAdCountsOneImpressionAndClickOpensStorePage() throws Exception {
        // Rebinding the helper singleton to this test's application makes the store-page intent
        // appear in shadowOf(app).
        Recorder.bindHelperTo(app);
        NativeAd ad = new NativeAd(app, "story_feed");
        Recorder recorder = Recorder.load(ad);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout adView = new LinearLayout(activity);
        MediaView mediaView = new MediaView(activity, null);
        TextView action = new TextView(activity);
        adView.addView(mediaView, new LinearLayout.LayoutParams(300, 200));
        adView.addView(action, new LinearLayout.LayoutParams(300, 50));
        activity.setContentView(adView);

        // Counts are taken before registerView so the checks compare against a baseline and ignore
        // hits already in AdRoutes.hits().
        int impressions = hits("track impression river-tales");
        int stats = hits("stats 2 river-tales");
        int clicks = hits("click river-tales");
        int clickTracks = hits("track click river-tales");
        ad.registerView(adView, mediaView, Arrays.asList(action));
        // Registering a laid-out, visible view should produce the impression callback and both
        // server hits; the wait polls all three together.
        TestSupport.waitUntil(() -> recorder.impressions == 1 && hits("stats 2 river-tales") == stats + 1
                && hits("track impression river-tales") == impressions + 1);
        // The extra idle and the repeated asserts check that a view that stays visible is still
        // counted only once.
        TestSupport.idle();
        assertEquals(1, recorder.impressions);
        assertEquals(impressions + 1, hits("track impression river-tales"));

        action.performClick();
        Intent[] opened = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first non-null result is kept in
        // opened[0] and reused on later polls.
        TestSupport.waitUntil(() -> recorder.clicks == 1 && hits("track click river-tales") == clickTracks + 1
                && (opened[0] != null || (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals("market://details?id=com.example.rivertales", opened[0].getDataString());
        assertEquals(clicks + 1, hits("click river-tales"));
    }

    /**
     * Counts only entries equal to the whole string, so "click river-tales" and "track click
     * river-tales" are counted apart.
     */
    private static int hits(String hit) {
        return Collections.frequency(AdRoutes.hits(), hit);
    }

    @Test
    public void expiresAfterValidMinutesWhereZeroMeansThirty() throws Exception {
        NativeAd fortyFive = new NativeAd(app, "story_feed");
        Recorder.load(fortyFive);
        // 46 minutes exceeds this placement's 45 valid minutes, so the ad is expired; at 44 it is
        // valid again.
        loadedMinutesAgo(fortyFive, 46);
        // A later load of another ad leaves this one's load time alone.
        NativeAd zero = new NativeAd(app, "YOUR_BATMOBI_READER_HALF_ID");
        Recorder recorder = Recorder.load(zero);
        assertTrue(fortyFive.isExpired());
        loadedMinutesAgo(fortyFive, 44);
        assertFalse(fortyFive.isExpired());

        // This placement reports zero valid minutes, which counts as 30: 29 minutes is still valid
        // and 31 is expired.
        loadedMinutesAgo(zero, 29);
        assertFalse(zero.isExpired());
        loadedMinutesAgo(zero, 31);
        assertTrue(zero.isExpired());

        // An expired ad still registers but reports itself invalid.
        zero.registerView(new FrameLayout(app), null, null);
        TestSupport.waitUntil(() -> !recorder.errors.isEmpty());
        assertEquals("Ad is invalidated.", recorder.errors.get(0).getErrorMessage());
    }

    /**
     * Reaches the NativeAdData held in BaseNativeAd.impl and sets loadStartTime to now minus the
     * minutes. For example, 46 gives now − 2,760,000 ms; the 60_000L literal keeps the product in
     * long arithmetic.
     */
    private static void loadedMinutesAgo(NativeAd ad, int minutes) throws Exception {
        Field impl = BaseNativeAd.class.getDeclaredField("impl");
        impl.setAccessible(true);
        Field start = NativeAdData.class.getDeclaredField("loadStartTime");
        start.setAccessible(true);
        start.set(impl.get(ad), System.currentTimeMillis() - minutes * 60_000L);
    }

    @Test
    public void failuresGiveStatusNetworkAndNoFillErrors() {
        // The unknown placement gives 404, and the three no-fill placements share code 3007 with
        // different message suffixes.
        assertError("nope", 404, "Unknown placement: nope");
        assertError("empty", 3007, "No fill.(c100)");
        assertError("no_media", 3007, "No fill.(c102)");
        assertError("broken_media", 3007, "No fill.(c103)");
        // With the server down, the load fails with NETWORK_ERROR. The server is restarted so that
        // tearDown has a running server to stop.
        server.stop();
        assertError("story_feed", AdError.NETWORK_ERROR.getErrorCode(), "Network Error");
        server = TestSupport.startServer();
    }

    private void assertError(String placementId, int code, String message) {
        NativeAd ad = new NativeAd(app, placementId);
        Recorder recorder = Recorder.load(ad);
        // A failed load never calls onAdLoaded, and the first recorded error carries both the code
        // and the message.
        assertTrue(recorder.loaded.isEmpty());
        assertEquals(code, recorder.errors.get(0).getErrorCode());
        assertEquals(message, recorder.errors.get(0).getErrorMessage());
        assertFalse(ad.isAdLoaded());
    }
}
