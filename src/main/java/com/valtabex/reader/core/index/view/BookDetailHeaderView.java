/*
 * Fills the top of the book detail page through setters that each write one view: the cover
 * through ImageLoader, the title, the author inside a format string, the serial state as one of
 * two strings, a row of category labels and the update time. All views are found in the
 * constructor, so the setters can be called in any order after it. The category setter rebuilds
 * its row on every call, and each label opens TagBookListActivity for its category.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.common.util.DateFormatUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.activity.TagBookListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Top of the book detail page: cover, title, author, serial state, category labels and update
 * time. Each category label opens the tag list of that category.
 */
public class BookDetailHeaderView extends LinearLayout {

    private ImageView coverView;
    private TextView titleView;
    private TextView authorView;
    private TextView serialView;
    private TextView updateView;
    private LinearLayout cateContainer;

    public BookDetailHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from the constructor; each setter relies on the views found here, so the inflated
     * layout must contain every one of these ids.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.view_book_detail_header, this);
        coverView = (ImageView) findViewById(R.id.book_detail_header_cover);
        // The cover is the shared element of the transition started by startWithSharedImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            coverView.setTransitionName(BookDetailActivity.sharedImageName);
        }
        titleView = (TextView) findViewById(R.id.book_detail_header_title);
        authorView = (TextView) findViewById(R.id.book_detail_header_author);
        serialView = (TextView) findViewById(R.id.book_detail_header_serial);
        updateView = (TextView) findViewById(R.id.book_detail_header_update);
        cateContainer = (LinearLayout) findViewById(R.id.book_detail_header_cates);
    }

    public void setBookCover(String cover) {
        ImageLoader.load(getContext(), cover, coverView);
    }

    public void setBookTitle(String title) {
        titleView.setText(title);
    }

    public void setBookAuthor(String author) {
        // The author fills the placeholder of common_book_author_format instead of being shown
        // bare.
        authorView.setText(getContext().getString(R.string.common_book_author_format, author));
    }

    public void setBookSerial(boolean isSerial) {
        serialView.setText(isSerial ? R.string.common_book_serial_doing : R.string.common_book_serial_done);
    }

    /**
     * Shows one label per category that has a label, skipping a category already shown.
     */
    public void setBookMajorCate(String majorCate, String majorLabel, String majorCateV2, String majorV2Label,
                                 String minorCate, String minorLabel, String minorCateV2, String minorV2Label) {
        // Earlier labels are removed first, so a second call replaces the row instead of adding to
        // it.
        cateContainer.removeAllViews();
        List<String> shown = new ArrayList<>();
        // Order is major, majorV2, minor, minorV2: with majorCate "A", majorCateV2 "A" and
        // minorCate "B", the row shows the label of the first "A" and then "B", and the second "A"
        // is skipped even if its label differs.
        addCate(shown, majorCate, majorLabel);
        addCate(shown, majorCateV2, majorV2Label);
        addCate(shown, minorCate, minorLabel);
        addCate(shown, minorCateV2, minorV2Label);
    }

    private void addCate(List<String> shown, String cate, String label) {
        // A category is skipped when its name or its label is null or empty; repeats are found by
        // category name, not by label.
        if (TextUtils.isEmpty(cate) || TextUtils.isEmpty(label) || shown.contains(cate)) {
            return;
        }
        // The name is recorded only once the label is going to be shown.
        shown.add(cate);
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_cate_item, cateContainer, false);
        view.setText(label);
        // The tap passes the category name, not the shown label, to the tag list.
        view.setOnClickListener(v -> getContext().startActivity(TagBookListActivity.createIntent(getContext(), cate)));
        cateContainer.addView(view);
    }

    /**
     * The time is the server's ISO form; an empty one clears the line.
     */
    public void setBookUpdateTime(String updated) {
        // The pattern expects a date, a literal T, time down to milliseconds and a literal Z; a
        // null time counts as empty here too, so DateFormatUtil is never given null.
        updateView.setText(TextUtils.isEmpty(updated) ? ""
                : getContext().getString(R.string.common_update_time_format,
                DateFormatUtil.formatTime(updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
    }
}
