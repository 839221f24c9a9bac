/*
 * Robolectric tests of the settings screens: the setting screen's rows start their screens, the
 * disclaimer shows its resource text, and the history list orders books by last read, opens a
 * book's detail and clears everything after a confirm dialog. Each test starts from an emptied
 * history table. addHistory writes through HistoryManager, then polls the DAO until the new read
 * time appears, so the list order is known in advance. The layout and clickButton helpers make
 * list rows clickable and press AlertDialog buttons.
 */
package com.valtabex.reader.core.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.setting.activity.DisclaimerActivity;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;
import com.valtabex.reader.core.setting.activity.HistoryBookListActivity;
import com.valtabex.reader.core.setting.activity.SettingActivity;
import com.valtabex.reader.core.setting.adapter.HistoryBookListAdapter;
import com.valtabex.reader.core.setting.data.entity.HistoryBook;
import com.valtabex.reader.core.setting.manager.HistoryManager;
import com.valtabex.reader.core.setting.repository.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.valtabex.reader.TestSupport.idle;
import static com.valtabex.reader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void setUp() {
        // Empties the history table so that rows left by an earlier test cannot change the exact
        // counts checked below.
        SettingManager.getInstance().getHistoryDao().deleteAll();
    }

    @Test
    public void settingOpensHistoryDownloadsAndDisclaimer() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        assertOpens(activity, R.id.setting_history, HistoryBookListActivity.class);
        assertOpens(activity, R.id.setting_download, DownloadListActivity.class);
        assertOpens(activity, R.id.setting_disclaimer, DisclaimerActivity.class);
        // The whole label is compared, prefix included.
        assertEquals("Version 4.9.0", ((TextView) activity.findViewById(R.id.setting_version)).getText().toString());
        // This screen is checked without polling, unlike the disclaimer and history screens below.
        assertEquals(BaseActivity.STATE_CONTENT, activity.getViewState());
    }

    @Test
    public void disclaimerShowsItsText() {
        DisclaimerActivity activity = Robolectric.setupActivity(DisclaimerActivity.class);

        waitUntil(() -> activity.getViewState() == BaseActivity.STATE_CONTENT);
        // Compares against the resource string, so the test follows any change to the text in
        // resources.
        assertEquals(activity.getString(R.string.disclaimer_content),
                ((TextView) activity.findViewById(R.id.disclaimer_content)).getText().toString());
    }

    @Test
    public void historyListsBooksNewestFirstOpensDetailAndClears() throws Exception {
        // b2 is read after b1, then b1 again: b1 moves back to the top.
        addHistory("b1", "First");
        addHistory("b2", "Second");
        addHistory("b1", "First");

        HistoryBookListActivity activity = Robolectric.setupActivity(HistoryBookListActivity.class);
        RecyclerView list = activity.findViewById(R.id.history_book_list_recycler_view);
        HistoryBookListAdapter adapter = (HistoryBookListAdapter) list.getAdapter();
        waitUntil(() -> activity.getViewState() == BaseActivity.STATE_CONTENT);
        // g takes a data index; b1 at index 0 with a count of 2 shows that re-reading b1 moved its
        // row up rather than adding a second one.
        assertEquals("b1", adapter.g(0).id);
        assertEquals("b2", adapter.g(1).id);
        assertEquals(2, adapter.getItemCount());

        // Until the list is measured and laid out, findViewHolderForAdapterPosition can return
        // null for row 1.
        layout(list);
        // Row 1 is b2; its click is expected to start BookDetailActivity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(BookDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View clean = activity.findViewById(R.id.common_title_bar_right);
        assertEquals(View.VISIBLE, clean.getVisibility());
        // The clear button must bring up a showing dialog; its positive button confirms the clear.
        clean.performClick();
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // After clearing, the test checks the empty state, an empty adapter, a hidden clear
        // button, a closed dialog and an empty DAO.
        waitUntil(() -> activity.getViewState() == BaseActivity.STATE_EMPTY);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.GONE, clean.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SettingManager.getInstance().getHistoryDao().queryAll().isEmpty());
    }

    private static void addHistory(String id, String name) throws InterruptedException {
        // now is taken before the write, so only a read time at or after it passes; for b1's
        // second call this keeps the old row from its first call from passing.
        long now = System.currentTimeMillis();
        HistoryManager.getInstance().addHistory(id, name, "Author " + id, null);
        waitUntil(() -> {
            HistoryBook book = SettingManager.getInstance().getHistoryDao().query(id);
            return book != null && book.readTime >= now;
        });
        // Read times are in milliseconds; keep them apart.
        Thread.sleep(5);
    }

    /**
     * Measures the view at exactly 1080 by 1920 pixels and lays it out at the origin, so a
     * RecyclerView creates holders for the rows that fit.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE; the newest dialog must
     * be showing.
     */
    static void clickButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        // The dialog delivers the click through the main looper.
        idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call in a row checks only the
     * screen started by its own click.
     */
    private static void assertOpens(Activity activity, int rowId, Class<?> screen) {
        activity.findViewById(rowId).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
