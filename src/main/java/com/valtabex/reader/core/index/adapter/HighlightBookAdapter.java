/*
 * Binds book search results to the common list cell and colours keyword matches in the title and
 * author in the common_blue colour. Each BookSearchItem caches its highlighted title and author
 * CharSequences the first time it is bound, so highlight runs once per item and not on every bind.
 * The colour is read from resources once, in the constructor.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.domian.BookSearchItem;

import java.util.List;

/*
*带关键词高亮的书籍列表Adapter
*/
public class HighlightBookAdapter extends c_2<BookSearchItem, e_2> {

    private int highlightColor;

    public HighlightBookAdapter(Context context) {
        super(R.layout.view_common_book_list_item);
        highlightColor = context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue);
    }
    @Override
    protected void a(e_2 holder, BookSearchItem item) {
        ImageLoader.load(p, item.bean.cover, (ImageView) holder.g(R.id.common_book_list_item_img));
        // Built only while the cached field is null; later binds of the same item reuse it.
        if (item.titleCharSequence == null) {
            item.titleCharSequence = highlight(item.bean.title, item.bean.highlight.title);
        }
        holder.a(R.id.common_book_list_item_title, item.titleCharSequence);
        holder.a(R.id.common_book_list_item_desc, item.bean.getDescription());
        if (item.authorCharSequence == null) {
            // The author is put into the common author format string before highlighting, so
            // keyword positions are found in the formatted text.
            item.authorCharSequence = highlight(CommonUtil.context.getString(R.string.common_book_author_format, item.bean.author), item.bean.highlight.author);
        }
        holder.a(R.id.common_book_list_item_author, item.authorCharSequence);
        holder.a(R.id.common_book_list_item_count, NumberUtil.formatCount(item.bean.latelyFollower));
    }


    private CharSequence highlight(String text, List<String> keywords) {
        // With no keywords the plain text is returned without any span.
        if (keywords == null || keywords.isEmpty()) return text;

        // When NumberUtil.shouldConvertText() is true, the converted text is returned and no
        // keyword is coloured.
        if (NumberUtil.shouldConvertText()) {
            return NumberUtil.convertText(text);
        }
        int textLen = text.length();
        SpannableString sp = new SpannableString(text);
        for (String keyword: keywords) {
            int keyLen = keyword.length();
            int pos = -1;
            do {
                // The search resumes at the end of the previous match, so matches never overlap:
                // text "aaaa" with keyword "aa" gets spans 0-2 and 2-4, and the next indexOf from
                // 4 returns -1, which ends the loop.
                pos = text.indexOf(keyword, pos < 0 ? 0 : pos + keyLen);
                if (pos >= 0) {
                    // Each keyword adds its own span, so two keywords can colour the same
                    // characters.
                    sp.setSpan(new ForegroundColorSpan(highlightColor), pos, pos + keyLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } while (pos >= 0 && pos < textLen);

        }
        return sp;
    }
}
