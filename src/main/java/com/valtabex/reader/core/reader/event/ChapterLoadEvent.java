/*
 * Event carrying a book's chapter list with its source item, two cache flags and a result code
 * left at -1000 unless assigned.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.reader.data.db.BookChapter;

import java.util.List;

public class ChapterLoadEvent extends Event {

    public boolean cached;

    public String bookId;

    public BookSourceInfo.BookSourceItem index;

    public List<BookChapter> chapters;

    public boolean fromCache;

    public int resultCode = -1000;

}
