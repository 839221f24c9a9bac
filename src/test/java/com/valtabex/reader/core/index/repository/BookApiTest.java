package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookSummary;
import com.valtabex.reader.core.index.domian.SourceBeanSelection;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.index.event.AuthorBooksEvent;
import com.valtabex.reader.core.index.event.BookDetailEvent;
import com.valtabex.reader.core.index.event.BookSourceEvent;
import com.valtabex.reader.core.index.event.ChapterEvent;
import com.valtabex.reader.core.index.event.RecommendBooksEvent;
import com.valtabex.reader.core.index.event.SourceChoiceEvent;
import com.valtabex.reader.core.index.event.TagBooksEvent;
import com.valtabex.reader.core.reader.manager.ReaderSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookApiTest {

    private BookServer server;
    private final Events events = new Events();
    private final BookApi api = BookApi.getInstance();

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

    @Test
    public void detailCarriesShelfRowAndErrors() {
        api.fetchBookDetail("b03");
        BookDetailEvent event = events.await(BookDetailEvent.class);
        assertEquals(0, event.code);
        assertEquals("Signal from Kestrel Deep", event.data.getTitle());
        assertEquals("Chapter 4 Kestrel Deep", event.data.lastChapter);
        assertTrue(event.data.isSerial);
        assertNull(event.bookshelfRecord);

        BookshelfManager.getInstance().saveBook(1, new ShelfBook(event.data, 7));
        events.clear();
        api.fetchBookDetail("b03");
        assertEquals(7, events.await(BookDetailEvent.class).bookshelfRecord.sequence);

        events.clear();
        api.fetchBookDetail("missing");
        event = events.await(BookDetailEvent.class);
        assertEquals(404, event.code);
        assertNotNull(event.message);
        assertNull(event.data);
    }

    @Test
    public void recommendationsKeepThreeOtherBooks() {
        api.fetchRecommendBooks("b01");
        List<BookSummary> books = events.await(RecommendBooksEvent.class).data;
        assertEquals(3, books.size());
        for (BookSummary book : books) {
            assertFalse("b01".equals(book._id));
        }
    }

    @Test
    public void authorBooksWithAndWithoutLimit() {
        api.fetchBooks("b06", "Ida Marsh");
        AuthorBooksEvent event = events.await(AuthorBooksEvent.class);
        assertEquals(1, event.data.size());
        assertEquals("b07", event.data.get(0)._id);
        assertEquals(2, event.total);

        events.clear();
        api.fetchBooksPage(null, "Ida Marsh", 2);
        event = events.await(AuthorBooksEvent.class);
        assertEquals(1, event.data.size());
        assertEquals("b06", event.data.get(0)._id);
        assertEquals(2, event.total);
    }

    @Test
    public void tagBooksPageAndEnd() {
        api.fetchTagBooks("magic", true, 0);
        TagBooksEvent first = events.await(TagBooksEvent.class);
        assertEquals(5, first.books.size());
        assertTrue(first.refresh);
        assertTrue(first.end);

        events.clear();
        api.fetchTagBooks("magic", false, 3);
        TagBooksEvent more = events.await(TagBooksEvent.class);
        assertFalse(more.refresh);
        assertEquals(first.books.get(3)._id, more.books.get(0)._id);
        assertEquals(2, more.books.size());
    }

    @Test
    public void sourcesMarkTheBoundOneAndSwallowFailure() {
        api.fetchBookSources("b01", "s01b");
        List<SourceSelection> sources = events.await(BookSourceEvent.class).data;
        assertEquals(3, sources.size());
        for (SourceSelection source : sources) {
            assertEquals("s01b".equals(source.sourceEntity._id), source.isCurrentSource);
        }
        assertEquals("Chapter 3 The Salt Archive", sources.get(1).sourceEntity.lastChapter);

        events.clear();
        api.fetchBookSources("missing", null);
        BookSourceEvent failed = events.await(BookSourceEvent.class);
        assertEquals(0, failed.code);
        assertTrue(failed.data.isEmpty());
    }

    @Test
    public void sourceChoicesLeaveOutVip() {
        api.fetchSourceChoices("b01", "s01a");
        List<SourceBeanSelection> choices = events.await(SourceChoiceEvent.class).choices;
        List<String> ids = new ArrayList<>();
        for (SourceBeanSelection choice : choices) {
            ids.add(choice.sourceBean._id);
        }
        assertEquals("[s01a, s01b]", ids.toString());
        assertTrue(choices.get(0).isCurrentSource);
    }

    @Test
    public void defaultChaptersAreCachedOnTheShelfBook() {
        ShelfBook book = new ShelfBook();
        book.id = "b09";
        book.cover = "cover";
        BookshelfManager.getInstance().saveBook(1, book);

        api.fetchChapter("b09", "", true);
        ChapterEvent event = events.await(ChapterEvent.class);
        assertEquals("s09a", event.data._id);
        assertEquals(4, event.data.chapters.size());
        assertTrue(event.data.getCrawlerInfo().contains("#content"));
        assertEquals(4, ReaderSettings.getInstance().getBookmarkStore().queryByBookId("b09").size());
        ShelfBook stored = BookshelfManager.getInstance().getBook("b09");
        assertEquals("s09a", stored.custBookSourceId);
        assertEquals("html", stored.custBookSourceType);
        assertEquals("Chapter 4 Harbor Lights", stored.lastChapter);
        assertEquals("cover", stored.cover);

        events.clear();
        api.fetchChapter("b09", "s09b", false);
        event = events.await(ChapterEvent.class);
        assertEquals("json", event.data.contentType);
        assertTrue(event.data.chapters.get(0).link.startsWith(server.getBaseUrl()));
        assertEquals("s09a", BookshelfManager.getInstance().getBook("b09").custBookSourceId);
    }
}
