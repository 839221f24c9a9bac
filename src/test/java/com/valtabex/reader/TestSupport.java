package com.valtabex.reader;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorleza.data.config.ConfigStore;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.BookServer;

import static org.robolectric.Shadows.shadowOf;

// Shared test helpers: the in-process stand-in server, waiting, fresh stores.
public final class TestSupport {

    // Server on a free port, app and SDK base URLs pointed at it; call it first (it resets the stores).
    public static BookServer startServer() {
        resetStores();
        BookServer server = BookServer.start(0);
        HttpUtil.setBaseUrl(server.getBaseUrl());
        ConfigStore.getInstance().setServerUrl(server.getBaseUrl());
        return server;
    }

    // Runs what is queued on the main looper, where events are delivered.
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A finger's tap at the middle of the view, dispatched to its window as a user's would be.
    public static void touch(View view) {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    // Idles the main looper and sleeps until the condition holds; fails after 10 s.
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            LockSupport.parkNanos(20_000_000);
        }
    }

    // Singletons outlive a test, so work, handlers, rows and settings would leak into the next one:
    // waits for the managers' work, drops earlier screens' handlers, reopens every store on the
    // current application (empty files) and closes the old database.
    @SuppressWarnings("unchecked")
    public static void resetStores() {
        try {
            Field executorField = BaseManager.class.getDeclaredField("executor");
            executorField.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) executorField.get(null);
            waitUntil(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
            Field handlersField = EventHandler.class.getDeclaredField("handlers");
            handlersField.setAccessible(true);
            List<EventHandler> handlers = (List<EventHandler>) handlersField.get(null);
            synchronized (handlers) {
                handlers.clear();
            }
            Field storesField = BaseManager.class.getDeclaredField("stores");
            storesField.setAccessible(true);
            Field databaseField = ContentManager.class.getDeclaredField("database");
            databaseField.setAccessible(true);
            Map<Class<?>, ContentManager> stores = (Map<Class<?>, ContentManager>) storesField.get(null);
            synchronized (stores) {
                for (ContentManager store : stores.values()) {
                    OrmLiteSqliteOpenHelper old = (OrmLiteSqliteOpenHelper) databaseField.get(store);
                    store.open(CommonUtil.context);
                    if (old != null) {
                        old.close();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
