/*
 * Binds category BookItem entries to view_common_book_list_item and sets every cover's transition
 * name to BookDetailActivity.sharedImageName on API 21 and above. A limit set from outside is
 * compared with q().size() in hasMore, telling callers whether fewer items than the limit are
 * held.
 */
package com.valtabex.reader.core.index.adapter;

import android.os.Build;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.model.CategoryBooksResponse.BookItem;

public class LimitedBookListAdapter extends c_2<BookItem, e_2> {

    /**
     * Starts at 0, so hasMore is false until setLimit is called with a positive value.
     */
    private int limit=0;
    private int pageIndex=0;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getBookCount() {
        return q().size()>0 ? q().size() : 0;
    }

    /**
     * True while q().size() is below limit; for example, limit 20 with 15 items gives true, while
     * 20 or more items gives false.
     */
    public boolean hasMore(){
        return q().size() < limit;
    }
    public LimitedBookListAdapter(int pageIndex) {
        super(R.layout.view_common_book_list_item);
        this.pageIndex=pageIndex;
    }

    @Override
    protected void a(e_2 helper, BookItem item) {
        // setTransitionName exists only from API 21. Every row's cover gets the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helper.g(R.id.common_book_list_item_img).setTransitionName(BookDetailActivity.sharedImageName);
        }

        ImageLoader.load(p, item.cover, (ImageView) helper.g(R.id.common_book_list_item_img));
        helper.a(R.id.common_book_list_item_title, item.getDisplayTitle());
        helper.a(R.id.common_book_list_item_desc, item.getDisplayIntro());
        // The author string is the common_book_author_format resource with the display author as
        // its argument; latelyFollower is formatted by NumberUtil.formatCount.
        helper.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, item.getDisplayAuthor()));
        helper.a(R.id.common_book_list_item_count, NumberUtil.formatCount(item.latelyFollower));
    }
}
