/*
 * Runs BookReaderActivity under Robolectric against the test book server. Each test builds a
 * ReaderBook from server book info or the shelf, clears its saved progress and opens the reader at
 * a chapter. It then waits until a page is shown: the title matches, the state view is gone and
 * content is present. Taps use performClick followed by an idle of the main looper, while
 * title-bar controls get a real touch once the menu is shown. Assertions read the page views and
 * what ReaderSettings has stored, such as progress, cached chapters, bookmarks and options.
 */
package com.valtabex.reader.core.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.core.index.activity.BookApiAndSourceListActivity;
import com.valtabex.reader.core.index.activity.BookCatalogActivity;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.manager.BookReaderController;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.reader.page.ReaderBook;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed screen size keeps the page layout, and so the page counts the tests rely on, the same on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BookReaderActivityTest {

    private BookServer server;
    private ReaderSettings settings;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The settings singleton is shared with the activity; tests use it to seed cached chapters
        // and to read back progress, bookmarks and options.
        settings = ReaderSettings.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ReaderBook detailBook(String id) throws Exception {
        // Fetches book info from the server and wraps it for the reader.
        return new ReaderBook(BookApi.getInstance().getBookInfo(id));
    }

    private ActivityController<BookReaderActivity> open(ReaderBook book, int chapter) {
        // Deleting saved progress first makes the reader open at the given chapter rather than
        // where an earlier test left off.
        settings.getReadProgress().deleteById(book.id);
        // setup() takes the activity through create, start and resume before returning the
        // controller.
        return Robolectric.buildActivity(BookReaderActivity.class, BookReaderActivity.createIntentAtChapter(
                RuntimeEnvironment.getApplication(), book, chapter, false)).setup();
    }

    private void cacheLongChapter(String bookId, String title) throws Exception {
        // Sixty lines make the chapter span several pages at this screen size, and saving it to
        // the chapter cache makes the reader show this text.
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            text.append("Line ").append(i).append(" of a long chapter.\n");
        }
        settings.saveChapter(bookId, title, text.toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForPage(Activity activity, String title) {
        // The state view going away and content appearing mark the page as loaded, not only
        // titled.
        TestSupport.waitUntil(() -> text(activity, R.id.book_reader_page_title).equals(title)
                && activity.findViewById(R.id.book_reader_page_state).getVisibility() == View.GONE
                && !text(activity, R.id.book_reader_page_content).isEmpty());
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, so the caller sees its effect.
        TestSupport.idle();
    }

    // The title bar shows with the menu; its words take a real touch.
    private static void touchTitleBar(Activity activity, int id) {
        if (activity.findViewById(R.id.book_reader_top_menu).getVisibility() != View.VISIBLE) {
            tap(activity, R.id.book_reader_touch_menu);
        }
        TestSupport.touch(activity.findViewById(id));
    }

    private static void tapFirstRow(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.idle();
    }

    private static int pageCount(Activity activity) {
        // The page number reads current/total, so "3/7" gives 7.
        return Integer.parseInt(text(activity, R.id.book_reader_page_number).split("/")[1]);
    }

    // Turns until the title changes (an ad page may come first).
    private static void turnToNextChapter(Activity activity) {
        String title = text(activity, R.id.book_reader_page_title);
        // Stops at the first title change and gives up after three taps.
        for (int i = 0; i < 3 && title.equals(text(activity, R.id.book_reader_page_title)); i++) {
            tap(activity, R.id.book_reader_touch_next);
        }
    }

    @Test
    public void opensShelfBookAtSavedProgressFromJsonSource() throws Exception {
        // The book goes on the shelf first so the ReaderBook is built from the shelf entry.
        BookshelfManager.getInstance().saveBook(3, new ShelfBook(BookApi.getInstance().getBookInfo("b01")));
        ReaderBook book = new ReaderBook(BookshelfManager.getInstance().getBook("b01"));
        // Progress points at chapter index 1, the second chapter, and page 99, past its single
        // page. The reader shows 1/1, so the page is clamped to the last one.
        settings.getReadProgress().createOrUpdate(new BookRecord("b01", 1, 99));

        BookReaderActivity activity = Robolectric.buildActivity(BookReaderActivity.class,
                BookReaderActivity.createIntent(RuntimeEnvironment.getApplication(), book)).setup().get();
        waitForPage(activity, "Chapter 2 Roads That Move");

        assertTrue(text(activity, R.id.book_reader_page_content).startsWith("By morning the road to Calder"));
        assertEquals("1/1", text(activity, R.id.book_reader_page_number));
        // The title bar shows the chapter link of source s01a.
        assertTrue(text(activity, R.id.book_reader_title_bar_link_url).contains("/chapter/s01a/2"));
        // Opening writes the chapter to the file cache and stores the book's four catalog entries
        // in the chapter table.
        assertTrue(ChapterFileUtils.isChapterCached("b01", "Chapter 2 Roads That Move"));
        assertEquals(4, settings.getChapterDao().queryByBookId("b01").size());
    }

    @Test
    public void opensDetailBookAtChosenChapterFromHtmlSourceWithoutFilteredText() throws Exception {
        // Chapter index 2 is the third chapter.
        BookReaderActivity activity = open(detailBook("b03"), 2).get();
        waitForPage(activity, "Chapter 3 The Second Voice");

        String content = text(activity, R.id.book_reader_page_content);
        assertTrue(content.startsWith("A second voice answered the first"));
        // The HTML chapter is filtered before display, so no advertisement text reaches the page.
        assertFalse(content.contains("Advertisement"));
        assertTrue(ChapterFileUtils.isChapterCached("b03", "Chapter 3 The Second Voice"));
    }

    @Test
    public void showsFailureAndRetriesTheCatalog() throws Exception {
        ReaderBook book = detailBook("b15");
        // The base URL is made unreachable before opening, so the catalog request fails and the
        // state view shows the failure text.
        HttpUtil.setBaseUrl("http://127.0.0.1:1");
        BookReaderActivity activity = open(book, 0).get();
        TestSupport.waitUntil(() -> text(activity, R.id.book_reader_page_state)
                .equals(activity.getString(R.string.reader_load_failed)));

        HttpUtil.setBaseUrl(server.getBaseUrl());
        // With the real URL back, tapping the state view retries the catalog, and the first
        // chapter then loads.
        tap(activity, R.id.book_reader_page_state);
        waitForPage(activity, "Chapter 1 Fallen Trees");

        // A chapter that fails to download shows the failure, and a tap fetches it again.
        int port = server.getPort();
        // The port saved just before lets BookServer.start reopen at the same base URL the reader
        // uses.
        server.stop();
        // The next chapter has to be downloaded, which fails while the server is down.
        tap(activity, R.id.book_reader_next_chapter);
        TestSupport.waitUntil(() -> text(activity, R.id.book_reader_page_state)
                .equals(activity.getString(R.string.reader_load_failed)));
        server = BookServer.start(port);
        tap(activity, R.id.book_reader_page_state);
        waitForPage(activity, "Chapter 2 Stone Arches");
    }

    @Test
    public void brightnessObserverRegisteredTwiceIsGoneAfterUnregister() throws Exception {
        BookReaderActivity activity = open(detailBook("b15"), 0).get();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Observers the activity already registered are counted first, so the check covers only
        // the controller's own.
        int observers = shadowOf(activity.getContentResolver()).getContentObservers(uri).size();
        BookReaderController readerController = new BookReaderController();
        readerController.registerBrightnessObserver(activity);
        readerController.registerBrightnessObserver(activity);
        // Two registrations followed by one unregister must leave none of this controller's
        // observers behind.
        readerController.unregisterBrightnessObserver(activity);
        assertEquals(observers, shadowOf(activity.getContentResolver()).getContentObservers(uri).size());
    }

    @Test
    public void turnsPagesAcrossChaptersAndRestoresProgress() throws Exception {
        ReaderBook book = detailBook("b04");
        cacheLongChapter("b04", "Chapter 1 Brass Gulls");
        ActivityController<BookReaderActivity> controller = open(book, 0);
        BookReaderActivity activity = controller.get();
        waitForPage(activity, "Chapter 1 Brass Gulls");
        int pages = pageCount(activity);
        assertTrue(pages > 1);

        // From page 1, pages-1 taps reach the last page.
        for (int i = 1; i < pages; i++) {
            tap(activity, R.id.book_reader_touch_next);
        }
        assertEquals(pages + "/" + pages, text(activity, R.id.book_reader_page_number));
        // Past the last page the reader moves to the next chapter and saves chapter index 1 as
        // progress.
        turnToNextChapter(activity);
        waitForPage(activity, "Chapter 2 The Stalled Crane");
        assertEquals(1, settings.getReadProgress().query("b04").chapter);

        // Going back from the first page of chapter 2 lands on the last page of chapter 1.
        tap(activity, R.id.book_reader_touch_prev);
        waitForPage(activity, "Chapter 1 Brass Gulls");
        assertEquals(pages + "/" + pages, text(activity, R.id.book_reader_page_number));
        // One more step back, then the activity is torn down, and the stored progress is checked
        // after that.
        tap(activity, R.id.book_reader_touch_prev);
        controller.pause().stop().destroy();
        BookRecord record = settings.getReadProgress().query("b04");
        assertEquals(0, record.chapter);
        // Stored pages are zero-based, so with 4 pages the record holds 2, the page before the
        // last, and the reopened reader shows 3/4.
        assertEquals(pages - 2, record.page);

        // Opening without a chapter resumes from the saved progress.
        BookReaderActivity reopened = Robolectric.buildActivity(BookReaderActivity.class,
                BookReaderActivity.createIntent(RuntimeEnvironment.getApplication(), book)).setup().get();
        waitForPage(reopened, "Chapter 1 Brass Gulls");
        assertEquals((pages - 1) + "/" + pages, text(reopened, R.id.book_reader_page_number));
    }

    @Test
    public void catalogDrawerSortsAndOpensTheTappedChapter() throws Exception {
        BookReaderActivity activity = open(detailBook("b08"), 0).get();
        waitForPage(activity, "Chapter 1 Blind Spot");

        tap(activity, R.id.book_reader_open_catalog);
        // After sorting, the first row is the last of the three chapters, so tapping it opens
        // Chapter 3.
        tap(activity, R.id.book_reader_drawer_sort);
        RecyclerView list = activity.findViewById(R.id.book_reader_drawer_catalog_list);
        assertEquals(3, ((c_2<?, ?>) list.getAdapter()).q().size());
        tapFirstRow(activity, R.id.book_reader_drawer_catalog_list);
        waitForPage(activity, "Chapter 3 Handoff");
    }

    @Test
    public void addsBookmarkAndJumpsBackToIt() throws Exception {
        ReaderBook book = detailBook("b12");
        // Old bookmarks for the book are removed so the count below is only the new one.
        settings.getBookmarkDao().removeByBookId("b12");
        cacheLongChapter("b12", "Chapter 1 Arrival");
        BookReaderActivity activity = open(book, 0).get();
        waitForPage(activity, "Chapter 1 Arrival");
        // Moving to page 2 makes the bookmark point somewhere other than the chapter start.
        tap(activity, R.id.book_reader_touch_next);
        tap(activity, R.id.book_reader_touch_menu);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.book_reader_top_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.book_reader_bottom_menu).getVisibility());
        // The page number the bookmark should bring back.
        String page = text(activity, R.id.book_reader_page_number);

        touchTitleBar(activity, R.id.book_reader_title_bar_bookmark);
        assertEquals(1, settings.getBookmarkDao().queryByBookId("b12").size());
        tap(activity, R.id.book_reader_next_chapter);
        waitForPage(activity, "Chapter 2 The Drawer");

        tap(activity, R.id.book_reader_open_bookmarks);
        // The only bookmark is in the first row, and tapping it returns to its chapter and page.
        tapFirstRow(activity, R.id.book_reader_drawer_bookmark_list);
        waitForPage(activity, "Chapter 1 Arrival");
        assertEquals(page, text(activity, R.id.book_reader_page_number));
    }

    @Test
    public void changesSourceFromTheTitleBar() throws Exception {
        BookReaderActivity activity = open(detailBook("b01"), 0).get();
        waitForPage(activity, "Chapter 1 The Burnt Map");

        touchTitleBar(activity, R.id.book_reader_title_bar_cover);
        // The cover starts the source list for a result, which the test then answers itself.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookApiAndSourceListActivity.class.getName(), started.getComponent().getClassName());
        // The second source of b01 is fetched from the server, and the result asks for catalog
        // index 1, the second chapter.
        BookSourceInfo.BookSourceItem html = HttpUtil.doGet(new BookSourceInfo.BookSourceListRequest("b01")).get(1);
        Intent data = new Intent()
                .putExtra(BookCatalogActivity.extraCatalogIndex, 1)
                .putExtra(BookApiAndSourceListActivity.extraApiSourceItem, new SourceSelection(html, false));
        // receiveResult delivers the answer as if the source list had returned it, and the reader
        // switches to source s01b at that chapter.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);

        TestSupport.waitUntil(() -> text(activity, R.id.book_reader_title_bar_link_url).contains("/chapter/s01b/2"));
        waitForPage(activity, "Chapter 2 Roads That Move");
        assertFalse(text(activity, R.id.book_reader_page_content).contains("Advertisement"));
    }

    @Test
    public void turnsPagesAutomatically() throws Exception {
        cacheLongChapter("b05", "Chapter 1 Line 4471");
        BookReaderActivity activity = open(detailBook("b05"), 0).get();
        waitForPage(activity, "Chapter 1 Line 4471");

        touchTitleBar(activity, R.id.book_reader_title_bar_auto);
        // Advancing the main looper clock by the auto-flip time lets one automatic flip happen, to
        // page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(settings.getAutoFlipTime()));
        assertTrue(text(activity, R.id.book_reader_page_number).startsWith("2/"));
        // A second touch stops auto flip, so another interval leaves the page at 2.
        touchTitleBar(activity, R.id.book_reader_title_bar_auto);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(settings.getAutoFlipTime()));
        assertTrue(text(activity, R.id.book_reader_page_number).startsWith("2/"));
    }

    @Test
    public void settingsApplyAtOnceAndAreKept() throws Exception {
        ReaderBook book = detailBook("b06");
        cacheLongChapter("b06", "Chapter 1 The Vow");
        ActivityController<BookReaderActivity> controller = open(book, 0);
        BookReaderActivity activity = controller.get();
        waitForPage(activity, "Chapter 1 The Vow");
        // The size decides the direction of the change: below 40 it grows, otherwise it shrinks,
        // and newSize mirrors this with a step of 2.
        int size = settings.getTextSize();
        TextView content = activity.findViewById(R.id.book_reader_page_content);

        tap(activity, R.id.book_reader_open_settings);
        tap(activity, size < 40 ? R.id.book_reader_setting_text_bigger : R.id.book_reader_setting_text_smaller);
        tap(activity, R.id.book_reader_setting_night);
        tap(activity, R.id.book_reader_setting_landscape);
        tap(activity, R.id.book_reader_setting_volume);
        int newSize = size < 40 ? size + 2 : size - 2;
        assertEquals(newSize, settings.getTextSize());
        // TextView reports its size in pixels, so the stored size is multiplied by scaledDensity.
        assertEquals(newSize * activity.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01);
        assertEquals(activity.getColor(R.color.reader_night_bg),
                ((ColorDrawable) activity.findViewById(R.id.book_reader_page).getBackground()).getColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // With volume paging on, volume down turns to page 2.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(text(activity, R.id.book_reader_page_number).startsWith("2/"));
        // Tearing down and reopening the same book shows whether the choices were kept.
        controller.pause().stop().destroy();

        BookReaderActivity reopened = open(book, 0).get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.book_reader_setting_night)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.book_reader_setting_volume)).isChecked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reopened.getRequestedOrientation());
        // These options live in ReaderSettings, which other tests share; they are turned off again
        // and checked there.
        tap(reopened, R.id.book_reader_setting_night);
        tap(reopened, R.id.book_reader_setting_landscape);
        tap(reopened, R.id.book_reader_setting_volume);
        assertFalse(settings.isNightMode() || settings.isLandscape() || settings.isVolumeTurnPage());
    }

    @Test
    public void exitOffersToAddTheBookToTheShelf() throws Exception {
        BookReaderActivity activity = open(detailBook("b17"), 0).get();
        waitForPage(activity, "Chapter 1 January");

        // Leaving the reader with this book brings up a dialog.
        touchTitleBar(activity, R.id.book_reader_title_bar_left_image);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Accepting finishes the activity and puts the book on the shelf with source s17a
        // recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertTrue(activity.isFinishing());
        ShelfBook saved = BookshelfManager.getInstance().getBook("b17");
        assertNotNull(saved);
        assertEquals("s17a", saved.custBookSourceId);
    }
}
