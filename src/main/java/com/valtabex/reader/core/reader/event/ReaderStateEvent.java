/*
 * Event carrying reader state for a book: source item and catalog, chapter list, position, two
 * cache flags, and a result code that stays -1000 until set.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.model.BookSource;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.reader.data.db.BookChapter;

import java.util.List;

public class ReaderStateEvent extends Event {

    public String bookId;

    public BookSourceInfo.BookSourceItem bookInfo;

    public BookSource catalog;

    public List<BookChapter> chapters;

    public int position;

    public boolean allCached;

    public boolean fromCache;

    public int resultCode = -1000;

}
