/*
 * Keeps the reading screen's device state in line with reader settings and loads chapter catalogs
 * off the caller's path. The screen-on methods add or clear FLAG_KEEP_SCREEN_ON on the activity
 * window, timing the clear with a shared Handler and lastActiveTime. The receiver and observer
 * methods forward battery level and time ticks to a ReaderPageCallback, and follow system
 * brightness while auto brightness is on. Catalog and source changes run through runAsync, query
 * BookApi and the local DAOs, and report a BookmarkLoadEvent or ReaderStateEvent through
 * postEvent.
 */
package com.valtabex.reader.core.reader.manager;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.index.activity.BookCatalogActivity;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.model.BookSource;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.event.BookmarkLoadEvent;
import com.valtabex.reader.core.reader.event.ReaderStateEvent;
import com.valtabex.reader.core.reader.page.ReaderBook;
import com.valtabex.reader.core.reader.page.ReaderPageCallback;
import com.valtabex.reader.core.reader.utils.BrightnessUtils;

import java.util.ArrayList;
import java.util.List;

public class BookReaderController extends BaseManager {

    private final static String TAG = "BookReaderController";

    /**
     * Kept so that unregisterReceivers can hand back the same instance. It is set to null
     * afterwards, which makes a second unregister call do nothing.
     */
    private BroadcastReceiver batteryReceiver;
    private ContentObserver brightnessObserver;
    /**
     * Created lazily in keepScreenOn and bound to that thread's Looper. cancelKeepScreenOn and
     * resumeScreenOn use it without a null check, so keepScreenOn must run first, also after
     * reset.
     */
    private Handler handler;
    private boolean observerRegistered = false;
    private static final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private static final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private static final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");


    // 上次有操作后活动的时间
    private long lastActiveTime;

