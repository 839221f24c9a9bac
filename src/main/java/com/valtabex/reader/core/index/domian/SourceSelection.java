/*
 * Pairs a BookSourceInfo.BookSourceItem with a flag saying whether it is the current source,
 * exposed through the public sourceEntity and isCurrentSource fields that the constructor sets.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.core.index.model.BookSourceInfo;

import java.io.Serializable;

/**
 * Wrapper for the {@link BookSourceInfo.BookSourceItem} type with "isCurrentSource" field.
 */
public class SourceSelection implements Serializable {

    public SourceSelection(BookSourceInfo.BookSourceItem bookSourceItem, boolean isCurrent) {
        this.sourceEntity = bookSourceItem;
        this.isCurrentSource = isCurrent;
    }

    public BookSourceInfo.BookSourceItem sourceEntity;

    public boolean isCurrentSource;

}
