/*
 * Drives the launcher activity under Robolectric and checks the bookshelf screen end to end. start
 * builds MainActivity, shelf waits for the "bookshelf" fragment to leave its loading state, and
 * rows waits for the shelf list to fill. Each test puts books on the shelf with the inherited
 * shelve helper, then clicks views and checks the next started activity, the row order, or what
 * the BookshelfManager singleton has stored. Tests that call start twice depend on the shelf and
 * its display mode outliving the first activity.
 */
package com.valtabex.reader.core.index;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.activity.MainActivity;
import com.valtabex.reader.core.index.activity.SearchActivity;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.fragment.BookshelfFragment;
import com.valtabex.reader.core.index.fragment.RankingFragment;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.page.ReaderBook;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;
import com.valtabex.reader.core.setting.activity.SettingActivity;

import org.junit.*;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.*;

public class LauncherAndShelfTest extends Screens {

    private static final int LIST = R.id.bookshelf_recycler_view;

    /**
     * The fragment is found by its tag, so this relies on MainActivity adding it as "bookshelf".
     * Waiting until the state is no longer STATE_LOADING keeps the assertions from racing the
     * shelf load.
     */
    private static BookshelfFragment shelf(MainActivity main) {
        BookshelfFragment fragment = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        TestSupport.waitUntil(() -> fragment.getState() != BaseActivity.STATE_LOADING);
        return fragment;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * This goes through filled, which blocks until the list has at least one item, so it is only
     * called after books have been shelved.
     */
    private static List<ShelfBook> rows(BookshelfFragment fragment) {
        return filled(fragment.getView(), LIST).q();
    }

    @Test
    public void launcherShowsBookshelfTabThenSwitchesTabs() {
        MainActivity main = start();
        BookshelfFragment fragment = shelf(main);
        List<ShelfBook> books = BookshelfManager.getInstance().getAllBooks();
        // This test shelves nothing itself, so the expected state follows whatever the manager
        // holds: an empty list means STATE_EMPTY, and any books mean STATE_CONTENT.
        assertEquals(books.isEmpty() ? BaseActivity.STATE_EMPTY : BaseActivity.STATE_CONTENT, fragment.getState());
        assertEquals(books.size(), adapter(fragment.getView(), LIST).q().size());
        assertTrue(fragment.isVisible() && main.findViewById(R.id.main_tab_bookshelf).isSelected());
        // The category fragment must not exist at launch, because only the bookshelf tab has been
        // opened.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("category"));

        // Switching to the ranking tab shows a RankingFragment and only hides the bookshelf
        // fragment, which keeps its instance; isHidden checks that it was not removed.
        main.findViewById(R.id.main_tab_ranking).performClick();
        Fragment ranking = main.getSupportFragmentManager().findFragmentByTag("ranking");
        assertTrue(ranking instanceof RankingFragment && ranking.isVisible());
        assertTrue(fragment.isHidden() && main.findViewById(R.id.main_tab_ranking).isSelected());
    }

    @Test
    public void shelfListsBooksAndOpensReaderSearchSettingAndDownloads() throws Exception {
        // The announcement text is committed to the "ad_config" preferences before the activity
        // starts, so the announcement view checked below is expected to be visible.
        app().getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit().putString("announcement", "Notice").commit();
        shelve("b01", "b03");
        // List mode is set before start so the rows use the list layout that holds
        // bookshelf_list_image.
        BookshelfManager.getInstance().setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        MainActivity main = start();
        BookshelfFragment fragment = shelf(main);
        // shelve gives b01 sequence 0 and b03 sequence 1, so b01 comes first.
        assertEquals("b01", rows(fragment).get(0).id);
        assertEquals(2, rows(fragment).size());
        // Adapter position 1 is the first book, because row counts header positions and position 0
        // is not a book. The wait ends only when the cover's top-left pixel is opaque 0xC0392B.
        waitForCover(row(fragment.getView(), LIST, 1).findViewById(R.id.bookshelf_list_image), 0xC0392B);
        assertEquals(View.VISIBLE, main.findViewById(R.id.announcement).getVisibility());

        row(fragment.getView(), LIST, 1).performClick();
        // The reader receives the book as a serializable ReaderBook extra, and its id must be that
        // of the clicked row.
        assertEquals("b01", ((ReaderBook) next(BookReaderActivity.class).getSerializableExtra(BookReaderActivity.extraTxtBook)).id);
        View page = fragment.getView();
        // Each next call takes one started intent off the queue, so the three title-bar clicks are
        // checked in the order they were made: search, then left for settings, then right for
        // downloads.
        page.findViewById(com.valtabex.reader.base.R.id.common_title_bar_search).performClick();
        next(SearchActivity.class);
        page.findViewById(com.valtabex.reader.base.R.id.common_title_bar_left).performClick();
        next(SettingActivity.class);
        page.findViewById(com.valtabex.reader.base.R.id.common_title_bar_right).performClick();
        next(DownloadListActivity.class);
    }

    @Test
    public void displayModeIsKeptAcrossStarts() throws Exception {
        shelve("b01");
        BookshelfFragment fragment = shelf(start());
        // The starting layout is recorded rather than assumed, and the title bar's right2 button
        // then toggles it.
        boolean wasGrid = ((RecyclerView) fragment.getView().findViewById(LIST)).getLayoutManager() instanceof GridLayoutManager;
        fragment.getView().findViewById(com.valtabex.reader.base.R.id.common_title_bar_right2).performClick();

        // A fresh MainActivity reads the mode back from storage. rows waits for data so the list
        // has its layout manager before it is checked.
        BookshelfFragment again = shelf(start());
        rows(again);
        assertEquals(!wasGrid, ((RecyclerView) again.getView().findViewById(LIST)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(wasGrid ? BookshelfDisplayMode.MODE_LIST : BookshelfDisplayMode.MODE_GRID, BookshelfManager.getInstance().getDisplayMode());
    }

    @Test
    public void moveToTopPutsBookAboveTheFirstAndKeepsIt() throws Exception {
        shelve("b01", "b03", "b05");
        BookshelfFragment fragment = shelf(start());
        // With three books shelved, this is b01's sequence, 0.
        long firstSequence = rows(fragment).get(0).sequence;

        // Position 3 is the third book, b05, because of the header at position 0. The long click
        // opens a dialog, and its item 0 is clicked.
        row(fragment.getView(), LIST, 3).performLongClick();
        dialog().getListView().performItemClick(null, 0, 0);
        TestSupport.idle();
        assertEquals("b05", rows(fragment).get(0).id);
        // The moved book gets the first sequence minus one (0 becomes -1), which puts it ahead of
        // b01.
        assertEquals(firstSequence - 1, rows(fragment).get(0).sequence);
        // The new order is stored in the manager, not only shown in the adapter.
        assertEquals("b05", BookshelfManager.getInstance().getAllBooks().get(0).id);
    }

    @Test
    public void removeGoesThroughDownloadServiceThenDropsTheRow() throws Exception {
        shelve("b01", "b03");
        BookshelfFragment fragment = shelf(start());
        rows(fragment);

        row(fragment.getView(), LIST, 1).performLongClick();
        // The dialog's negative button removes b01. Removal runs through the DownloadService bound
        // in setUp, so the test waits for the row count to drop to 1.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> rows(fragment).size() == 1);
        assertEquals("b03", rows(fragment).get(0).id);
        assertNull(BookshelfManager.getInstance().getBook("b01"));
    }
}
