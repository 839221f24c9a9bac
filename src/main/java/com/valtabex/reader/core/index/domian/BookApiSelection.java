/*
 * Pairs a BookEntity with a flag saying whether it is the current source, in a Serializable holder
 * whose two public fields the constructor sets and callers may change.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.core.index.data.db.BookEntity;

import java.io.Serializable;

/**
 * Wrapper for the {@link BookEntity} type with "isCurrentSource" field.
 */
public class BookApiSelection implements Serializable {

    public BookApiSelection(BookEntity bookApiEntity, boolean isCurrent) {
        this.bookApiEntity = bookApiEntity;
        this.isCurrentSource = isCurrent;
    }

    public BookEntity bookApiEntity;

    public boolean isCurrentSource;

}
