package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.activity.BookCatalogActivity;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.event.BookStatusEvent;
import com.valtabex.reader.core.index.event.BookUpdateEvent;
import com.valtabex.reader.core.index.event.BooksUpdateEvent;
import com.valtabex.reader.core.index.event.BookshelfLoadedEvent;
import com.valtabex.reader.core.index.event.InitBooksEvent;
import com.valtabex.reader.core.index.event.RankingBooksPageResult;
import com.valtabex.reader.core.index.event.RankingSubjectsResult;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.setting.repository.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookshelfManagerTest {

    private BookServer server;
    private final Events events = new Events();
    private final BookshelfManager shelf = BookshelfManager.getInstance();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        events.register();
    }

    @After
    public void tearDown() {
        events.unregister();
        server.stop();
    }

    private ShelfBook book(String id, String title, String author, String lastChapter, boolean serial, long sequence) {
        ShelfBook book = new ShelfBook();
        book.id = id;
        book.title = title;
        book.author = author;
        book.lastChapter = lastChapter;
        book.isSerial = serial;
        book.sequence = sequence;
        shelf.saveBook(3, book);
        return book;
    }

    private List<String> shelfIds() {
        List<String> ids = new ArrayList<>();
        for (ShelfBook book : shelf.getAllBooks()) {
            ids.add(book.id);
        }
        return ids;
    }

    /**
     * Runs the first refresh on an empty shelf, which spends the one-time recovery.
     */
    private void firstRefresh() {
        shelf.refreshBookshelf(false);
        events.await(BookshelfLoadedEvent.class);
        events.clear();
    }

    @Test
    public void displayModeIsStored() {
        assertEquals(BookshelfDisplayMode.MODE_GRID, shelf.getDisplayMode());
        shelf.setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        assertEquals(BookshelfDisplayMode.MODE_LIST, shelf.getDisplayMode());
    }

    @Test
    public void saveThenRemoveDropsChaptersProgressAndBookmarks() {
        ShelfBook saved = book("b04", "Clockwork Harbor", "Oren Halloway", null, false, 1);
        BookUpdateEvent update = events.await(BookUpdateEvent.class);
        assertEquals(3, update.type);
        assertEquals("b04", update.bookId);
        ReaderSettings reader = ReaderSettings.getInstance();
        reader.getBookmarkStore().replaceChapters("b04", Collections.singletonList(
                new BookChapter("c1", "b04", "s04a", "Chapter 1", "link", null, false, 0, 0)));
        reader.getReadProgress().save(new BookRecord("b04", 1, 2));
        Bookmark mark = new Bookmark();
        mark.bookId = "b04";
        reader.getChapterStore().save(mark);

        events.clear();
        shelf.removeBook(1, saved);
        assertEquals(1, events.await(BookUpdateEvent.class).type);
        assertNull(shelf.getBook("b04"));
        assertTrue(reader.getBookmarkStore().queryByBookId("b04").isEmpty());
        assertNull(reader.getReadProgress().query("b04"));
        assertTrue(reader.getChapterStore().queryByBookId("b04").isEmpty());
    }

    @Test
    public void moveToTopSurvivesReload() {
        book("a", "A", "X", null, false, 10);
        book("b", "B", "X", null, false, 20);
        book("c", "C", "X", null, false, 30);
        shelf.updateSequence("c", 9);
        assertEquals("[c, a, b]", shelfIds().toString());
    }

    @Test
    public void bindSourceAndReaderSourceChange() throws Exception {
        ShelfBook stored = book("b01", "The Ember Cartographer", "Lena Voss", "Chapter 4 A Border in Ash", true, 1);
        stored.isUpdate = true;
        shelf.saveBook(3, stored);
        BookSourceInfo.BookSourceItem item = BookApi.getInstance().findSource("b01", "s01b");
        BookCatalogActivity.BookSourceSnapshot snapshot =
                new BookCatalogActivity.BookSourceSnapshot(BookApi.getInstance().getChapter("b01", "s01b"));

        ShelfBook bound = shelf.bindCustomSource("b01", item, snapshot);
        assertEquals("s01b", bound.custBookSourceId);
        ShelfBook row = shelf.getBook("b01");
        assertEquals("html", row.custBookSourceType);
        assertEquals(snapshot.getContentLocator(), row.custBookCrawlerInfo);
        assertEquals("Chapter 3 The Salt Archive", row.lastChapter);
        assertFalse(row.isUpdate);
        assertNull(shelf.bindCustomSource("missing", item, snapshot));

        events.clear();
        ReaderSettings.getInstance().saveBookSource("b01", false, "s01c");
        assertEquals(2, events.await(BookUpdateEvent.class).type);
        row = shelf.getBook("b01");
        assertEquals("s01c", row.custBookSourceId);
        assertTrue(row.isSerial);
    }

    @Test
    public void recoveryRebuildsTheShelfOnce() {
        book("b05", "Neon Ledger", "Tomas Reyk", null, false, 1);
        book("x1", "Unknown Book", "Nobody", null, false, 2);
        shelf.refreshBookshelf(false);
        List<ShelfBook> books = events.await(BookshelfLoadedEvent.class).books;
        assertEquals(1, books.size());
        assertEquals("Chapter 3 Red Ink", books.get(0).lastChapter);
        assertTrue(books.get(0).isSerial);

        book("x1", "Unknown Book", "Nobody", null, false, 2);
        events.clear();
        shelf.refreshBookshelf(false);
        assertEquals(2, events.await(BookshelfLoadedEvent.class).books.size());
        assertTrue(events.of(InitBooksEvent.class).isEmpty());
    }

    @Test
    public void emptyShelfGetsStartBooksFromCachedRankingsOnce() {
        RankingManager.getInstance().refreshRankings();
        events.await(RankingSubjectsResult.class);
        RankingManager.getInstance().syncRankingTimestamps();
        events.await(RankingBooksPageResult.class, 6);
        events.clear();

        shelf.refreshBookshelf(false);
        InitBooksEvent init = events.await(InitBooksEvent.class);
        assertEquals(8, init.books.size());
        assertEquals(8, init.tags.size());
        assertEquals(8, events.await(BookshelfLoadedEvent.class).books.size());
        assertEquals(init.tags.get(0).title, SettingManager.getInstance().getTagDao().query(init.tags.get(0).bookId).title);

        shelf.removeBook(3, shelf.getAllBooks().get(0));
        events.clear();
        shelf.refreshBookshelf(false);
        assertEquals(7, events.await(BookshelfLoadedEvent.class).books.size());
        assertTrue(events.of(InitBooksEvent.class).isEmpty());
    }

    @Test
    public void refreshWithCheckReportsEachBook() {
        firstRefresh();
        book("b03", "Signal from Kestrel Deep", "Oren Halloway", "Chapter 2 Timestamp", false, 1);
        ShelfBook custom = book("b01", "The Ember Cartographer", "Lena Voss", "Chapter 3 The Salt Archive", false, 2);
        custom.custBookSourceId = "s01b";
        shelf.saveBook(3, custom);

        shelf.refreshBookshelf(true);
        List<BookStatusEvent> status = events.await(BookStatusEvent.class, 2);
        for (BookStatusEvent event : status) {
            if (event.bookId.equals("b03")) {
                assertTrue(event.isUpdate);
                assertTrue(event.isSerial);
                assertEquals("Chapter 4 Kestrel Deep", event.lastChapter);
            } else {
                assertFalse(event.isUpdate);
                assertFalse(event.isSerial);
                assertEquals("2024-04-28T19:40:00.000Z", event.updated);
            }
        }
        assertTrue(shelf.getBook("b03").isUpdate);
        assertEquals("Chapter 4 Kestrel Deep", shelf.getBook("b03").lastChapter);
    }

    @Test
    public void updateCheckListsSerialBooksWithNewChapters() {
        book("b09", "Letters to the Lighthouse", "Maren Ellery", "Chapter 2 Fog Season", true, 1);
        book("b10", "The Tea Merchant's Daughter", "Maren Ellery", "Chapter 1 First Flush", false, 2);
        book("b11", "Moonlit Apothecary", "Clio Banfield", "Chapter 3 The Ledger of Cures", true, 3);
        events.clear();
        shelf.checkBooksUpdate();
        BooksUpdateEvent event = events.await(BooksUpdateEvent.class);
        assertEquals(1, event.books.size());
        assertEquals("b09", event.books.get(0).bookId);
        assertEquals("Chapter 4 Harbor Lights", event.books.get(0).lastChapter);
        assertTrue(shelf.getBook("b10").isUpdate);
        assertFalse(shelf.getBook("b11").isUpdate);
    }
}
