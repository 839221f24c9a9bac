/*
 * Binds tag book summaries to the common book list cell: cover, title, description, author put
 * into the common author format, and follower count formatted by NumberUtil. getBookCount reports
 * the size of q().
 */
package com.valtabex.reader.core.index.adapter;

import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.model.TagBooksResponse;

public class TagBookListAdapter extends c_2<TagBooksResponse.BookSummary, e_2> {

    public int getBookCount(){
        // Equal to q().size(); the conditional only gives 0 when that size is already 0.
        return q().size()>0? q().size():0;
    }

    public TagBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 holder, TagBooksResponse.BookSummary item) {
        ImageLoader.load(p, item.cover, (ImageView) holder.g(R.id.common_book_list_item_img));
        holder.a(R.id.common_book_list_item_title, item.getTitle());
        holder.a(R.id.common_book_list_item_desc, item.getDescription());
        // Unlike the search adapter, the author string is formatted again on every bind.
        holder.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthor()));
        holder.a(R.id.common_book_list_item_count, NumberUtil.formatCount(item.latelyFollower));
    }
}
