package com.valtabex.reader.core.index;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for driving the index screens in tests. */
final class Screens {

    private Screens() {
    }

    /** Lets bindService reach a real DownloadService (Robolectric binds nothing by itself). */
    static void bindDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(new Intent()));
    }

    /** Puts the server's books on the shelf, in this order. */
    static void shelve(String... ids) throws Exception {
        for (int i = 0; i < ids.length; i++) {
            BookshelfManager.getInstance().saveBook(3, new ShelfBook(BookApi.getInstance().getBookInfo(ids[i]), i));
        }
    }

    static c_2 adapter(View root, int listId) {
        return (c_2) ((RecyclerView) root.findViewById(listId)).getAdapter();
    }

    /** Waits until the list has data and returns its adapter. */
    static c_2 filled(View root, int listId) {
        TestSupport.waitUntil(() -> root.findViewById(listId) != null && adapter(root, listId).q().size() > 0);
        return adapter(root, listId);
    }

    /** The laid-out row at an adapter position (headers count). */
    static View row(View root, int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.scrollToPosition(position);
        TestSupport.idle();
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    static Intent next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static AlertDialog dialog() {
        TestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
