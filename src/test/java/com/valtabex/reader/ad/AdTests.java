package com.valtabex.reader.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Shared bits of the ad tests: a started screen with an ad slot, and the ad log lines.
 */
public final class AdTests {
    private AdTests() {
    }

    public static Activity startActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static FrameLayout slotOf(Activity activity) {
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        return slot;
    }

    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    /** The last reader ad event written by AdLogEventReader. */
    public static String lastAdEvent() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("AdLogEvent");
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }
}
