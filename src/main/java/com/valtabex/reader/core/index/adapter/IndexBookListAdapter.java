/*
 * Binds BookSummary items to the view_common_book_list_item layout: the cover goes to ImageLoader,
 * then title, intro, author through common_book_author_format and follower count through
 * NumberUtil.formatCount are each passed to helper.a with a view id.
 */
package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.domian.BookSummary;

public class IndexBookListAdapter extends c_2<BookSummary, e_2> {


    /**
     * A size is never negative, so the ternary yields q().size() in every case, including 0 when
     * it is empty.
     */
    public int getBookCount() {
        return q().size()>0 ? q().size() : 0;
    }

    public IndexBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 helper, BookSummary item) {
        // The view from helper.g is cast to ImageView, so common_book_list_item_img must be an
        // ImageView in the layout.
        ImageLoader.load(p, item.cover, (ImageView) helper.g(R.id.common_book_list_item_img));
        helper.a(R.id.common_book_list_item_title, item.getDisplayTitle());
        helper.a(R.id.common_book_list_item_desc, item.getDisplayIntro());
        helper.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getDisplayAuthor()));
        helper.a(R.id.common_book_list_item_count, NumberUtil.formatCount(item.latelyFollower));
    }
}
