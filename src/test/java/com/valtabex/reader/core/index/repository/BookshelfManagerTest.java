/*
 * Tests BookshelfManager's stored shelf using RepositoryCase's event helpers. save builds a
 * ShelfBook and stores it with saveBook(3, ...); refresh clears collected events, reloads the
 * shelf and returns the books from BookshelfLoadedEvent. The cases cover removal together with
 * chapter, progress and bookmark rows, binding a custom source, dropping unknown books on refresh,
 * start books taken from cached rankings, and update checks. of is used to show that an event was
 * not posted.
 */
package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.core.index.activity.BookCatalogActivity.BookSourceSnapshot;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.event.*;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.setting.repository.SettingManager;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class BookshelfManagerTest extends RepositoryCase {

    private final BookshelfManager shelf = BookshelfManager.getInstance();

    /**
     * Null fields are left for the manager or the server to fill. The sequence sets the shelf
     * order.
     */
    private ShelfBook save(String id, String title, String author, String last, boolean serial, long sequence) {
        ShelfBook book = new ShelfBook();
        book.id = id;
        book.title = title;
        book.author = author;
        book.lastChapter = last;
        book.isSerial = serial;
        book.sequence = sequence;
        shelf.saveBook(3, book);
        return book;
    }

    private List<ShelfBook> refresh(boolean check) {
        clear();
        shelf.refreshBookshelf(check);
        return await(BookshelfLoadedEvent.class).books;
    }

    @Test
    public void removeDropsChaptersProgressAndBookmarks() {
        ShelfBook book = save("b04", null, null, null, false, 1);
        // The type passed to saveBook comes back as the BookUpdateEvent type.
        assertEquals(3, await(BookUpdateEvent.class).type);
        ReaderSettings reader = ReaderSettings.getInstance();
        // A chapter, a reading record and a bookmark are stored for b04 so the removal can be
        // shown to delete all three.
        reader.getChapterDao().replaceChapters("b04", Collections.singletonList(
                new BookChapter("c1", "b04", "s04a", "Chapter 1", "link", null, false, 0, 0)));
        reader.getReadProgress().save(new BookRecord("b04", 1, 2));
        Bookmark mark = new Bookmark();
        mark.bookId = "b04";
        reader.getBookmarkDao().save(mark);

        clear();
        shelf.removeBook(1, book);
        assertEquals("b04", await(BookUpdateEvent.class).bookId);
        assertNull(shelf.getBook("b04"));
        assertTrue(reader.getChapterDao().queryByBookId("b04").isEmpty());
        assertNull(reader.getReadProgress().query("b04"));
        assertTrue(reader.getBookmarkDao().queryByBookId("b04").isEmpty());
    }

    @Test
    public void bindSourceClearsUpdateFlag() throws Exception {
        ShelfBook book = save("b01", null, null, null, true, 1);
        book.isUpdate = true;
        // The book is saved again with isUpdate set, so the binding must clear a stored flag.
        shelf.saveBook(3, book);
        BookApi api = BookApi.getInstance();
        // The snapshot is built from s01b's chapter data, and its content locator is what the row
        // must store as crawler info.
        BookSourceSnapshot snapshot = new BookSourceSnapshot(api.getChapter("b01", "s01b"));
        shelf.bindCustomSource("b01", api.findSource("b01", "s01b"), snapshot);
        ShelfBook row = shelf.getBook("b01");
        assertEquals(snapshot.getContentLocator(), row.custBookCrawlerInfo);
        // Binding sets the source id to s01b, takes the last chapter from that source and clears
        // isUpdate.
        assertEquals("s01b Chapter 3 The Salt Archive false", row.custBookSourceId + " " + row.lastChapter + " " + row.isUpdate);

        clear();
        // Switching the source through ReaderSettings posts an update of type 2 and changes the
        // row's source id while keeping isSerial true.
        ReaderSettings.getInstance().saveBookSource("b01", false, "s01c");
        assertEquals(2, await(BookUpdateEvent.class).type);
        row = shelf.getBook("b01");
        assertEquals("s01c", row.custBookSourceId);
        assertTrue(row.isSerial);
    }

    @Test
    public void recoveryRebuildsTheShelfOnce() {
        save("b05", "Neon Ledger", "Tomas Reyk", null, false, 1);
        save("x1", "Unknown", "Nobody", null, false, 2);
        // The first refresh drops x1 and fills b05's last chapter from the server, leaving one
        // book.
        List<ShelfBook> books = refresh(false);
        assertEquals(1, books.size());
        assertEquals("Chapter 3 Red Ink", books.get(0).lastChapter);

        save("x1", "Unknown", "Nobody", null, false, 2);
        // After x1 is saved again, a refresh keeps both books, so unknown rows are dropped only
        // once. No start books are added because the shelf is not empty.
        assertEquals(2, refresh(false).size());
        assertTrue(of(InitBooksEvent.class).isEmpty());
    }

    @Test
    public void emptyShelfGetsStartBooksFromCachedRankingsOnce() {
        // The rankings are loaded and six ranking-page results awaited so cached ranking books
        // exist before the empty shelf is read.
        RankingManager.getInstance().refreshRankings();
        await(RankingSubjectsResult.class);
        RankingManager.getInstance().syncRankingTimestamps();
        await(RankingBooksPageResult.class, 6);

        // The empty shelf is filled with 8 start books. InitBooksEvent lists them with tags, and
        // the eighth tag is stored.
        assertEquals(8, refresh(false).size());
        InitBooksEvent init = of(InitBooksEvent.class).get(0);
        assertEquals(8, init.books.size());
        assertNotNull(SettingManager.getInstance().getTagDao().query(init.tags.get(7).bookId));

        shelf.removeBook(3, init.books.get(0));
        // Removing one start book and refreshing leaves 7 books and posts no InitBooksEvent, so
        // the start books are not added again.
        assertEquals(7, refresh(false).size());
        assertTrue(of(InitBooksEvent.class).isEmpty());
    }

    @Test
    public void refreshWithCheckMarksNewChapters() {
        refresh(false);
        save("b03", null, null, "Chapter 2 Timestamp", false, 1);
        ShelfBook custom = save("b01", null, null, "Chapter 3 The Salt Archive", false, 2);
        // b01 gets the custom source s01b, while b03 keeps the default source.
        custom.custBookSourceId = "s01b";
        shelf.saveBook(3, custom);

        refresh(true);
        // Both books report status. Only b03 reports an update and a serial flag; b01 on its
        // custom source reports neither.
        for (BookStatusEvent event : await(BookStatusEvent.class, 2)) {
            boolean detail = event.bookId.equals("b03");
            assertEquals(detail, event.isUpdate);
            assertEquals(detail, event.isSerial);
        }
        ShelfBook row = shelf.getBook("b03");
        // b03's last chapter moves on to the server's newest chapter, and the row is flagged as
        // updated.
        assertEquals("Chapter 4 Kestrel Deep true", row.lastChapter + " " + row.isUpdate);
    }

    @Test
    public void updateCheckListsSerialBooksWithNewChapters() {
        save("b09", null, null, "Chapter 2 Fog Season", true, 1);
        save("b10", null, null, "Chapter 1 First Flush", false, 2);
        save("b11", null, null, "Chapter 3 The Ledger of Cures", true, 3);
        shelf.checkBooksUpdate();
        // Of the three books, only b09 is listed, with its new last chapter. b10 is not listed but
        // is still marked updated, and b11 is not marked.
        BooksUpdateEvent event = await(BooksUpdateEvent.class);
        assertEquals(1, event.books.size());
        assertEquals("Chapter 4 Harbor Lights", event.books.get(0).lastChapter);
        assertTrue(shelf.getBook("b10").isUpdate);
        assertFalse(shelf.getBook("b11").isUpdate);
    }
}
