/*
 * Drives the start-up ad and background-to-foreground ad wrappers inside a Robolectric activity.
 * Results are read from logged provider events, provider readiness flags and counters persisted in
 * ConfigStore. setUp builds a fresh activity and installs a start-ad callback that counts its
 * calls; tearDown drains posted main-thread work before destroying the start wrapper for that
 * activity. Start ads are expected to rotate across three slots by the persisted start_count and
 * back-fore ads across four provider slots by back_fore_count. Ad-free mode must leave every
 * counter at zero.
 */
package com.valtabex.reader.ad;

import android.app.Activity;

import com.valtabex.googleplay.GooglePlayHelper;
import com.valtabex.reader.ad.config.ConfigStore;
import com.valtabex.reader.ad.providers.admob.AdmobBackForeAdProvider;
import com.valtabex.reader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.valtabex.reader.ad.providers.fb.FBReaderAdProvider;
import com.valtabex.reader.ad.providers.fb.FacebookBackForeAdProvider;
import com.valtabex.reader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.ad.wrappers.ReaderAdWrapper;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static com.valtabex.reader.TestSupport.idle;
import static com.valtabex.reader.ad.AdTests.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAndBackForeAdTest {
    /**
     * Each row pairs a log tag with the message that provider logs when its ad opens; the row
     * index is the start-ad slot that startAdShown checks.
     */
    private static final String[][] startAds = {
            {"AdmobReaderRewardVideoProvider", "onRewardedVideoAdOpened"},
            {"UnityRewardVideoProvider", "onUnityAdsStart : video"},
            {"FacebookBackForeAdProvider", "onInterstitialDisplayed"}};
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Incremented by the start-ad callback from setUp; JUnit creates a new test instance per
     * method, so it starts at zero in every test.
     */
    private int callbacks;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        StartProviderWrapper.INSTANCE.setCallback(() -> callbacks++);
    }

    @After
    public void tearDown() {
        // Posted work runs first, so callbacks that shows have queued arrive before the start
        // wrapper is destroyed.
        idle();
        StartProviderWrapper.INSTANCE.onActivityDestroy(activity);
    }

    private boolean startAdShown(int slot) {
        return logged(startAds[slot][0], startAds[slot][1]);
    }

    @Test
    public void adFreeShowsNoAdAndKeepsCounters() {
        // Ad-free is global state, so the finally block turns it off again; otherwise later tests
        // would also see shouldShowAds return false.
        GooglePlayHelper.getInstance().setAdFree(true);
        try {
            assertFalse(AdConfig.shouldShowAds());
            StartProviderWrapper.INSTANCE.loadStartAds(activity);
            ReaderAdWrapper.INSTANCE.loadAds(activity);
            BackForeProviderWrapper.INSTANCE.loadAds(activity);
            idle();
            assertFalse(StartProviderWrapper.INSTANCE.showStartAd(activity));
            assertFalse(ReaderAdWrapper.INSTANCE.showChapterAd(activity, false));
            BackForeProviderWrapper.INSTANCE.showAd(activity);
            idle();
            // Checks that loading fetched no Facebook reader ad at all, not only that nothing was
            // shown.
            assertFalse(FBReaderAdProvider.INSTANCE.isAdLoaded());
            assertFalse(startAdShown(0) || startAdShown(1) || startAdShown(2));
            assertEquals(0, ConfigStore.getInt("start_count", 0));
            assertEquals(0, ConfigStore.getInt("back_fore_count", 0));
            assertEquals(0L, ConfigStore.getLong("reader_chapter_count", 0L));
        } finally {
            GooglePlayHelper.getInstance().setAdFree(false);
        }
    }

    @Test
    public void startAdRotatesByPersistedCount() {
        // Pass n shows after n earlier shows have raised start_count to n. The inner loop expects
        // slots 0..n logged and later slots not yet, e.g. after the second pass slots 0 and 1 are
        // logged and slot 2 is not.
        for (int slot = 0; slot < 3; slot++) {
            StartProviderWrapper.INSTANCE.loadStartAds(activity);
            idle();
            assertTrue(StartProviderWrapper.INSTANCE.showStartAd(activity));
            idle();
            assertEquals(slot + 1, ConfigStore.getInt("start_count", 0));
            assertEquals(slot + 1, callbacks);
            for (int other = 0; other < 3; other++) {
                assertEquals(other <= slot, startAdShown(other));
            }
        }
    }

    @Test
    public void startSlotZeroTriesAdmobThenUnityThenFacebook() {
        StartProviderWrapper.INSTANCE.loadStartAds(activity);
        idle();
        for (int shows = 0; shows < 4; shows++) {
            // Resetting start_count before each show keeps the choice on slot 0, so repeated shows
            // must walk down its fallback chain. The fourth call returns false once the three
            // providers have each shown their ad.
            ConfigStore.setInt("start_count", 0);
            assertEquals(shows < 3, StartProviderWrapper.INSTANCE.showStartAd(activity));
        }
        idle();
        assertTrue(startAdShown(0) && startAdShown(1) && startAdShown(2));
        assertEquals(3, callbacks);
    }

    @Test
    public void appShowsBackForeAdOnReturnToForeground() {
        // Pausing and stopping the only activity sends the app to the background. The flag stays
        // false until the return, and the idle lets the preloads finish.
        controller.pause().stop();
        assertFalse(App.backForeHandled);
        idle();
        assertTrue(FacebookBackForeAdProvider.INSTANCE.isAdReady());
        assertTrue(IronSourceReaderInterstitialAdProvider.INSTANCE.isAdReady());

        // Coming back shows the Facebook ad (slot 0 at count 0), which spends it. IronSource stays
        // ready and the counter becomes 1.
        controller.start();
        assertFalse(FacebookBackForeAdProvider.INSTANCE.isAdReady());
        assertTrue(IronSourceReaderInterstitialAdProvider.INSTANCE.isAdReady());
        assertEquals(1, ConfigStore.getInt("back_fore_count", 0));
        assertTrue(App.backForeHandled);
    }

    @Test
    public void backForePairRotatesFirstReadyShownElseSecond() {
        // Indexed by back-fore slot in rotation order, so providers[slot] is the one expected to
        // be shown when back_fore_count equals slot.
        BooleanSupplier[] providers = {
                FacebookBackForeAdProvider.INSTANCE::isAdReady,
                IronSourceReaderInterstitialAdProvider.INSTANCE::isAdReady,
                AdmobBackForeAdProvider.INSTANCE::isAdLoaded,
                AppLovinInterstitialProvider.INSTANCE::isAdReady};
        for (int slot = 0; slot < 4; slot++) {
            BackForeProviderWrapper.INSTANCE.loadAds(activity);
            idle();
            BackForeProviderWrapper.INSTANCE.showAd(activity);
            // After a show, this slot's provider has spent its ad while the next slot's provider
            // stays ready. The wrap-around pairs slot 3 (AppLovin) with slot (3 + 1) % 4 = 0
            // (Facebook).
            assertFalse("slot " + slot, providers[slot].getAsBoolean());
            assertTrue("slot " + slot, providers[(slot + 1) % 4].getAsBoolean());
            idle();
        }
        assertEquals(4, ConfigStore.getInt("back_fore_count", 0));

        // Slot 1 with IronSource not ready falls back to Admob.
        IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
        // IronSource has just spent its ad, so with the count forced back to 1 the wrapper must
        // use the freshly loaded Admob ad, and it still advances the count to 2.
        ConfigStore.setInt("back_fore_count", 1);
        AdmobBackForeAdProvider.INSTANCE.loadAd();
        idle();
        BackForeProviderWrapper.INSTANCE.showAd(activity);
        assertFalse(AdmobBackForeAdProvider.INSTANCE.isAdLoaded());
        assertEquals(2, ConfigStore.getInt("back_fore_count", 0));
    }
}
