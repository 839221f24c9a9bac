/*
 * Event carrying a book load result: the book id and entity, its chapters, a position, reload and
 * finished flags, and a result code.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.db.BookEntity;
import com.valtabex.reader.core.reader.data.db.BookChapter;

import java.util.List;

public class BookLoadEvent extends Event {

    public String bookId;

    public BookEntity book;

    public boolean needReload;

    public List<BookChapter> chapters;

    public int position;

    public boolean finished;

    public int resultCode = -1000;

}
