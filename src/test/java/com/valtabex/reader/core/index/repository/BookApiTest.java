/*
 * Tests BookApi against the test server using RepositoryCase's event helpers. Each fetch posts an
 * event that await returns, and clear runs before a fetch posting an already collected event type
 * so the next await sees the new result. The cases cover detail with and without a shelf row,
 * recommendations, author and tag paging, source lists and choices, and chapter fetching that also
 * writes chapter rows and updates the shelf row.
 */
package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookSummary;
import com.valtabex.reader.core.index.domian.SourceBeanSelection;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.index.event.*;
import com.valtabex.reader.core.reader.manager.ReaderSettings;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class BookApiTest extends RepositoryCase {

    private final BookApi api = BookApi.getInstance();

    @Test
    public void detailCarriesShelfRowOrError() {
        api.fetchBookDetail("b03");
        BookDetailEvent event = await(BookDetailEvent.class);
        assertEquals("Signal from Kestrel Deep", event.data.getTitle());
        // b03 is not on the shelf yet, so no shelf record is attached.
        assertNull(event.bookshelfRecord);

        // After b03 is saved with sequence 7, the same fetch carries that shelf row.
        BookshelfManager.getInstance().saveBook(1, new ShelfBook(event.data, 7));
        clear();
        api.fetchBookDetail("b03");
        assertEquals(7, await(BookDetailEvent.class).bookshelfRecord.sequence);

        clear();
        api.fetchBookDetail("missing");
        event = await(BookDetailEvent.class);
        // An unknown id yields code 404 and null data instead of a book.
        assertEquals(404, event.code);
        assertNull(event.data);
    }

    @Test
    public void recommendationsKeepThreeOtherBooks() {
        api.fetchRecommendBooks("b01");
        List<BookSummary> books = await(RecommendBooksEvent.class).data;
        assertEquals(3, books.size());
        for (BookSummary book : books) {
            assertNotEquals("b01", book._id);
        }
    }

    @Test
    public void authorBooksWithAndWithoutLimit() {
        api.fetchBooks("b06", "Ida Marsh");
        AuthorBooksEvent event = await(AuthorBooksEvent.class);
        // Three values are joined into one string for a single assertion. Given b06, the data
        // holds only b07 while the total is still 2.
        assertEquals("b07 1 2", event.data.get(0)._id + " " + event.data.size() + " " + event.total);

        clear();
        // With no book to leave out, the first item is b06, the data again holds one item, and the
        // total stays 2.
        api.fetchBooksPage(null, "Ida Marsh", 2);
        event = await(AuthorBooksEvent.class);
        assertEquals("b06 1 2", event.data.get(0)._id + " " + event.data.size() + " " + event.total);
    }

    @Test
    public void tagBooksPageUntilShort() {
        api.fetchTagBooks("magic", true, 0);
        TagBooksEvent first = await(TagBooksEvent.class);
        assertEquals(5, first.books.size());
        // From index 0 with refresh set, the result is five books with end already true.
        assertTrue(first.refresh && first.end);

        clear();
        api.fetchTagBooks("magic", false, 3);
        TagBooksEvent more = await(TagBooksEvent.class);
        assertFalse(more.refresh);
        // Calling again from index 3 starts at the fourth book of the first page, so the third
        // argument is a start index into the tag's list.
        assertEquals(first.books.get(3)._id, more.books.get(0)._id);
    }

    @Test
    public void sourcesMarkTheBoundOneAndChoicesSkipVip() {
        api.fetchBookSources("b01", "s01b");
        List<SourceSelection> sources = await(BookSourceEvent.class).data;
        assertEquals(3, sources.size());
        for (SourceSelection source : sources) {
            // Only the source whose id matches the bound "s01b" is marked current.
            assertEquals("s01b".equals(source.sourceEntity._id), source.isCurrentSource);
        }
        api.fetchSourceChoices("b01", "s01a");
        List<SourceBeanSelection> choices = await(SourceChoiceEvent.class).choices;
        // With s01a current, the choices hold two of the three sources: the current one first,
        // then s01b.
        assertEquals(2, choices.size());
        assertTrue(choices.get(0).isCurrentSource);
        assertEquals("s01b", choices.get(1).sourceBean._id);

        clear();
        api.fetchBookSources("missing", null);
        BookSourceEvent failed = await(BookSourceEvent.class);
        // A failed source fetch reports code 0 with an empty list, not null.
        assertTrue(failed.code == 0 && failed.data.isEmpty());
    }

    @Test
    public void defaultChaptersAreCachedOnTheShelfBook() {
        // The book is saved with a cover but no source, so the chapter fetch has to fill in the
        // source fields and keep the cover.
        ShelfBook book = new ShelfBook();
        book.id = "b09";
        book.cover = "cover";
        BookshelfManager.getInstance().saveBook(1, book);

        api.fetchChapter("b09", "", true);
        ChapterEvent event = await(ChapterEvent.class);
        assertEquals("s09a", event.data._id);
        assertTrue(event.data.getCrawlerInfo().contains("#content"));
        assertEquals(4, ReaderSettings.getInstance().getChapterDao().queryByBookId("b09").size());
        ShelfBook row = BookshelfManager.getInstance().getBook("b09");
        // After the fetch the row holds source s09a of type html and the newest chapter title, and
        // the cover is unchanged.
        assertEquals("s09a html Chapter 4 Harbor Lights cover",
                row.custBookSourceId + " " + row.custBookSourceType + " " + row.lastChapter + " " + row.cover);

        clear();
        // Fetching s09b with false returns json chapters whose links are absolute under the
        // server's base URL, and the shelf row stays on s09a.
        api.fetchChapter("b09", "s09b", false);
        event = await(ChapterEvent.class);
        assertEquals("json", event.data.contentType);
        assertTrue(event.data.chapters.get(0).link.startsWith(server.getBaseUrl()));
        assertEquals("s09a", BookshelfManager.getInstance().getBook("b09").custBookSourceId);
    }
}
