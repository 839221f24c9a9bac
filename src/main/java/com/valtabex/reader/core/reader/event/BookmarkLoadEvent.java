/*
 * Event carrying a book's bookmarks and chapters, whether all chapters are cached, and a result
 * code that starts at -1000.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.data.db.BookChapter;

import java.util.List;

public class BookmarkLoadEvent extends Event {

    public String bookId;

    public List<Bookmark> bookmarks;

    public List<BookChapter> chapters;

    public boolean allCached;

    public int resultCode = -1000;

}
