/*
 * Maps each bookshelf display mode to an int code, the form in which the mode can be stored, and
 * to the layout resource it carries.
 */
package com.valtabex.reader.core.index.domian;

import android.support.annotation.LayoutRes;

import com.ledu.txtnovelreader.R;

public enum BookshelfDisplayMode {

    MODE_GRID(0, R.layout.view_bookshelf_grid),

    MODE_LIST(1, R.layout.view_bookshelf_list);

    public int value;

    public @LayoutRes int layoutRes;

    BookshelfDisplayMode(int value, @LayoutRes int layoutRes) {
        this.value = value;
        this.layoutRes = layoutRes;
    }

    /**
     * Scans the constants for a matching code; an unknown code such as 5 falls back to MODE_GRID,
     * so a bad stored value never yields null.
     */
    public static BookshelfDisplayMode fromValue(int value) {
        for (BookshelfDisplayMode mode : values()) {
            if (value == mode.value) {
                return mode;
            }
        }

        return MODE_GRID;
    }
}
