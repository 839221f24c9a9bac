package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.setting.data.db.BookTag;

import java.util.List;

/**
 * The start books put on an empty shelf, with their tags.
 */
public class InitBooksEvent extends Event {

    public List<ShelfBook> books;

    public List<BookTag> tags;
}
