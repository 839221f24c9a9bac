package com.valtabex.reader.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valtabex.googleplay.GooglePlayHelper;
import com.valtabex.reader.base.R;

/**
 * The prompt to subscribe and go ad-free; hidden once the user is ad-free. The host handles the
 * click.
 */
public class SubscribeView extends FrameLayout {

    public SubscribeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_subscribe, this, true);
        refresh();
    }

    /**
     * Shows or hides the prompt after the ad-free state.
     */
    public void refresh() {
        setVisibility(GooglePlayHelper.getInstance().isAdFree() ? GONE : VISIBLE);
    }
}
