/*
 * Shows catalog entries in the drawer using view_book_reader_drawer_catalog_item. Each
 * CatalogItem's title goes to the row helper with a colour chosen per row: selected first, then
 * read, then unread, plus dividerColor for the divider. The selected chapter is stored as a
 * catalog index and turned into a list position by toDisplayIndex, which mirrors it when the list
 * is reversed.
 */
package com.valtabex.reader.core.reader.adapter;

import android.support.annotation.ColorInt;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.core.reader.page.CatalogItem;

/**
 * 目录
 */
public class CatalogDrawerAdapter extends c_2<CatalogItem, e_2> {


    private int readColor;
    private int selectedColor;
    private int unreadColor;
    private int dividerColor;

    public CatalogDrawerAdapter() {
        super(R.layout.view_book_reader_drawer_catalog_item);
    }

    @Override
    protected void a(e_2 helper, CatalogItem item) {
        helper.a(R.id.book_reader_drawer_catalog_item_title, item.getTitle());
        helper.f(R.id.book_reader_drawer_catalog_item_title, resolveTextColor(helper, item));
        helper.d(R.id.book_reader_drawer_catalog_item_divider, dividerColor);
    }

    /**
     * Selection takes priority over read state, so a read chapter at the selected position still
     * gets selectedColor.
     */
    private int resolveTextColor(e_2 helper, CatalogItem item) {
        if (getSelectedIndex() == helper.getAdapterPosition()) {
            return selectedColor;
        }

        if (item.isRead()) {
            return readColor;
        }

        return unreadColor;
    }


    private int selectedIndex;
    private boolean reversed;

    /**
     * Returns a position in the shown list, not the stored index, so resolveTextColor can compare
     * it directly with the adapter position.
     */
    public int getSelectedIndex() {
        return toDisplayIndex(selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * When q().size() is 10 and reversed is set, index 2 maps to 10 - 1 - 2 = 7. Any result at or
     * below zero, from an empty list or a negative index, becomes 0, so row 0 then gets
     * selectedColor.
     */
    public int toDisplayIndex(int index) {
        int displayIndex = index;
        if (reversed) {
            displayIndex = q().size() - 1 - displayIndex;
        }
        if (displayIndex <= 0) {
            displayIndex = 0;
        }
        return displayIndex;
    }

    public void setColors(@ColorInt int readColor,
                          @ColorInt int selectedColor,
                          @ColorInt int unreadColor,
                          @ColorInt int dividerColor) {
        this.readColor = readColor;
        this.selectedColor = selectedColor;
        this.unreadColor = unreadColor;
        this.dividerColor = dividerColor;
    }


}
