/*
 * Drives the index repositories for categories, rankings, search and book sync through their
 * singletons against the test book server. Each asynchronous result is read as an event recorded
 * by RepositoryCase: a test triggers a call, awaits the result event by type, then checks its
 * fields against the server's data. Cache rules are tested by going offline. While a cache
 * timestamp is fresh, the managers answer without an error. After a reset, the failed request
 * still delivers the old data with code 0, whereas an offline search reports -1.
 */
package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.common.core.enums.ApiChannel;
import com.valtabex.reader.core.index.data.db.BookEntity;
import com.valtabex.reader.core.index.data.db.SearchHistory;
import com.valtabex.reader.core.index.domian.BookListGroup;
import com.valtabex.reader.core.index.event.*;

import org.junit.Test;

import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Each test gets a fresh server and event recorder from RepositoryCase, and clear() is called
 * between phases so the next await returns the new event rather than one already recorded.
 */
public class IndexCachesTest extends RepositoryCase {

    @Test
    public void categoriesStayCachedUntilExpiredAndBooksPage() {
        CategoryManager categories = CategoryManager.getInstance();
        categories.refreshCategories();
        CategoryLoadedEvent event = await(CategoryLoadedEvent.class);
        // Name and section type are joined into one string so a failure shows both values at once.
        assertEquals("Fantasy over", event.maleCategories.get(0).name + " " + event.maleCategories.get(0).sectionList.get(2).type);
        assertEquals(3, event.femaleCategories.size());
        assertNull(event.pressCategories.get(0).sectionList.get(0).type);
        categories.loadCategoryBooks("k", false, "male", "Fantasy", "hot", 2);
        CategoryBooksEvent page = await(CategoryBooksEvent.class);
        // The key "k" and the non-refresh flag passed to loadCategoryBooks come back on the event.
        assertTrue(page.matches("k") && !page.isRefresh);
        assertEquals("3 b02", page.data.total + " " + page.data.books.get(0).id);

        offline();
        clear();
        categories.refreshCategories();
        // Offline but within the cache period, the refresh still answers, with no error message.
        assertNull(await(CategoryLoadedEvent.class).message);
        // Resetting the timestamp expires the cache, so the next refresh goes to the network and
        // fails; the event still has code 0, the four male categories from before and a non-null
        // message.
        categories.resetCategoryTimestamp();
        clear();
        categories.refreshCategories();
        event = await(CategoryLoadedEvent.class);
        assertTrue(event.code == 0 && event.message != null && event.maleCategories.size() == 4);
    }

    @Test
    public void rankingSubjectsListsAndDetail() {
        RankingManager rankings = RankingManager.getInstance();
        rankings.refreshRankings();
        BookListGroup hot = await(RankingSubjectsResult.class).subjects.get(1);
        assertEquals(3, hot.bookListSubjectList.size());
        assertEquals("rk-male-hot", hot.bookListSubjectList.get(2).id);
        rankings.refreshRankingLists();
        RankingListsResult lists = await(RankingListsResult.class);
        assertEquals("4 3", lists.maleGroups.size() + " " + lists.femaleGroups.size());
        rankings.loadRankingDetail("rk-female-search");
        assertEquals(6, await(RankingBooksResult.class).detail.ranking.books.size());
        // Without this clear, await would return the earlier RankingBooksResult for
        // rk-female-search.
        clear();
        rankings.loadRankingDetail("missing");
        // An id the server does not know yields code 404.
        assertEquals(404, await(RankingBooksResult.class).code);
    }

    @Test
    public void rankingPagesPreferRecommendedAndExpire() {
        RankingManager rankings = RankingManager.getInstance();
        rankings.refreshRankings();
        await(RankingSubjectsResult.class);
        rankings.syncRankingTimestamps();
        // await collects at least six page results. Each page holds at most six books, and no
        // recommended book follows a non-recommended one.
        for (RankingBooksPageResult page : await(RankingBooksPageResult.class, 6)) {
            assertTrue(page.books.size() <= 6);
            for (int i = 1; i < page.books.size(); i++) {
                assertFalse(page.books.get(i).isRecommend && !page.books.get(i - 1).isRecommend);
            }
        }
        // The synced books also stay in the cache, six of them under index 2.
        assertEquals(6, rankings.getCachedRankingBooks(2).size());

        offline();
        clear();
        rankings.syncRankingTimestamps();
        // Offline but unexpired, the sync still reports code 0.
        assertEquals(0, await(RankingBooksPageResult.class).code);
        rankings.resetRankingTimestamps();
        clear();
        rankings.syncRankingTimestamps();
        // Expired books are still shown when the request fails.
        RankingBooksPageResult stale = await(RankingBooksPageResult.class);
        assertTrue(stale.code == 0 && !stale.books.isEmpty());
    }

    @Test
    public void hotWordsHistorySuggestionsAndSearch() {
        SearchManager search = SearchManager.getInstance();
        search.refreshSearch();
        LinkedList<SearchHistory> history = await(HotWordsResult.class).histories;
        assertEquals("Signal from Kestrel Deep", of(HotWordsResult.class).get(0).hotWords.get(0).word);
        // Records q1 to q6, then q3 again with 7. New entries go to the front, a repeat moves up
        // rather than duplicating, and five are kept, so the list ends q3 q6 q5 q4 q2 with q1
        // gone.
        for (int i = 1; i <= 6; i++) {
            search.recordSearchHistory(history, new SearchHistory("q" + i, i));
        }
        search.recordSearchHistory(history, new SearchHistory("q3", 7));
        clear();
        search.refreshSearch();
        List<SearchHistory> stored = await(HotWordsResult.class).histories;
        assertEquals("q3 q6 q2 5", stored.get(0).id + " " + history.get(1).id + " " + stored.get(4).id + " " + stored.size());

        search.loadBookKeywords("sa", 7);
        KeywordResult keywords = await(KeywordResult.class);
        // The sort code 7 given to loadBookKeywords is echoed on the result.
        assertEquals("7 Salt and Silver bookname", keywords.sortCode + " " + keywords.keywords.get(0).getTitle() + " " + keywords.keywords.get(0).tag);
        search.searchBooks("salt");
        // Each search hit carries highlight fragments of its title, and the first here is the
        // searched word.
        assertEquals("Salt", await(SearchResult.class).books.get(0).bean.highlight.title.get(0));
        offline();
        clear();
        search.searchBooks("salt");
        // Unlike the category and ranking lists above, an offline search reports code -1.
        assertEquals(-1, await(SearchResult.class).code);
    }

    @Test
    public void syncRecordsPerChannel() {
        BookSyncManager sync = BookSyncManager.getInstance();
        for (int i = 0; i < 2; i++) {
            BookEntity entity = new BookEntity();
            entity.bookId = "b01";
            entity.apiChannel = ApiChannel.ZHUISHU;
            // Saving the same book id for the same channel twice leaves one stored book.
            sync.saveBook(entity, "b01", ApiChannel.ZHUISHU);
        }
        // After a null entity is saved for the JIASTON channel, that channel's timestamp still
        // reads -1, while the ZHUISHU saves set zssqTimestamp above zero.
        sync.saveBook(null, "b01", ApiChannel.JIASTON);
        assertEquals(1, sync.findBooks("b01").size());
        assertTrue(sync.findRecord("b01").zssqTimestamp > 0);
        assertEquals(-1, sync.findRecord("b01").jstTimestamp);
    }
}
