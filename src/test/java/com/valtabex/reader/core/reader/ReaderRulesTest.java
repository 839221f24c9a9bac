package com.valtabex.reader.core.reader;

import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;
import com.valtabex.reader.core.reader.utils.ReaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the reader screen: pagination, progress clamping and the chapter file cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    @Test
    public void paginatesByLinesAndPagesKeepingOffsets() {
        List<ReaderUtils.Page> pages = ReaderUtils.paginate("  abcdefghij \n\n \nklmn\n", 4, 2);
        assertEquals(2, pages.size());
        assertEquals(Arrays.asList("abcd", "efgh"), pages.get(0).lines);
        assertEquals(Arrays.asList("ij", "klmn"), pages.get(1).lines);
        assertEquals(2, pages.get(0).start);
        assertEquals(10, pages.get(1).start);
        assertEquals(1, ReaderUtils.pageOfOffset(pages, 17));
        assertEquals(0, ReaderUtils.pageOfOffset(pages, 9));

        assertEquals(1, ReaderUtils.paginate("abcdefgh", 4, 2).size());
        List<ReaderUtils.Page> empty = ReaderUtils.paginate(null, 4, 2);
        assertEquals(1, empty.size());
        assertTrue(empty.get(0).lines.isEmpty());
        assertEquals(Arrays.asList("a", "b"), ReaderUtils.paginate("ab", (text, start, end) -> 0, 5).get(0).lines);
        assertEquals(Arrays.asList("ab ", "cd"), ReaderUtils.paginate("ab cd", 4, 5).get(0).lines);
        assertEquals(Arrays.asList("ab", "cd"), ReaderUtils.paginate("ab  cd", 2, 5).get(0).lines);
    }

    @Test
    public void clampsProgressIntoRange() {
        assertEquals(2, ReaderUtils.clamp(99, 3));
    }

    @Test
    public void cachesChaptersInFilesByTitle() throws Exception {
        ReaderSettings.getInstance().saveChapter("c1", "Part 1/2: \"Start\"", "Some text\nMore");
        assertTrue(ChapterFileUtils.isChapterCached("c1", "Part 1/2: \"Start\""));
        assertEquals("Some text\nMore", ChapterFileUtils.readChapter("c1", "Part 1/2: \"Start\""));
        assertFalse(ChapterFileUtils.isChapterCached("c2", "Part 1/2: \"Start\""));

        ReaderSettings.getInstance().saveChapter("c1", "Empty", "");
        assertFalse(ChapterFileUtils.isChapterCached("c1", "Empty"));
        assertFalse(ChapterFileUtils.getFile("c1", "Empty").exists());

        ChapterFileUtils.deleteBook("c1");
        assertFalse(ChapterFileUtils.isChapterCached("c1", "Part 1/2: \"Start\""));

        assertTrue(ChapterFileUtils.isSameChapter(" Chapter 1  Start", "Chapter1 Start"));
        assertFalse(ChapterFileUtils.isSameChapter(null, null));
        assertEquals(ReaderUtils.linkToChapterId("http://a/1"), ReaderUtils.linkToChapterId("http://a/1"));
        assertNotEquals(ReaderUtils.linkToChapterId("http://a/1"), ReaderUtils.linkToChapterId("http://a/2"));
        assertEquals(32, ReaderUtils.linkToChapterId(null).length());
    }
}
