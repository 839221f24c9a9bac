package com.valtabex.reader.common.tmpfnd;

import android.view.View;
import android.widget.TextView;

import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.activity.MainActivity;
import com.valtabex.reader.core.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchFoundationTest {
    @Test
    public void smoke() {
        server.BookServer s = TestSupport.startServer();
        try {
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            android.content.ComponentName cn = new android.content.ComponentName(app, com.valtabex.reader.core.setting.service.DownloadService.class);
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(cn, Robolectric.setupService(com.valtabex.reader.core.setting.service.DownloadService.class).onBind(new android.content.Intent()));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitUntil(() -> true);
            for (int i = 0; i < 30; i++) { TestSupport.idle(); try { Thread.sleep(50); } catch (InterruptedException e) {} }
            dump(main.getWindow().getDecorView(), "");
            SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
            System.out.println("TITLE: " + ((TextView) set.findViewById(com.valtabex.reader.base.R.id.common_title_bar_title)).getText() + " state=" + set.getViewState());
        } finally { s.stop(); }
    }
    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safe(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + id + t + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }
    static String safe(View v) { try { return " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; } }
}
