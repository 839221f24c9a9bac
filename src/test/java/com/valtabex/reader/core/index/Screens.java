/*
 * Shared base for the screen tests. It runs them with RobolectricTestRunner, starts a BookServer
 * through TestSupport before each test and stops it afterwards, and registers DownloadService for
 * binding. The static helpers shelve books by id, reach a RecyclerView's adapter and its laid-out
 * rows, wait for cover bitmaps, and read the next started activity or the latest dialog. Most
 * helpers first call TestSupport.idle or waitUntil so pending work runs before they check
 * anything.
 */
package com.valtabex.reader.core.index;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// The screen tests' stand-in server, with the download service bound, and their helpers.
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    BookServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Binding is registered per test, after the server starts, so activities that bind
        // DownloadService get the binder of a service Robolectric created.
        bindDownloads();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric binds no service by itself. */
    static void bindDownloads() {
        Application app = app();
        // This maps DownloadService's component name to the binder returned by onBind, so a later
        // bindService for that component connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(new Intent()));
    }

    static void shelve(String... ids) throws Exception {
        for (int i = 0; i < ids.length; i++) {
            // Each book's info is fetched from BookApi by id and saved with its index as sequence,
            // so shelve("b01", "b03") stores sequences 0 and 1. The first argument to saveBook is
            // always 3.
            BookshelfManager.getInstance().saveBook(3, new ShelfBook(BookApi.getInstance().getBookInfo(ids[i]), i));
        }
    }

    static c_2 adapter(View root, int listId) {
        return (c_2) ((RecyclerView) root.findViewById(listId)).getAdapter();
    }

    static c_2 filled(View root, int listId) {
        // The view lookup is checked first because the list may not be inflated yet when the wait
        // begins.
        TestSupport.waitUntil(() -> root.findViewById(listId) != null && adapter(root, listId).q().size() > 0);
        return adapter(root, listId);
    }

    /** The laid-out row at an adapter position (headers count). */
    static View row(View root, int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Scrolling, idling and then forcing a layout pass make sure the position has a laid-out
        // view; findViewByPosition returns null for positions that are not laid out.
        list.scrollToPosition(position);
        TestSupport.idle();
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Waits until the image shows the stand-in server's cover of that colour. */
    static void waitForCover(ImageView image, int rgb) {
        // getPixel returns ARGB, so the expected value is rgb with full alpha added, as in
        // 0xFF000000 | 0xC0392B.
        TestSupport.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == (0xFF000000 | rgb));
    }

    static Intent next(Class<? extends Activity> expected) {
        TestSupport.idle();
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static AlertDialog dialog() {
        TestSupport.idle();
        // The latest dialog is cast to the support AlertDialog so tests can reach its list view
        // and buttons.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
