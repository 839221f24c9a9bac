/*
 * Fills each gender ranking cell from a BookListGroup. Its display title and that title's first
 * character go to holder.a with their view ids, and the container view gets a fixed elevation.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.core.index.domian.BookListGroup;

public class GenderAdapter extends c_2<BookListGroup, e_2> {

    public GenderAdapter() {
        super(R.layout.view_book_ranking_gender_item);
    }

    @Override
    protected void a(e_2 holder, BookListGroup item) {
        String title = item.getDisplayTitle();
        holder.a(R.id.book_ranking_gender_text, title);
        // The first-character view is only written for a non-empty title; for a null or empty
        // title this method leaves that view untouched.
        if (title != null && title.length() > 0) {
            holder.a(R.id.book_ranking_gender_icon_text, title.substring(0, 1));
        }
        View container = holder.g(R.id.book_ranking_gender_container);
        ViewCompat.setElevation(container, 12.0F);
    }
}