    /**
     * The stored ScreenOnType time, in milliseconds as postDelayed expects, picks the mode. Below
     * zero keeps the screen on with no timeout; above zero keeps it on and schedules
     * clearScreenOnFlag; zero clears the flag at once. Every branch drops pending callbacks, so
     * each call restarts the countdown: with 300000, the flag goes five minutes after the latest
     * call.
     */
    public void keepScreenOn(final BookReaderActivity activity) {

        if (handler == null) {
            handler = new Handler();
        }
        int time = ReaderSettings.getInstance().getScreenOnType().time;
        if (time < 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacksAndMessages(null);
        } else if (time > 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                clearScreenOnFlag(activity);
            }, time);
        } else {
            handler.removeCallbacksAndMessages(null);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        lastActiveTime = System.currentTimeMillis();
    }

    private static void clearScreenOnFlag(BookReaderActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void cancelKeepScreenOn(final BookReaderActivity activity) {
        handler.removeCallbacksAndMessages(null);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Acts only when more than 60000 ms have passed since lastActiveTime. A call 30 s after the
     * last activity changes nothing; one 90 s after re-adds the flag and restarts the timer when
     * time is positive. Zero and negative times leave the window alone, but lastActiveTime still
     * moves forward.
     */
    public void resumeScreenOn(final BookReaderActivity activity) {
        // 1min 内无操作不管
        if (System.currentTimeMillis() - lastActiveTime > 60 * 1000) {
            int time = ReaderSettings.getInstance().getScreenOnType().time;
            if (time > 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> {
                    clearScreenOnFlagDelayed(activity);
                }, time);
            }
            lastActiveTime = System.currentTimeMillis();
        }
    }

    private static void clearScreenOnFlagDelayed(BookReaderActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 注册广播：电池和时间
     */
    public void registerReceivers(final BookReaderActivity activity, final ReaderPageCallback callback) {
        // The window brightness is set from saved settings, either auto or the stored level, each
        // time receivers are registered.
        applyBrightness(activity);

        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // A missing level extra reads as 0.
                    int level = intent.getIntExtra("level", 0);
                    callback.onBatteryChanged(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    callback.onTimeTick();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_BATTERY_CHANGED is sticky, so registering normally delivers the current level
        // right away. ACTION_TIME_TICK arrives once a minute and only reaches receivers registered
        // in code, as here.
        activity.registerReceiver(batteryReceiver, intentFilter);
    }

    private void applyBrightness(BookReaderActivity activity) {
        if (ReaderSettings.getInstance().isBrightnessAuto()) {
            BrightnessUtils.enableAutoBrightness(activity);
        } else {
            BrightnessUtils.setBrightness(activity, ReaderSettings.getInstance().getBrightness());
        }
    }

    public void unregisterReceivers(final BookReaderActivity activity) {
        if (batteryReceiver != null) {
            activity.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;

        }
    }

    /**
     * 注册亮度观察者
     */
    public void registerBrightnessObserver(final BookReaderActivity activity) {
        // A registered observer is kept, so that unregisterBrightnessObserver reaches it.
        if (observerRegistered) {
            return;
        }
        brightnessObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // The one-argument form passes a null Uri, which matches none of the branches
                // below, so such notifications are ignored.
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Changes the app makes itself, and any change while the reader uses manual
                // brightness, are ignored. A manually chosen level is therefore never replaced by
                // the system value.
                if (selfChange || !ReaderSettings.getInstance().isBrightnessAuto()) {
                    return;
                }

                // A mode change alone does nothing. A level change copies the system brightness
                // only while system auto-adjust is off, and an adjustment change re-enables auto
                // brightness only while it is on.
                if (brightnessModeUri.equals(uri)) {
                    // nothing to do
                } else if (brightnessUri.equals(uri) && !BrightnessUtils.isAutoAdjust(activity)) {
                    BrightnessUtils.setBrightness(activity, BrightnessUtils.readSystemBrightness(activity));
                } else if (autoBrightnessAdjUri.equals(uri) && BrightnessUtils.isAutoAdjust(activity)) {
                    BrightnessUtils.enableAutoBrightness(activity);
                }
            }
        };
        try {
            if (!observerRegistered) {
                ContentResolver contentResolver = activity.getContentResolver();
                contentResolver.unregisterContentObserver(brightnessObserver);
                contentResolver.registerContentObserver(brightnessModeUri, false, brightnessObserver);
                contentResolver.registerContentObserver(brightnessUri, false, brightnessObserver);
                contentResolver.registerContentObserver(autoBrightnessAdjUri, false, brightnessObserver);
                // Set only after all three registrations succeed. If one throws, the flag stays
                // false and the error is only logged, so a later call builds a new observer and
                // tries again.
                observerRegistered = true;
            }
        } catch (Throwable e) {
            KLog.e(TAG, "register mBrightObserver error! " + e);
        }
    }

    /**
     * 注销亮度观察者
     */
    public void unregisterBrightnessObserver(final BookReaderActivity activity) {
        try {
            if (brightnessObserver != null && observerRegistered) {
                activity.getContentResolver().unregisterContentObserver(brightnessObserver);
                observerRegistered = false;
            }
        } catch (Throwable e) {
            KLog.e(TAG, "unregister BrightnessObserver error! " + e);
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Only clears references: nothing is unregistered and no pending callback is removed.
        // Unregister and cancel first, or those registrations can no longer be reached from this
        // object.
        batteryReceiver = null;
        brightnessObserver = null;
        handler = null;
        observerRegistered = false;
    }

    ///////////////////////////////////////////////////////


    public void loadCatalogAsync(final ReaderBook book, final boolean refresh) {
        runAsync(() -> {
            loadCatalog(book, refresh);
        });
    }

    /**
     * For a shelf book, the local chapters and bookmarks fill the event first, so they are still
     * posted if the fetch below fails. A refresh drops bookmarks and reading progress both from
     * the event and from storage, but keeps the local chapters until the fetch replaces them.
     */
    private void loadCatalog(final ReaderBook book, final boolean refresh) {

        BookmarkLoadEvent event = new BookmarkLoadEvent();
        if (book.isCollected) {
            List<BookChapter> chapters = ReaderSettings.getInstance().getChapterDao().queryByBookId(book.id);
            List<Bookmark> bookmarks = ReaderSettings.getInstance().getBookmarkDao().queryByBookId(book.id);
            event.chapters = chapters;
            event.bookmarks = bookmarks;
            event.allCached = allChaptersCached(chapters);

            if (refresh) {
                event.bookmarks = new ArrayList<>();
                ReaderSettings.getInstance().getBookmarkDao().removeByBookId(book.id);
                ReaderSettings.getInstance().getReadProgress().deleteById(book.id);
            }
        }
        fetchCatalogFromIndex(book, event);
    }

    private void fetchCatalogFromIndex(final ReaderBook book, BookmarkLoadEvent event) {

        try {
            BookApi bookApi = BookApi.getInstance();
            BookSource catalog = bookApi.getChapter(book.id, book.custBookSourceId);
            if (catalog.ok) {
                book.custBookSourceId = catalog._id;
                book.custBookSourceType = catalog.contentType;
                book.custBookCrawlerInfo = catalog.getCrawlerInfo();
            }

            List<BookChapter> chapters = bookApi.cacheChapters(catalog, book.id, catalog._id, book.isCollected);
            event.chapters = chapters;
            event.allCached = allChaptersCached(chapters);
        } catch (ServerException e) {
            KLog.e(e);
        }

        // 0 is set whenever chapters exist, from the network or the local list. The next check
        // runs afterwards, so a source id without crawler info ends as -1000 even with chapters.
        // Otherwise the code keeps the value BookmarkLoadEvent starts with.
        if (event.chapters != null && !event.chapters.isEmpty()) {
            event.resultCode = 0;
        }
        // 有书源但缺少抓取信息时标记为失败
        if (!TextUtils.isEmpty(book.custBookSourceId) && book.custBookCrawlerInfo == null) {
            event.resultCode = -1000;
        }

        postEvent(event);
    }

    /**
     * True only for a non-empty list in which every chapter reports isCached. Two chapters with
     * the second not cached give false, and null or an empty list also gives false.
     */
    private boolean allChaptersCached(List<BookChapter> chapters) {
        boolean result = true;
        if (chapters == null || chapters.isEmpty()) {
            result = false;
        } else {
            for (int i=0; i<chapters.size(); i++) {
                BookChapter chapter = chapters.get(i);
                if (!chapter.isCached()) {
                    return false;
                }
            }
        }
        return result;
    }


    public void changeSourceAsync(final ReaderBook book, final int position, final BookSourceInfo.BookSourceItem item) {
        runAsync(() -> {
            changeSource(item, book, position);
        });
    }

    /**
     * On success, the event carries the new catalog, its chapters, the chosen item and the
     * caller's position with resultCode 0. A ServerException from either BookApi call leaves these
     * at their defaults, and the event is still posted.
     */
    private void changeSource(final BookSourceInfo.BookSourceItem item, final ReaderBook book, final int position) {

        ReaderStateEvent event = new ReaderStateEvent();

        String sourceId = item._id;
        try {
            BookSource catalog = BookApi.getInstance().getChapter(book.id, sourceId);
            List<BookChapter> chapters = BookApi.getInstance().cacheChapters(catalog, book.id, sourceId, book.isCollected);
            boolean cached = allChaptersCached(chapters);

            // Only a collected book actually found on the shelf gets the new source bound, and
            // only then are its bookmarks and reading progress deleted.
            if (book.isCollected) {
                ShelfBook dbBook = BookshelfManager.getInstance().getBook(book.id);
                if (dbBook != null) {
                    BookshelfManager.getInstance().bindCustomSource(book.id, item, new BookCatalogActivity.BookSourceSnapshot(catalog));
                    ReaderSettings.getInstance().getBookmarkDao().removeByBookId(book.id);
                    ReaderSettings.getInstance().getReadProgress().deleteById(book.id);
                }
            }


            event.resultCode = 0;
            event.chapters = chapters;
            // fromCache is always false here.
            event.allCached = cached;
            event.bookInfo = item;
            event.catalog = catalog;
            event.fromCache = false;
            event.position = position;
        } catch (ServerException e) {
            KLog.e(e);
        }

        postEvent(event);
    }


}
