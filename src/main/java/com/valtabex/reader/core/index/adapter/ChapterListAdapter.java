/*
 * Binds BookSource chapter items to view_book_chapters_item, giving the text highlightColor when
 * ChapterFileUtils.isSameChapter matches the item's title against the chapter title given at
 * construction, and normalColor otherwise.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.core.index.model.BookSource.ChapterItem;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;

public class ChapterListAdapter extends c_2<ChapterItem, e_2> {

    private int highlightColor;
    private int normalColor;
    /**
     * Private with no setter, so marking a different chapter needs a new adapter.
     */
    private String currentChapterTitle;

    public ChapterListAdapter(Context context, String currentChapterTitle) {
        super(R.layout.view_book_chapters_item);
        this.currentChapterTitle = currentChapterTitle;
        highlightColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_3);
        normalColor = context.getResources().getColor(com.valtabex.reader.base.R.color.load_txt_color_6);
    }

    @Override
    protected void a(e_2 helper, ChapterItem item) {
        helper.a(R.id.book_chapters_item_text, item.getDisplayTitle());
        // The match uses the raw item.title while the text shown comes from getDisplayTitle, and
        // both branches assign a color on every bind.
        helper.f(R.id.book_chapters_item_text
                , ChapterFileUtils.isSameChapter(currentChapterTitle, item.title)
                        ? highlightColor : normalColor);
    }
}
