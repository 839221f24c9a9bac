package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.core.index.model.SearchBooksResponse;

import java.io.Serializable;

/**
 * Wrapper for {@link com.valtabex.reader.core.index.model.SearchBooksResponse.SearchBook}
 * with extra ui fields for the title and author text.
 */
public class BookSearchItem implements Serializable {

    public BookSearchItem(SearchBooksResponse.SearchBook bean){
        this.bean = bean;
    }

    public SearchBooksResponse.SearchBook bean;

    /**
     * Both sequences start null, and they serialize only if the stored object is Serializable, as
     * String is.
     */
    public CharSequence titleCharSequence;

    public CharSequence authorCharSequence;
}
