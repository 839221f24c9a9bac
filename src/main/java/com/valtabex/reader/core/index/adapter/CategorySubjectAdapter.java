/*
 * Binds a BookSection to view_book_category_subject_item: bookCover is loaded into the image view,
 * the display name goes to helper.a, and bookCount is formatted by NumberUtil.formatCount and
 * inserted into book_category_book_count_format.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.domian.BookSection;

public class CategorySubjectAdapter extends c_2<BookSection, e_2> {

    public CategorySubjectAdapter() {
        super(R.layout.view_book_category_subject_item);
    }

    @Override
    protected void a(e_2 helper, BookSection item) {
        // Elevation is set before the cover loads; 15 is in pixels, so the visible depth differs
        // between screen densities.
        ViewCompat.setElevation(helper.g(R.id.book_category_subject_image), 15);

        ImageLoader.load(p, item.bookCover, (ImageView) helper.g(R.id.book_category_subject_image));
        helper.a(R.id.book_category_subject_name, item.getDisplayName());
        helper.a(R.id.book_category_subject_count
                , CommonUtil.context.getString(R.string.book_category_book_count_format, NumberUtil.formatCount(item.bookCount)));
    }
}
