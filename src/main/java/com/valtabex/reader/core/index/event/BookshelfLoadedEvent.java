/*
 * An event that carries the shelf rows, as ShelfBook entities, to its listeners in one list.
 */
package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.data.db.ShelfBook;

import java.util.List;

/**
 * The books on the shelf.
 */
public class BookshelfLoadedEvent extends Event {

    public List<ShelfBook> books;
}
