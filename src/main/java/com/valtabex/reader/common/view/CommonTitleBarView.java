package com.valtabex.reader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtabex.reader.base.R;

/**
 * A page title bar: a left image, the title, and on the right a search entry and two images.
 * Everything but the title is hidden until given an image or made visible.
 */
public class CommonTitleBarView extends RelativeLayout {

    private ImageView leftImage;
    private TextView titleView;
    private TextView searchView;
    private ImageView rightImage;
    private ImageView rightImage2;

    public CommonTitleBarView(Context context) {
        this(context, null);
    }

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this, true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.common_title_bar_height));
        setBackgroundColor(getResources().getColor(R.color.common_title_bar_bg));
        leftImage = (ImageView) findViewById(R.id.common_title_bar_left);
        titleView = (TextView) findViewById(R.id.common_title_bar_title);
        searchView = (TextView) findViewById(R.id.common_title_bar_search);
        rightImage = (ImageView) findViewById(R.id.common_title_bar_right);
        rightImage2 = (ImageView) findViewById(R.id.common_title_bar_right2);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Sets and shows the left image.
     */
    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    public void setLeftImageOnClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    /**
     * Sets and shows the right image.
     */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightImageOnClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    /**
     * Sets and shows the second right image, left of the first.
     */
    public void setRightImage2Resource(int resId) {
        rightImage2.setImageResource(resId);
        rightImage2.setVisibility(VISIBLE);
    }

    public void setRightImage2OnClickListener(View.OnClickListener listener) {
        rightImage2.setOnClickListener(listener);
    }

    public void setSearchVisibility(int visibility) {
        searchView.setVisibility(visibility);
    }

    public void setSearchOnClickListener(View.OnClickListener listener) {
        searchView.setOnClickListener(listener);
    }
}
