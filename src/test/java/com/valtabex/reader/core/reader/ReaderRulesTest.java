/*
 * Unit tests that call the reader helpers directly, with Robolectric supplying the Android context
 * for files and the database. Each assertion pins one rule with a small input.
 */
package com.valtabex.reader.core.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.core.reader.data.ReaderDataManager;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;
import com.valtabex.reader.core.reader.utils.ReaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the reader screen: pagination, progress clamping, the chapter file cache and
 * the reader database.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    @Test
    public void paginatesByLinesAndPagesKeepingOffsets() {
        // Width 4 and two lines a page. Leading spaces are skipped, so page 0 starts at offset 2
        // with abcd and efgh. Page 1 starts at offset 10 with ij, then klmn, because the trailing
        // space and blank lines are dropped.
        List<ReaderUtils.Page> pages = ReaderUtils.paginate("  abcdefghij \n\n \nklmn\n", 4, 2);
        assertEquals(2, pages.size());
        assertEquals(Arrays.asList("abcd", "efgh"), pages.get(0).lines);
        assertEquals(Arrays.asList("ij", "klmn"), pages.get(1).lines);
        assertEquals(2, pages.get(0).start);
        assertEquals(10, pages.get(1).start);
        // Offset 17 is the k, on page 1; offset 9 is the h, on page 0.
        assertEquals(1, ReaderUtils.pageOfOffset(pages, 17));
        assertEquals(0, ReaderUtils.pageOfOffset(pages, 9));

        // Eight characters fill exactly one page of two four-character lines.
        assertEquals(1, ReaderUtils.paginate("abcdefgh", 4, 2).size());
        // Null text still gives one page, with no lines.
        List<ReaderUtils.Page> empty = ReaderUtils.paginate(null, 4, 2);
        assertEquals(1, empty.size());
        assertTrue(empty.get(0).lines.isEmpty());
        // A measure that reports zero fitting characters still advances one character per line.
        assertEquals(Arrays.asList("a", "b"), ReaderUtils.paginate("ab", (text, start, end) -> 0, 5).get(0).lines);
        // A line breaks after a space and keeps it, giving "ab " then "cd".
        assertEquals(Arrays.asList("ab ", "cd"), ReaderUtils.paginate("ab cd", 4, 5).get(0).lines);
        // Spaces where a line would begin are dropped, so "ab  cd" at width 2 gives ab and cd.
        assertEquals(Arrays.asList("ab", "cd"), ReaderUtils.paginate("ab  cd", 2, 5).get(0).lines);
    }

    @Test
    public void clampsProgressIntoRange() {
        // An index past the end becomes the last valid one: 99 with size 3 gives 2.
        assertEquals(2, ReaderUtils.clamp(99, 3));
    }

    @Test
    public void cachesChaptersInFilesByTitle() throws Exception {
        // A title with a slash, a colon and quotes still maps to a file that reads back the same
        // text.
        ReaderSettings.getInstance().saveChapter("c1", "Part 1/2: \"Start\"", "Some text\nMore");
        assertTrue(ChapterFileUtils.isChapterCached("c1", "Part 1/2: \"Start\""));
        assertEquals("Some text\nMore", ChapterFileUtils.readChapter("c1", "Part 1/2: \"Start\""));
        // The cache is per book, so the same title under c2 is not cached.
        assertFalse(ChapterFileUtils.isChapterCached("c2", "Part 1/2: \"Start\""));

        // Empty text creates no file.
        ReaderSettings.getInstance().saveChapter("c1", "Empty", "");
        assertFalse(ChapterFileUtils.isChapterCached("c1", "Empty"));
        assertFalse(ChapterFileUtils.getFile("c1", "Empty").exists());

        ChapterFileUtils.deleteBook("c1");
        assertFalse(ChapterFileUtils.isChapterCached("c1", "Part 1/2: \"Start\""));

        // Titles match when they differ only in whitespace, and two nulls do not match.
        assertTrue(ChapterFileUtils.isSameChapter(" Chapter 1  Start", "Chapter1 Start"));
        assertFalse(ChapterFileUtils.isSameChapter(null, null));
        // Chapter ids are stable for a link and differ between links; even null yields a
        // 32-character id.
        assertEquals(ReaderUtils.linkToChapterId("http://a/1"), ReaderUtils.linkToChapterId("http://a/1"));
        assertNotEquals(ReaderUtils.linkToChapterId("http://a/1"), ReaderUtils.linkToChapterId("http://a/2"));
        assertEquals(32, ReaderUtils.linkToChapterId(null).length());
    }

    @Test
    public void readerDatabaseOpensAVersionTwoFileUnderItsNameInAnyLocale() {
        Context app = RuntimeEnvironment.getApplication();
        // Builds by hand a version 2 file named book_reader_data_7 whose chapter table has no
        // source column.
        SQLiteDatabase old = app.openOrCreateDatabase("book_reader_data_7", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE book_chapter (id VARCHAR PRIMARY KEY, link VARCHAR, title VARCHAR,"
                + " task_name VARCHAR, unreadble SMALLINT, book_id VARCHAR, start BIGINT, `end` BIGINT)");
        ContentValues row = new ContentValues();
        row.put("id", "r1-1");
        row.put("title", "One");
        row.put("book_id", "r1");
        old.insert("book_chapter", null, row);
        old.setVersion(2);
        old.close();

        Locale locale = Locale.getDefault();
        // A different default locale must not change which file is opened.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            ReaderDataManager store = new ReaderDataManager() {
                @Override
                protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
                    // The override points the manager at id 7, the file made above.
                    return createHelper(context, 7);
                }
            };
            store.open(app);
            // The hand-inserted row is read through the DAO.
            assertEquals("One", store.getChapterDao().queryByBookId("r1").get(0).title);
            store.getChapterDao().replaceChapters("r1", Collections.singletonList(
                    new BookChapter("r1-1", "r1", "s1", "One", "", "", false, 0, 0)));
            // The sourceId written by replaceChapters reads back, so the opened table stores that
            // field although the hand-made one had no such column.
            assertEquals("s1", store.getChapterDao().queryByBookId("r1").get(0).sourceId);
        } finally {
            // Restoring the default locale keeps it from leaking into later tests.
            Locale.setDefault(locale);
        }
    }
}
