package com.valtabex.reader.core.index;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.activity.MainActivity;
import com.valtabex.reader.core.index.activity.SearchActivity;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.fragment.BookshelfFragment;
import com.valtabex.reader.core.index.fragment.RankingFragment;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;
import com.valtabex.reader.core.setting.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.BookServer;

import static com.valtabex.reader.core.index.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndShelfTest {

    private static final int LIST = R.id.bookshelf_recycler_view;

    private BookServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        Screens.bindDownloads();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BookshelfFragment shelf(MainActivity main) {
        BookshelfFragment fragment = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        TestSupport.waitUntil(() -> fragment.getState() != 0);
        return fragment;
    }

    private static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static List<ShelfBook> rows(BookshelfFragment fragment) {
        return Screens.filled(fragment.getView(), LIST).q();
    }

    @Test
    public void launcherShowsBookshelfTabThenSwitchesTabs() {
        MainActivity main = start().get();
        BookshelfFragment fragment = shelf(main);
        List<ShelfBook> books = BookshelfManager.getInstance().getAllBooks();
        assertEquals(books.isEmpty() ? 2 : 1, fragment.getState());
        assertEquals(books.size(), Screens.adapter(fragment.getView(), LIST).q().size());
        assertTrue(fragment.isVisible() && main.findViewById(R.id.main_tab_bookshelf).isSelected());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("category"));

        main.findViewById(R.id.main_tab_ranking).performClick();
        Fragment ranking = main.getSupportFragmentManager().findFragmentByTag("ranking");
        assertTrue(ranking instanceof RankingFragment && ranking.isVisible());
        assertTrue(fragment.isHidden() && main.findViewById(R.id.main_tab_ranking).isSelected());
    }

    @Test
    public void shelfListsBooksAndOpensReaderSearchSettingAndDownloads() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_config", 0).edit().putString("announcement", "Notice").commit();
        Screens.shelve("b01", "b03");
        MainActivity main = start().get();
        BookshelfFragment fragment = shelf(main);
        assertEquals("b01", rows(fragment).get(0).id);
        assertEquals(2, rows(fragment).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.announcement).getVisibility());

        row(fragment.getView(), LIST, 1).performClick();
        assertEquals("b01", ((com.valtabex.reader.core.reader.page.ReaderBook) Screens.next(BookReaderActivity.class)
                .getSerializableExtra(BookReaderActivity.extraTxtBook)).id);
        main.findViewById(com.valtabex.reader.base.R.id.common_title_bar_search).performClick();
        Screens.next(SearchActivity.class);
        main.findViewById(com.valtabex.reader.base.R.id.common_title_bar_left).performClick();
        Screens.next(SettingActivity.class);
        main.findViewById(com.valtabex.reader.base.R.id.common_title_bar_right).performClick();
        Screens.next(DownloadListActivity.class);
    }

    @Test
    public void displayModeIsKeptAcrossStarts() throws Exception {
        Screens.shelve("b01");
        ActivityController<MainActivity> first = start();
        BookshelfFragment fragment = shelf(first.get());
        boolean wasGrid = ((RecyclerView) fragment.getView().findViewById(LIST)).getLayoutManager() instanceof GridLayoutManager;
        first.get().findViewById(com.valtabex.reader.base.R.id.common_title_bar_right2).performClick();
        first.pause().stop().destroy();

        BookshelfFragment again = shelf(start().get());
        rows(again);
        assertEquals(!wasGrid, ((RecyclerView) again.getView().findViewById(LIST)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(wasGrid ? BookshelfDisplayMode.MODE_LIST : BookshelfDisplayMode.MODE_GRID, BookshelfManager.getInstance().getDisplayMode());
    }

    @Test
    public void moveToTopPutsBookAboveTheFirstAndKeepsIt() throws Exception {
        Screens.shelve("b01", "b03", "b05");
        BookshelfFragment fragment = shelf(start().get());
        long firstSequence = rows(fragment).get(0).sequence;

        row(fragment.getView(), LIST, 3).performLongClick();
        Screens.dialog().getListView().performItemClick(null, 0, 0);
        TestSupport.idle();
        assertEquals("b05", rows(fragment).get(0).id);
        assertEquals(firstSequence - 1, rows(fragment).get(0).sequence);
        assertEquals("b05", BookshelfManager.getInstance().getAllBooks().get(0).id);
    }

    @Test
    public void removeGoesThroughDownloadServiceThenDropsTheRow() throws Exception {
        Screens.shelve("b01", "b03");
        BookshelfFragment fragment = shelf(start().get());
        rows(fragment);

        // The first book has nothing to move above, so the long press asks to remove at once.
        row(fragment.getView(), LIST, 1).performLongClick();
        Screens.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> rows(fragment).size() == 1);
        assertEquals("b03", rows(fragment).get(0).id);
        assertNull(BookshelfManager.getInstance().getBook("b01"));
    }

    @Test
    public void loadingTheShelfMarksBooksWithNewChapters() throws Exception {
        Screens.shelve("b01", "b03");
        ShelfBook stale = BookshelfManager.getInstance().getBook("b03");
        stale.lastChapter = "Chapter 1";
        BookshelfManager.getInstance().saveBook(3, stale);
        BookshelfManager.getInstance().setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        BookshelfFragment fragment = shelf(start().get());
        TestSupport.waitUntil(() -> rows(fragment).get(1).isUpdate);

        assertEquals(View.VISIBLE, row(fragment.getView(), LIST, 2).findViewById(R.id.bookshelf_list_label).getVisibility());
        assertFalse(rows(fragment).get(0).isUpdate);
        assertEquals(View.GONE, row(fragment.getView(), LIST, 1).findViewById(R.id.bookshelf_list_label).getVisibility());
    }
}
