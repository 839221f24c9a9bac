/*
 * Tests NativeAdLoader batch loads against a local server. The test is the LoadListener: it stores
 * a copy of each delivered list and collects errors. The load helper records how many answers
 * existed before the call and waits until one more arrives, so each call yields exactly one new
 * entry in results or errors. A single loader is reused across calls within a test.
 */
package com.lorleza.nativead;

import android.app.Application;
import android.widget.ImageView;

import com.lorleza.AdError;
import com.lorleza.MediaView;
import com.lorleza.NativeAd;
import com.valtabex.reader.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest implements NativeAdLoader.LoadListener {
    private BookServer server;
    private Application app;
    private final List<List<NativeAd>> results = new ArrayList<>();
    private final List<AdError> errors = new ArrayList<>();
    private NativeAdLoader loader;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        loader = new NativeAdLoader(app);
        loader.setListener(this);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onLoaded(List<NativeAd> adList) {
        // A copy is stored, so the asserted contents are the list as it was at callback time.
        results.add(new ArrayList<>(adList));
    }

    @Override
    public void onError(AdError error) {
        errors.add(error);
    }

    private void load(String placementId, int capacity, NativeAd.MediaCacheFlag flag) {
        // The baseline counts successes and errors together, since a batch answers with one or the
        // other.
        int answers = results.size() + errors.size();
        loader.loadAds(placementId, capacity, flag);
        TestSupport.waitUntil(() -> results.size() + errors.size() > answers);
    }

    @Test
    public void answersOnceAfterEveryAdAnswered() {
        // Three ads, the third with media that is gone: one answer with the two that loaded.
        load("story_feed", 3, NativeAd.MediaCacheFlag.ALL);
        // One answer with no error, even though one of the three ads failed its media load.
        assertEquals(1, results.size());
        assertTrue(errors.isEmpty());
        List<String> titles = new ArrayList<>();
        for (NativeAd ad : results.get(0)) {
            titles.add(ad.getTitle());
        }
        // Sorting with a null comparator uses natural order, because the ads may finish loading in
        // any order.
        titles.sort(null);
        assertEquals("[Puzzle Garden, River Tales]", titles.toString());

        // The same loader answers a second batch with that batch's ads alone.
        load("story_feed", 3, NativeAd.MediaCacheFlag.ALL);
        // Two ads, not four: the second answer does not include the first batch's ads.
        assertEquals(2, results.get(1).size());
    }

    @Test
    public void withoutMediaCacheMediaLoadsWhenRegistered() {
        // With MediaCacheFlag.NONE, the load finishes without fetching media.
        load("story_feed", 2, NativeAd.MediaCacheFlag.NONE);
        NativeAd ad = results.get(0).get(0);
        assertEquals(2, results.get(0).size());
        MediaView mediaView = new MediaView(app, null);
        ad.registerView(null, mediaView, null);
        // The drawable is still null right after registerView and appears once the fetch started
        // there completes.
        assertNull(((ImageView) mediaView.getChildAt(0)).getDrawable());
        TestSupport.waitUntil(() -> ((ImageView) mediaView.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void errorsOfTheBatch() {
        // Each load waits for its own answer, so the errors list in the same order as these calls.
        load("broken_media", 5, NativeAd.MediaCacheFlag.ALL);
        load("empty", 5, NativeAd.MediaCacheFlag.ALL);
        load("nope", 5, NativeAd.MediaCacheFlag.ALL);
        assertEquals("No fill.(c103)", errors.get(0).getErrorMessage());
        assertEquals("No fill.(c100)", errors.get(1).getErrorMessage());
        assertEquals(404, errors.get(2).getErrorCode());
        assertTrue(results.isEmpty());
    }
}
