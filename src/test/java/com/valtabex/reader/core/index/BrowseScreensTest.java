/*
 * Walks the browse screens (book detail, source and chapter lists, author, tag, category and
 * ranking lists, and search) through Robolectric activities backed by the test server that Screens
 * provides. Each test opens a screen with its intent, waits for content to arrive over HTTP,
 * clicks rows or buttons, and checks where a click leads through the intent that next returns for
 * the expected activity class. Results returned by one activity are handed back by hand to the one
 * that started it, since no real activity stack runs here. Two tests first point HttpUtil at an
 * unreachable port to push screens into the error state, then restore the server URL and tap the
 * error view to retry.
 */
package com.valtabex.reader.core.index;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.core.base.BaseContentFragment;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.activity.*;
import com.valtabex.reader.core.index.domian.BookSearchItem;
import com.valtabex.reader.core.index.event.TagBooksEvent;
import com.valtabex.reader.core.index.fragment.CategoryBookListFragment;
import com.valtabex.reader.core.index.model.RankingDetailResponse;
import com.valtabex.reader.core.index.model.TagBooksResponse;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrowseScreensTest extends Screens {

    /**
     * setup runs the activity through create, start and resume, so the screen is visible and has
     * begun loading when this returns.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static BookDetailActivity detail(String id, String author) {
        BookDetailActivity detail = open(BookDetailActivity.class, BookDetailActivity.createIntent(app(), id, author)).get();
        // Waits on the source-count text as well as the view state, so callers can read that field
        // immediately.
        TestSupport.waitUntil(() -> detail.getViewState() == BaseActivity.STATE_CONTENT && text(detail, R.id.book_detail_api_source_count).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String bookId(Intent intent) {
        return intent.getStringExtra(BookDetailActivity.extraBookId);
    }

    @Test
    public void detailShowsBookListsAndTogglesTheShelf() {
        BookDetailActivity detail = detail("b01", "Lena Voss");
        assertEquals("The Ember Cartographer", text(detail, R.id.book_detail_header_title));
        assertEquals("3 sources", text(detail, R.id.book_detail_api_source_count));
        waitForCover(detail.findViewById(R.id.book_detail_header_cover), 0xC0392B);
        TestSupport.waitUntil(() -> detail.findViewById(R.id.book_detail_recommend).getVisibility() == View.VISIBLE);
        ViewGroup own = detail.findViewById(R.id.book_detail_author_own).findViewById(R.id.book_detail_recommend_books);
        own.getChildAt(0).performClick();
        // The first book in the author's own list opens another detail screen, for b02.
        assertEquals("b02", bookId(next(BookDetailActivity.class)));
        ((ViewGroup) detail.findViewById(R.id.book_detail_header_cates)).getChildAt(0).performClick();
        // The first category chip opens the tag list for that category.
        assertEquals("Fantasy", next(TagBookListActivity.class).getStringExtra(TagBookListActivity.EXTRA_TAG));
        TextView desc = detail.findViewById(R.id.book_detail_desc_expand_text_view);
        desc.performClick();
        // Tapping the description expands it to unlimited lines.
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());

        // The collect button toggles: the first tap puts the book on the shelf, the second removes
        // it and restores the add label.
        detail.findViewById(R.id.book_detail_collect).performClick();
        assertNotNull(BookshelfManager.getInstance().getBook("b01"));
        detail.findViewById(R.id.book_detail_collect).performClick();
        assertNull(BookshelfManager.getInstance().getBook("b01"));
        assertEquals(detail.getString(R.string.book_detail_add_bookshelf), text(detail, R.id.book_detail_collect));

        detail.findViewById(R.id.book_detail_read).performClick();
        // Reading asks for confirmation; accepting starts the reader and finishes the detail
        // screen.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(BookReaderActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void catalogueGoesThroughSourcesAndChaptersToTheReader() {
        BookDetailActivity detail = detail("b01", "Lena Voss");
        detail.findViewById(R.id.book_detail_catalogue).performClick();
        Intent sourcesIntent = next(BookApiAndSourceListActivity.class);
        BookApiAndSourceListActivity sources = open(BookApiAndSourceListActivity.class, sourcesIntent).get();
        filled(root(sources), R.id.book_source_list_recycler_view);
        // Row 1 is the second source, and tapping it opens that source's chapter catalogue.
        row(root(sources), R.id.book_source_list_recycler_view, 1).performClick();

        Intent catalogIntent = next(BookCatalogActivity.class);
        BookCatalogActivity catalog = open(BookCatalogActivity.class, catalogIntent).get();
        c_2 chapters = filled(root(catalog), R.id.book_chapter_recycler_view);
        // The title bar's right button reverses the chapter order, so row 0 is now the last
        // chapter; tapping it returns RESULT_OK with that chapter's original index 2.
        catalog.findViewById(com.valtabex.reader.base.R.id.common_title_bar_right).performClick();
        assertEquals("Chapter 3 The Salt Archive", ((com.valtabex.reader.core.index.model.BookSource.ChapterItem) chapters.q().get(0)).title);
        row(root(catalog), R.id.book_chapter_recycler_view, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
        assertEquals(2, shadowOf(catalog).getResultIntent().getIntExtra(BookCatalogActivity.extraCatalogIndex, -1));

        // Results are handed back by hand: the catalogue's result goes to the source list, which
        // then finishes, and the source list's result goes to the detail screen, which opens the
        // reader at index 2 and finishes.
        shadowOf(sources).receiveResult(catalogIntent, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        assertTrue(sources.isFinishing());
        shadowOf(detail).receiveResult(sourcesIntent, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
        Intent reader = next(BookReaderActivity.class);
        assertEquals(2, reader.getIntExtra(BookReaderActivity.extraChapterIndex, -1));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailRetriesAfterAFailedLoad() {
        // Nothing listens on port 1 of the loopback address, so the first load fails into the
        // error state.
        HttpUtil.setBaseUrl("http://127.0.0.1:1");
        BookDetailActivity detail = open(BookDetailActivity.class, BookDetailActivity.createIntent(app(), "b03", "Oren Halloway")).get();
        TestSupport.waitUntil(() -> detail.getViewState() == BaseActivity.STATE_ERROR);
        HttpUtil.setBaseUrl(server.getBaseUrl());
        // Tapping the error view retries the load, now against the restored server URL.
        detail.findViewById(com.valtabex.reader.base.R.id.base_error_view).performClick();
        TestSupport.waitUntil(() -> detail.getViewState() == BaseActivity.STATE_CONTENT);
        assertEquals("Signal from Kestrel Deep", text(detail, R.id.book_detail_header_title));
    }

    @Test
    public void authorListShowsTheOtherBooksAndOpensDetail() {
        AuthorBookListActivity author = open(AuthorBookListActivity.class, AuthorBookListActivity.createIntent(app(), "b01", "Lena Voss")).get();
        // The author list leaves out the book it was opened from, so one of the author's books
        // remains.
        assertEquals(1, filled(root(author), R.id.author_book_list_recycler_view).q().size());
        row(root(author), R.id.author_book_list_recycler_view, 0).performClick();
        assertEquals("b02", bookId(next(BookDetailActivity.class)));
    }

    @Test
    public void tagListLoadsBooksAndStopsAtTheEnd() {
        TagBookListActivity tag = open(TagBookListActivity.class, TagBookListActivity.createIntent(app(), "magic")).get();
        c_2 books = filled(root(tag), R.id.tag_book_list_recycler_view);
        assertEquals(5, books.q().size());
        // The row right after the five books is the footer, reading No more.
        assertEquals("No more", ((TextView) row(root(tag), R.id.tag_book_list_recycler_view, 5)).getText().toString());

        // A further page marked as the end appends one book, and the No more footer moves to row
        // 6.
        TagBooksEvent more = new TagBooksEvent();
        more.end = true;
        more.books = Collections.singletonList(new TagBooksResponse.BookSummary());
        EventHandler.dispatch(more);
        TestSupport.idle();
        assertEquals("No more", ((TextView) row(root(tag), R.id.tag_book_list_recycler_view, 6)).getText().toString());
        row(root(tag), R.id.tag_book_list_recycler_view, 0).performClick();
        assertEquals("b01", bookId(next(BookDetailActivity.class)));
    }

    @Test
    public void categoryTabOpensTheBooksOfACategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_category).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag("category").getView();
        filled(page, R.id.book_category_recycler_view);
        row(page, R.id.book_category_recycler_view, 1).performClick();

        ActivityController<CategoryBookListActivity> list = open(CategoryBookListActivity.class, next(CategoryBookListActivity.class));
        c_2 books = filled(root(list.get()), R.id.category_book_list_recycler_view);
        // The footer sits right after the last book, at the index equal to the list size.
        assertEquals("No more", ((TextView) row(root(list.get()), R.id.category_book_list_recycler_view, books.q().size())).getText().toString());
        row(root(list.get()), R.id.category_book_list_recycler_view, 0).performClick();
        next(BookDetailActivity.class);

        // After recreate, each page fragment's cacheKey must still equal NumberUtil.toKey of major
        // + gender + type, so restored state keeps the key in step with those fields.
        list.recreate();
        for (Object fragment : list.get().getSupportFragmentManager().getFragments()) {
            CategoryBookListFragment categoryPage = (CategoryBookListFragment) fragment;
            assertEquals(NumberUtil.toKey(categoryPage.major + categoryPage.gender + categoryPage.type), categoryPage.cacheKey);
        }
    }

    @Test
    public void categoryAndRankingTabsRetryAfterAFailedLoad() {
        HttpUtil.setBaseUrl("http://127.0.0.1:1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.touch(main.findViewById(R.id.main_tab_category));
        BaseContentFragment category = (BaseContentFragment) main.getSupportFragmentManager().findFragmentByTag("category");
        TestSupport.waitUntil(() -> category.getState() == BaseActivity.STATE_ERROR);
        TestSupport.touch(main.findViewById(R.id.main_tab_ranking));
        BaseContentFragment ranking = (BaseContentFragment) main.getSupportFragmentManager().findFragmentByTag("ranking");
        TestSupport.waitUntil(() -> ranking.getState() == BaseActivity.STATE_ERROR);

        HttpUtil.setBaseUrl(server.getBaseUrl());
        // Ranking is retried first while its tab is showing, then category after switching back to
        // its tab.
        TestSupport.touch(ranking.getView().findViewById(com.valtabex.reader.base.R.id.base_error_view));
        TestSupport.waitUntil(() -> ranking.getView().findViewById(R.id.book_ranking_item_hot) != null
                && ranking.getView().findViewById(R.id.book_ranking_item_hot).isShown());
        TestSupport.touch(main.findViewById(R.id.main_tab_category));
        TestSupport.touch(category.getView().findViewById(com.valtabex.reader.base.R.id.base_error_view));
        filled(category.getView(), R.id.book_category_recycler_view);
        assertEquals(BaseActivity.STATE_CONTENT, category.getState());
    }

    @Test
    public void rankingTabOpensRankingListsAndBooks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_ranking).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag("ranking").getView();
        TestSupport.waitUntil(() -> page.findViewById(R.id.book_ranking_item_hot) != null
                && page.findViewById(R.id.book_ranking_item_hot).getVisibility() == View.VISIBLE);
        View hot = page.findViewById(R.id.book_ranking_item_hot);
        hot.findViewById(R.id.book_ranking_item_book_1).performClick();
        next(BookDetailActivity.class);
        hot.findViewById(R.id.book_ranking_item_more).performClick();

        RankingBookListActivity list = open(RankingBookListActivity.class, next(RankingBookListActivity.class)).get();
        // A ranking list shows its tab strip.
        assertEquals(View.VISIBLE, list.findViewById(R.id.book_list_tab_strip).getVisibility());
        c_2 books = filled(root(list), R.id.ranking_book_list_recycler_view);
        row(root(list), R.id.ranking_book_list_recycler_view, 0).performClick();
        // The book id passed to the detail screen is that of the first ranking row.
        assertEquals(((RankingDetailResponse.RankingBook) books.q().get(0)).id, bookId(next(BookDetailActivity.class)));
    }

    @Test
    public void searchSuggestsFindsHighlightsAndKeepsHistory() {
        SearchActivity search = open(SearchActivity.class, SearchActivity.createIntent(app(), true)).get();
        ViewGroup hotWords = search.findViewById(R.id.search_hot_words);
        // Eight hot words must arrive before the query is typed.
        TestSupport.waitUntil(() -> hotWords.getChildCount() == 8);

        ((EditText) search.findViewById(R.id.search_input)).setText("ember");
        // Typing the query fills the suggestion list; pressing search then shows results whose
        // titles are Spanned text.
        filled(root(search), R.id.search_suggest_recycler_view);
        search.findViewById(R.id.search_button).performClick();
        c_2 results = filled(root(search), R.id.search_result_recycler_view);
        assertTrue(((BookSearchItem) results.q().get(0)).titleCharSequence instanceof Spanned);
        row(root(search), R.id.search_result_recycler_view, 0).performClick();
        assertEquals("b01", bookId(next(BookDetailActivity.class)));

        // The search is recorded at the top of the history, and the clear button empties the
        // history.
        ViewGroup history = search.findViewById(R.id.search_history_list);
        assertEquals("ember", ((TextView) history.getChildAt(0)).getText().toString());
        search.findViewById(R.id.search_history_clear).performClick();
        assertEquals(0, history.getChildCount());
    }
}
