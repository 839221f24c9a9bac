package com.lorleza;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.ad.providers.batmobi.BatmobiReaderHalfAdProvider;
import com.valtabex.reader.ad.wrappers.ReaderAdHalfProviderWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The half wrapper alternates Batmobi with Mediation (the native wrapper: ReaderAdTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BatmobiReaderSlotTest {
    private BookServer server;
    private Activity activity;
    private FrameLayout slot;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        slot = new FrameLayout(activity);
        activity.setContentView(slot);
    }

    @After
    public void tearDown() {
        ReaderAdHalfProviderWrapper.INSTANCE.release();
        server.stop();
    }

    private boolean batmobiShown() {
        return slot.findViewById(R.id.native_ad_media) instanceof MediaView;
    }

    @Test
    public void halfSlotPinsBatmobiAdAtOffsetUnlessTooLow() {
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAds(activity, slot);
        TestSupport.waitUntil(BatmobiReaderHalfAdProvider.INSTANCE::isAdReady);
        int tooLow = (int) (activity.getResources().getDisplayMetrics().heightPixels / 2.5f) + 1;
        assertFalse(BatmobiReaderHalfAdProvider.INSTANCE.showAtTop(activity, slot, false, tooLow));

        for (int i = 0; i < 2 && !batmobiShown(); i++) {
            ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(activity, slot, 120, false);
        }
        assertEquals("Puzzle Garden", ((TextView) slot.findViewById(R.id.native_ad_title)).getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slot.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(120, params.topMargin);
    }
}
