/*
 * Binds a SourceBeanSelection to view_book_source_list_item: the sourceBean's last chapter, host
 * and formatted update time go to three views, and all three get one color, common_blue when
 * isCurrentSource is set and load_txt_color_6 otherwise.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.DateFormatUtil;
import com.valtabex.reader.core.index.domian.SourceBeanSelection;

public class BookSourceAdapter extends c_2<SourceBeanSelection, e_2> {

    private int normalColor;
    private int currentColor;

    /**
     * Both colors are resolved once from the base module's resources, so each bind only chooses
     * between two stored ints.
     */
    public BookSourceAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_6);
        currentColor = context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue);
    }

    @Override
    protected void a(e_2 helper, SourceBeanSelection item) {
        helper.a(R.id.book_source_list_item_last_chapter, item.sourceBean.getDisplayLastChapter());
        helper.a(R.id.book_source_list_item_source, item.sourceBean.host);
        // The updated value is passed to DateFormatUtil.formatTime with the pattern
        // yyyy-MM-dd'T'HH:mm:ss.SSS'Z', where 'T' and 'Z' are quoted literals, and the result
        // becomes the argument of common_update_time_format.
        helper.a(R.id.book_source_list_item_update
                , CommonUtil.context.getString(R.string.common_update_time_format
                        , DateFormatUtil.formatTime(item.sourceBean.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        // All three views take the same branch of isCurrentSource, so a current source is colored
        // as a whole, and both branches assign a color so no view is left with an earlier one.
        helper.f(R.id.book_source_list_item_last_chapter, item.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_source, item.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_update, item.isCurrentSource ? currentColor : normalColor);
    }
}
