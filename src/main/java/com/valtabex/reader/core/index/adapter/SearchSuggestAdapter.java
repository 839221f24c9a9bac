/*
 * Binds search suggestions to list cells. Each cell gets the suggestion title, and its tag view is
 * passed true with a label when getTypeLabel knows the suggestion's tag string, or false when it
 * does not, through holder.c.
 */
package com.valtabex.reader.core.index.adapter;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.core.index.model.KeywordResponse;

public class SearchSuggestAdapter extends c_2<KeywordResponse.SearchSuggestion, e_2> {

    public SearchSuggestAdapter() {
        super(R.layout.view_search_suggest_list_item);
    }

    @Override
    protected void a(e_2 holder, KeywordResponse.SearchSuggestion item) {
        holder.a(R.id.search_suggest_item_title, item.getTitle());
        // null here means the tag has no label.
        String tip = getTypeLabel(item.tag);
        if (tip != null) {
            holder.c(R.id.search_suggest_item_tag, true);
            holder.a(R.id.search_suggest_item_tag, tip);
        } else {
            holder.c(R.id.search_suggest_item_tag, false);
        }
    }

    private String getTypeLabel(String tag) {
        // Maps four tag strings to localized labels and anything else to null; tag must not be
        // null, since a switch on a String calls hashCode on it.
        switch (tag) {
            case "bookname":
                return CommonUtil.context.getString(R.string.book_search_suggest_book_name);
            case "bookauthor":
                return CommonUtil.context.getString(R.string.book_search_suggest_book_author);
            case "cat":
                return CommonUtil.context.getString(R.string.book_search_suggest_cat);
            case "tag":
                return CommonUtil.context.getString(R.string.book_search_suggest_tag);
            default:
                return null;
        }
    }
}
