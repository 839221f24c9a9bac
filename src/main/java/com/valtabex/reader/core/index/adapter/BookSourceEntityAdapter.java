/*
 * Binds a SourceSelection, whose sourceEntity carries lastChapter, host and updated strings, to
 * the same view_book_source_list_item layout, substituting an empty string for any missing value.
 * The current source is marked by giving all three views common_blue, others get load_txt_color_6,
 * both resolved once in the constructor.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.DateFormatUtil;
import com.valtabex.reader.core.index.domian.SourceSelection;

public class BookSourceEntityAdapter extends c_2<SourceSelection, e_2> {

    private int normalColor;
    private int currentColor;

    public BookSourceEntityAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_6);
        currentColor = context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue);
    }

    @Override
    protected void a(e_2 helper, SourceSelection item) {
        // TextUtils.isEmpty is true for both null and an empty string, so either case binds an
        // empty string instead of passing null on.
        helper.a(R.id.book_source_list_item_last_chapter, !TextUtils.isEmpty(item.sourceEntity.lastChapter)
                ? item.sourceEntity.lastChapter : "");
        // host only gets a null check; an empty host is passed through as it is.
        helper.a(R.id.book_source_list_item_source, item.sourceEntity.host != null
                ? item.sourceEntity.host : "");
        // The date is only formatted when updated is non-empty, so formatTime and the format
        // resource never see a null value; otherwise the view gets an empty string rather than the
        // format with a blank time.
        helper.a(R.id.book_source_list_item_update, !TextUtils.isEmpty(item.sourceEntity.updated)
                ? CommonUtil.context.getString(R.string.common_update_time_format
                , DateFormatUtil.formatTime(item.sourceEntity.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) : "");
        // Every bind assigns one of the two colors to each view, so the highlight follows
        // isCurrentSource exactly.
        helper.f(R.id.book_source_list_item_last_chapter, item.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_source, item.isCurrentSource ? currentColor : normalColor);
        helper.f(R.id.book_source_list_item_update, item.isCurrentSource ? currentColor : normalColor);
    }
}
