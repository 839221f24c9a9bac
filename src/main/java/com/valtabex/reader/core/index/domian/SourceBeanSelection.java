/*
 * Pairs a BookSourceInfo.BookSourceItem with a flag saying whether it is the current source; same
 * shape as SourceSelection, differing only in the field name sourceBean.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.core.index.model.BookSourceInfo;

import java.io.Serializable;

/**
 * Wrapper for the {@link BookSourceInfo.BookSourceItem} type with "isCurrentSource" field.
 */
public class SourceBeanSelection implements Serializable {

    public SourceBeanSelection(BookSourceInfo.BookSourceItem bookSourceItem, boolean isCurrent) {
        this.sourceBean = bookSourceItem;
        this.isCurrentSource = isCurrent;
    }

    public BookSourceInfo.BookSourceItem sourceBean;

    public boolean isCurrentSource;

}
