/*
 * Binds a RankingBook to the view_common_book_list_item layout: the cover URL goes to ImageLoader,
 * and the display title, intro, formatted author and formatted follower count are each passed to
 * helper.a with a view id from that layout.
 */
package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.model.RankingDetailResponse.RankingBook;

public class BookListAdapter extends c_2<RankingBook, e_2> {

    public BookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 helper, RankingBook item) {
        // The view returned by helper.g is cast to ImageView, so common_book_list_item_img in the
        // layout has to be an ImageView or the cast throws ClassCastException.
        ImageLoader.load(p, item.cover, (ImageView) helper.g(R.id.common_book_list_item_img));
        helper.a(R.id.common_book_list_item_title, item.getDisplayTitle());
        helper.a(R.id.common_book_list_item_desc, item.getDisplayIntro());
        // The author text is built from the common_book_author_format resource with the display
        // author as its format argument, and latelyFollower goes through NumberUtil.formatCount
        // before it reaches helper.a.
        helper.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getDisplayAuthor()));
        helper.a(R.id.common_book_list_item_count, NumberUtil.formatCount(item.latelyFollower));
    }
}
