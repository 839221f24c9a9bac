/*
 * An adapter that binds a HistoryBook to each history row, showing its cover, name, formatted
 * author and last read date. The date is readTime formatted as year-month-day through
 * DateFormatUtil.
 */
package com.valtabex.reader.core.setting.adapter;

import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.DateFormatUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.setting.data.entity.HistoryBook;

import java.util.Date;

/**
 * Title:HistoryBookListAdapter
 */
public class HistoryBookListAdapter extends c_2<HistoryBook, e_2> {

    public HistoryBookListAdapter() {
        super(R.layout.view_history_book_list);
    }

    @Override
    protected void a(e_2 helper, HistoryBook item) {
        // The cover address is loaded into the row's image view through ImageLoader.
        ImageLoader.load(p, item.cover,
                (ImageView) helper.g(R.id.history_book_list_image));
        helper.a(R.id.history_book_list_name, item.getName());
        helper.a(R.id.history_book_list_author,
                CommonUtil.context.getString(R.string.common_book_author_format, item.getAuthorName()));
        // new Date(long) reads readTime as milliseconds since the epoch, and only the day part is
        // shown.
        helper.a(R.id.history_book_list_time,
                CommonUtil.context.getString(R.string.history_item_read_format,
                        DateFormatUtil.format(new Date(item.readTime), "yyyy-MM-dd")));

    }
}
