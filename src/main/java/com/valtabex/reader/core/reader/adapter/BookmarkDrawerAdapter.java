/*
 * Turns each Bookmark into one drawer row built from view_book_reader_drawer_bookmark_item. Its
 * display title, display content and datetime go to the row helper together with the colour
 * fields, and the divider receives dividerColor.
 */
package com.valtabex.reader.core.reader.adapter;

import android.support.annotation.ColorInt;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.core.reader.data.db.Bookmark;

public class BookmarkDrawerAdapter extends c_2<Bookmark, e_2> {


    private int contentColor;
    private int titleColor;
    private int accentColor;
    private int dividerColor;

    /**
     * The colours are read only when a row is bound, so rows already on screen keep their old
     * values until they are bound again. Until this is called, all four colours are 0. The
     * datetime uses contentColor, not a colour of its own.
     */
    public void setColors(@ColorInt int contentColor,
                          @ColorInt int titleColor,
                          @ColorInt int accentColor,
                          @ColorInt int dividerColor) {
        this.contentColor = contentColor;
        this.titleColor = titleColor;
        this.accentColor = accentColor;
        this.dividerColor = dividerColor;
    }

    public BookmarkDrawerAdapter() {
        super(R.layout.view_book_reader_drawer_bookmark_item);
    }

    @Override
    protected void a(e_2 helper, Bookmark item) {
        helper.a(R.id.book_reader_drawer_bookmark_item_title, item.getDisplayTitle());
        helper.f(R.id.book_reader_drawer_bookmark_item_title, titleColor);
        helper.a(R.id.book_reader_drawer_bookmark_item_content, item.getDisplayContent());
        helper.f(R.id.book_reader_drawer_bookmark_item_content, contentColor);
        helper.a(R.id.book_reader_drawer_bookmark_item_datetime, item.datetime);
        helper.f(R.id.book_reader_drawer_bookmark_item_datetime, contentColor);
        helper.d(R.id.book_reader_drawer_bookmark_item_divider, dividerColor);
    }

}
