/*
 * Tests three NativeAdHelper behaviours: which click target it opens, how filterAds drops ads for
 * installed packages, and how handleAd treats clickType. The helper is rebound to this test's
 * application in setUp, so activities it starts can be read from shadowOf(app). ClickRecord and
 * AdResponse inputs are built directly or parsed from JSON with Gson.
 */
package com.lorleza.nativead;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.lorleza.Recorder;
import com.lorleza.data.api.model.AdResponse;
import com.lorleza.data.api.model.ClickRecord;
import com.valtabex.reader.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdHelperTest {
    private Application app;
    private NativeAdHelper helper;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Recorder.bindHelperTo(app);
        helper = NativeAdHelper.getInstance(app);
    }

    /**
     * Each call consumes one started intent, so consecutive calls each see only their own result.
     */
    private String opened(ClickRecord record) {
        helper.openClickTarget(record);
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    private static ClickRecord record(String pkg, String target) {
        // Every record uses key "k", the same click URL and time 0; only the package and target
        // differ.
        ClickRecord record = new ClickRecord("k", pkg, "http://127.0.0.1:1/click", 0L);
        record.setTargetUrl(target);
        return record;
    }

    @Test
    public void clickTargetIsStoreLinkOfTheAdsPackage() {
        // A market link for the record's own package is kept, and so is the Play details link. A
        // market link for another package, a landing URL or a null target is replaced by the Play
        // link for the record's package. With an empty package, the click URL is opened.
        String play = "https://play.google.com/store/apps/details?id=com.a";
        assertEquals("market://details?id=com.a", opened(record("com.a", "market://details?id=com.a")));
        assertEquals(play, opened(record("com.a", play)));
        assertEquals(play, opened(record("com.a", "market://details?id=com.other")));
        assertEquals(play, opened(record("com.a", "http://127.0.0.1:1/landing")));
        assertEquals(play, opened(record("com.a", null)));
        assertEquals("http://127.0.0.1:1/click", opened(record("", null)));
    }

    private static AdResponse response(String items) {
        // Wraps the given items JSON in a response with status code 200, so only the items vary
        // between cases.
        return new Gson().fromJson("{\"status\":{\"code\":200},\"items\":" + items + "}", AdResponse.class);
    }

    @Test
    public void filterKeepsAdsOfPackagesNotInstalled() {
        // Uses this app's own package name, which counts as installed.
        String installed = "{\"content\":{\"adKey\":\"own\",\"packageName\":\"" + app.getPackageName() + "\"}}";
        List<AdResponse.AdItem> kept = helper.filterAds(response(
                "[" + installed + ",{\"content\":{\"adKey\":\"new\",\"packageName\":\"com.example.new\"}},{}]"));
        assertEquals(1, kept.size());
        assertEquals("new", kept.get(0).getContent().getAdKey());
        // If every ad is installed the result is an empty list, but no items or a null response
        // give null.
        assertTrue(helper.filterAds(response("[" + installed + "]")).isEmpty());
        assertNull(helper.filterAds(response("[]")));
        assertNull(helper.filterAds(null));
    }

    @Test
    public void clickTypeTwoOpensClickUrlAndOtherTypesNothing() {
        String item = "{\"content\":{\"adKey\":\"w\",\"clickUrl\":\"http://127.0.0.1:1/offer\"},\"config\":{\"clickType\":%d}}";
        // clickType 3 starts nothing, while 2 opens clickUrl, possibly later, so the test polls
        // for the intent.
        helper.handleAd(new Gson().fromJson(String.format(item, 3), AdResponse.AdItem.class));
        helper.handleAd(new Gson().fromJson(String.format(item, 2), AdResponse.AdItem.class));
        Intent[] intent = new Intent[1];
        TestSupport.waitUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("http://127.0.0.1:1/offer", intent[0].getDataString());
        // No second intent follows, which shows the type-3 item started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
