/*
 * Exercises DownloadService through its DownloadBinder. Setup binds the service and registers its
 * binder for bindService, so DownloadListActivity and BookReaderActivity reach the same instance;
 * it also clears both books' chapter files and signs out. A Recorder logs every task and progress
 * callback as a short string into calls. Tests check those strings and their order, task status
 * fields and how many chapter files exist on disk, driving tasks either straight through the
 * binder or through the list and reader screens.
 */
package com.valtabex.reader.core.setting;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.googleplay.GooglePlayHelper;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.dialog.ConfirmDialog;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.page.ReaderBook;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;
import com.valtabex.reader.core.setting.model.DownloadTask;
import com.valtabex.reader.core.setting.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.BookServer;

import static com.valtabex.reader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service is bound for real: Robolectric hands bindService the binder registered here.
 * Book b01 has four chapters at source s01a (JSON); b09 four at s09a (HTML).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private BookServer server;
    private DownloadService.DownloadBinder binder;
    /**
     * Callback log shared by both Recorders, with entries such as "progress:b09:1/4".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        // onBind returns the binder the service gives to clients; the test keeps it to drive tasks
        // directly.
        binder = (DownloadService.DownloadBinder) Robolectric.setupService(DownloadService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        // Two Recorder instances, one per listener type, write to the same calls list.
        binder.addTaskListener(new Recorder());
        binder.addProgressListener(new Recorder());
        // Removing cached chapter files makes cachedChapters count only what this test downloads.
        ChapterFileUtils.deleteBook("b01");
        ChapterFileUtils.deleteBook("b09");
        // The stand-in has no sign-out; every test starts signed out.
        Field signedIn = GooglePlayHelper.class.getDeclaredField("signedIn");
        // The field is private, so it is reset through reflection.
        signedIn.setAccessible(true);
        signedIn.set(GooglePlayHelper.getInstance(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bookAddedFromReaderDownloadsItsChaptersWithProgress() throws Exception {
        // The list, open and empty before, shows the task the reader adds.
        DownloadListActivity activity = Robolectric.setupActivity(DownloadListActivity.class);
        // There is no task yet, so the list shows its empty state.
        assertEquals(BaseActivity.STATE_EMPTY, activity.getViewState());
        ReaderBook book = new ReaderBook(BookApi.getInstance().getBookInfo("b09"));
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class,
                BookReaderActivity.createIntent(RuntimeEnvironment.getApplication(), book)).setup().get();
        // The reader is ready once page content appears. Showing the menu then exposes the
        // download control, which takes a real touch.
        waitUntil(() -> ((TextView) reader.findViewById(R.id.book_reader_page_content)).length() > 0);
        reader.findViewById(R.id.book_reader_touch_menu).performClick();
        TestSupport.touch(reader.findViewById(R.id.book_reader_title_bar_download));
        // The reader's touch added the first and only task.
        DownloadTask task = binder.getTasks().get(0);

        // Once the task finishes, the open list has switched to its content state, and four
        // chapters give progress 4 of 4 and four files.
        waitUntil(() -> task.status == DownloadTask.STATUS_FINISH);
        assertEquals(BaseActivity.STATE_CONTENT, activity.getViewState());
        assertEquals(4, task.total);
        assertEquals(4, task.progress);
        assertEquals(4, cachedChapters("b09"));
        // The reader has cached the first chapter.
        assertEquals("[added:b09, started:b09, start:b09, progress:b09:1/4, progress:b09:2/4, "
                + "progress:b09:3/4, progress:b09:4/4, finished:b09, complete:b09]", calls.toString());
        // The row reflects the finished task: progress text 4/4 and a button reading Finished.
        assertEquals("4/4", rowText(activity, R.id.download_list_item_progress_text));
        assertEquals("Finished", rowText(activity, R.id.download_list_item_button));
    }

    @Test
    public void listButtonAsksToSignInThenPausesAndResumes() {
        // Pausing right after adding leaves the task paused for the list button.
        binder.addTask("b01", "The Ember Cartographer", "s01a");
        binder.pause("b01");
        DownloadTask task = binder.getTasks().get(0);
        DownloadListActivity activity = Robolectric.setupActivity(DownloadListActivity.class);

        // While signed out, the button opens a ConfirmDialog and leaves the task paused.
        tapRow(activity, R.id.download_list_item_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(DownloadTask.STATUS_PAUSE, task.status);
        SettingScreensTest.clickButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(GooglePlayHelper.getInstance().isSignedIn());

        // Once signed in, the button toggles the task: resume to waiting or downloading, pause
        // again, then resume to completion.
        tapRow(activity, R.id.download_list_item_button);
        assertTrue(task.status == DownloadTask.STATUS_WAIT || task.status == DownloadTask.STATUS_DOWNLOADING);
        tapRow(activity, R.id.download_list_item_button);
        assertEquals(DownloadTask.STATUS_PAUSE, task.status);
        tapRow(activity, R.id.download_list_item_button);
        waitUntil(() -> task.status == DownloadTask.STATUS_FINISH);
        assertEquals(4, cachedChapters("b01"));
    }

    @Test
    public void serverErrorFailsTheTask() {
        // An unknown source makes the server request fail, so the task ends in failure and never
        // reports finished.
        binder.addTask("b01", "The Ember Cartographer", "no-such-source");
        DownloadTask task = binder.getTasks().get(0);

        waitUntil(() -> task.status == DownloadTask.STATUS_FAILURE);
        assertTrue(calls.contains("failed:b01"));
        assertFalse(calls.contains("finished:b01"));
    }

    @Test
    public void removeFromTheListDropsTheTask() {
        binder.addTask("b01", "The Ember Cartographer", "s01a");
        binder.pause("b01");
        DownloadListActivity activity = Robolectric.setupActivity(DownloadListActivity.class);

        // The row's delete control asks for confirmation in a dialog.
        tapRow(activity, R.id.download_list_item_delete);
        // Delete is the dialog's first (negative) button.
        SettingScreensTest.clickButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(binder.getTasks().isEmpty());
        // The removed task was at position 0, and the now-empty list returns to its empty state.
        assertTrue(calls.contains("removed:b01:0"));
        assertEquals(BaseActivity.STATE_EMPTY, activity.getViewState());
    }

    @Test
    public void deleteBookRemovesFilesAndAlwaysReportsDeleted() {
        binder.addTask("b01", "The Ember Cartographer", "s01a");
        DownloadTask task = binder.getTasks().get(0);
        waitUntil(() -> task.status == DownloadTask.STATUS_FINISH);
        assertEquals(4, cachedChapters("b01"));

        // Deleting a downloaded book removes its chapter files and its task, and reports both
        // removed and deleted with position 0 and the task.
        binder.deleteBook("b01");
        waitUntil(() -> calls.contains("deleted:b01:0:task"));
        assertEquals(0, cachedChapters("b01"));
        assertTrue(binder.getTasks().isEmpty());
        assertTrue(calls.contains("removed:b01:0"));

        // A shelf book that was never downloaded still gets its report.
        binder.deleteBook("b02");
        // With no task, the report has position -1 and a null task.
        waitUntil(() -> calls.contains("deleted:b02:-1:null"));
    }

    @Test
    public void oneTaskRunsAtATimeInQueueOrder() {
        binder.addTask("b01", "The Ember Cartographer", "s01a");
        binder.addTask("b09", "Letters to the Lighthouse", "s09a");
        DownloadTask first = binder.getTasks().get(0);
        DownloadTask second = binder.getTasks().get(1);
        // Tasks run one at a time: the first starts at once and the second waits.
        assertEquals(DownloadTask.STATUS_DOWNLOADING, first.status);
        assertEquals(DownloadTask.STATUS_WAIT, second.status);
        // On every progress callback, the reporting task is downloading. The other task is waiting
        // while the first runs and finished while the second runs.
        binder.addTaskListener(new DownloadService.TaskListener() {
            @Override
            public void onTaskProgress(int position, String bookId, DownloadTask task) {
                assertEquals(DownloadTask.STATUS_DOWNLOADING, task.status);
                assertEquals(task == first ? DownloadTask.STATUS_WAIT : DownloadTask.STATUS_FINISH,
                        (task == first ? second : first).status);
            }
        });

        waitUntil(() -> second.status == DownloadTask.STATUS_FINISH);
        // The second task starts only after the first has finished.
        assertTrue(calls.indexOf("finished:b01") < calls.indexOf("started:b09"));
    }

    @Test
    public void pauseStopsAfterTheCurrentChapterAndLetsTheNextTaskRun() {
        binder.addTask("b01", "The Ember Cartographer", "s01a");
        binder.addTask("b09", "Letters to the Lighthouse", "s09a");
        // The pause comes right after adding, so b01 stops after at most the chapter in progress,
        // as cachedChapters <= 1 checks, while b09 runs to the end.
        binder.pause("b01");
        DownloadTask first = binder.getTasks().get(0);
        DownloadTask second = binder.getTasks().get(1);

        waitUntil(() -> second.status == DownloadTask.STATUS_FINISH);
        assertEquals(DownloadTask.STATUS_PAUSE, first.status);
        assertTrue(cachedChapters("b01") <= 1);
        assertFalse(calls.contains("finished:b01"));

        // A paused task is queued again and downloads the rest.
        binder.start("b01");
        waitUntil(() -> first.status == DownloadTask.STATUS_FINISH);
        assertEquals(4, cachedChapters("b01"));

        // The reader's button on a listed book adds no second task; a finished one stays so.
        binder.addTask("b01", "The Ember Cartographer", "s01a");
        assertEquals(2, binder.getTasks().size());
        assertEquals(DownloadTask.STATUS_FINISH, first.status);
    }

    private static int cachedChapters(String bookId) {
        // The parent of any chapter file is the book's folder; the title "x" only serves to build
        // that path.
        File bookDir = ChapterFileUtils.getFile(bookId, "x").getParentFile();
        String[] names = bookDir.list();
        // list() returns null when the folder does not exist, which counts as zero.
        return names == null ? 0 : names.length;
    }

    private static View row(DownloadListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.download_recycler_view);
        // Laying the list out gives it a size so its first view holder exists.
        SettingScreensTest.layout(list);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String rowText(DownloadListActivity activity, int id) {
        return ((android.widget.TextView) row(activity).findViewById(id)).getText().toString();
    }

    private static void tapRow(DownloadListActivity activity, int id) {
        row(activity).findViewById(id).performClick();
    }

    /**
     * Each callback appends its name and the book id, plus the position, counts or whether the
     * task was null where the callback has them.
     */
    private class Recorder implements DownloadService.TaskListener, DownloadService.ProgressListener {

        @Override
        public void onTaskAdded(int position, String bookId, DownloadTask task) {
            calls.add("added:" + bookId);
        }

        @Override
        public void onTaskStarted(int position, String bookId, DownloadTask task) {
            calls.add("started:" + bookId);
        }

        @Override
        public void onTaskFinished(int position, String bookId, DownloadTask task) {
            calls.add("finished:" + bookId);
        }

        @Override
        public void onTaskRemoved(int position, String bookId, DownloadTask task) {
            calls.add("removed:" + bookId + ":" + position);
        }

        @Override
        public void onTaskDeleted(int position, String bookId, DownloadTask task) {
            calls.add("deleted:" + bookId + ":" + position + ":" + (task == null ? "null" : "task"));
        }

        @Override
        public void onDownloadStart(int position, String bookId) {
            calls.add("start:" + bookId);
        }

        @Override
        public void onDownloadProgress(int position, String bookId, int current, int max) {
            calls.add("progress:" + bookId + ":" + current + "/" + max);
        }

        @Override
        public void onDownloadComplete(int position, String bookId, int deleteNum) {
            calls.add("complete:" + bookId);
        }

        @Override
        public void onDownloadFailed(int position, String bookId) {
            calls.add("failed:" + bookId);
        }
    }
}
