/*
 * A title bar for the reader page that inflates its own layout into itself, wires the back arrow
 * to leave the reader, and lets the hosting screen attach click handlers to its download,
 * bookmark, cover and auto buttons. toggleVisibility flips the bar between shown and gone, playing
 * a slide-in or slide-out animation that initView loads once. setLinkUrl writes a formatted source
 * address into a text field of the bar.
 */
package com.valtabex.reader.core.reader.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;

/**
 * Title bar shown on top of the reader page.
 */
public class BookReaderTopMenuView extends LinearLayout {

    /**
     * Both animations are loaded once in initView and reused on every toggle, so each toggle
     * starts the same Animation object again.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Each constructor ends in initView, so inflation, animation loading and the back listener
     * happen however the view is created.
     */
    public BookReaderTopMenuView(Context context) {
        super(context);
        initView();
    }

    public BookReaderTopMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookReaderTopMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookReaderTopMenuView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this view, which every later
        // findViewById in the class depends on.
        inflate(getContext(), R.layout.view_book_reader_title_bar, this);

        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);
        // Only the hide animation is cut to 200 ms; the show animation keeps the duration from its
        // resource.
        hideAnimation.setDuration(200);


        // onBackClick casts the context to BookReaderActivity, so the bar must be placed inside
        // that activity for the back arrow to work.
        findViewById(R.id.book_reader_title_bar_left_image).setOnClickListener(this::onBackClick);
    }

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View view) {
        ((BookReaderActivity) getContext()).exitReader();
    }

    public void toggleVisibility() {
        // The order differs per branch: hiding starts the slide-out before going GONE, while
        // showing becomes VISIBLE first so the slide-in has a visible view to draw.
        if (getVisibility() == VISIBLE) {
            startAnimation(hideAnimation);
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            startAnimation(showAnimation);
        }
    }

    public void setDownloadOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.book_reader_title_bar_download).setOnClickListener(listener);
    }

    public void setBookmarkOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.book_reader_title_bar_bookmark).setOnClickListener(listener);
    }

    public void setCoverOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.book_reader_title_bar_cover).setOnClickListener(listener);
    }

    public void setCoverButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the cover button's space, so the neighbouring buttons
        // in the bar do not shift when it is hidden.
        findViewById(R.id.book_reader_title_bar_cover).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setAutoOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.book_reader_title_bar_auto).setOnClickListener(listener);
    }

    /**
     * Fills the source-url text with url through the format string.
     */
    public void setLinkUrl(String url) {

        TextView linkUrl = findViewById(R.id.book_reader_title_bar_link_url);
        // getString with an argument formats the url into the resource string the same way
        // String.format does.
        linkUrl.setText(getContext().getResources().getString(R.string.reader_page_loader_format_source_url, url));
    }
}
