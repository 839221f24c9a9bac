package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.BookshelfEntry;

import java.util.List;

/**
 * Serial shelf books with a new chapter.
 */
public class BooksUpdateEvent extends Event {

    public List<BookshelfEntry> books;
}
