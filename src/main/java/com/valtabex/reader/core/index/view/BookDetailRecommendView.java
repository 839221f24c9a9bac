/*
 * Shows a row of cover cells under a label, built from a list of BookSummary. The label, the
 * "more" button's visibility and its click handler can be set at any time. setData rebuilds every
 * cell on each call, loading covers through ImageLoader and titles through getDisplayTitle, and
 * shows or hides the whole view by whether there is anything to show.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.domian.BookSummary;

import java.util.List;

/**
 * A labelled row of book covers on the detail page, with an optional "more" button.
 * A tap on a cover opens that book's detail page. Hidden until it has books to show.
 */
public class BookDetailRecommendView extends LinearLayout {

    private TextView labelView;
    private TextView moreView;
    private LinearLayout booksContainer;

    public BookDetailRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_book_detail_recommend, this);
        labelView = (TextView) findViewById(R.id.book_detail_recommend_label);
        moreView = (TextView) findViewById(R.id.book_detail_recommend_more);
        booksContainer = (LinearLayout) findViewById(R.id.book_detail_recommend_books);
        // The view stays hidden until setData receives a non-empty list.
        setVisibility(GONE);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space.
     */
    public void setMoreVisible(boolean visible) {
        moreView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMoreOnClickListener(View.OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    /**
     * Null means the books have not arrived yet; null or empty keeps the view hidden.
     */
    public void setData(List<BookSummary> books) {
        // Old cells are removed before the check, so a later null or empty list also clears a row
        // that was showing.
        booksContainer.removeAllViews();
        if (books == null || books.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // One cell per book, inflated without attaching and then added, so the row grows with the
        // list.
        for (BookSummary book : books) {
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_recommend_item, booksContainer, false);
            ImageLoader.load(getContext(), book.cover, (ImageView) cell.findViewById(R.id.book_detail_recommend_item_img));
            ((TextView) cell.findViewById(R.id.book_detail_recommend_item_name)).setText(book.getDisplayTitle());
            // The tap opens BookDetailActivity with this book's _id and author.
            cell.setOnClickListener(v -> getContext().startActivity(BookDetailActivity.createIntent(getContext(), book._id, book.author)));
            booksContainer.addView(cell);
        }
    }
}
