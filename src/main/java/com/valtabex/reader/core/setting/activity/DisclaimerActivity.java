/*
 * A screen that shows the disclaimer text, which arrives asynchronously. onCreate registers an
 * event handler, asks DisclaimerManager to load the text and shows the loading state; the handler
 * switches to content and fills the text view when a DisclaimerEvent with content arrives.
 * onDestroy unregisters the handler.
 */
package com.valtabex.reader.core.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.setting.event.DisclaimerEvent;
import com.valtabex.reader.core.setting.manager.DisclaimerManager;

/**
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity {

    /**
     * Created with the activity itself at field initialisation; it is registered in onCreate and
     * must be unregistered in onDestroy, since it holds the activity.
     */
    private DisclaimerHandler handler = new DisclaimerHandler(this);

    public DisclaimerActivity() {
        super("disclaimer");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the load request so the handler is already listening when the result
        // event is posted.
        handler.register();

        setTitle(R.string.disclaimer_title);
        setContentView(R.layout.activity_disclaimer);

        DisclaimerManager.getInstance().loadDisclaimer();

        // STATE_LOADING stays until an event with content arrives. Events whose content is null leave
        // the screen in this state.
        setViewState(STATE_LOADING);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down so no later event reaches a destroyed
        // screen.
        handler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DisclaimerActivity.class);
    }

    private static class DisclaimerHandler extends EventHandler {

        private DisclaimerActivity mView;

        private DisclaimerHandler(DisclaimerActivity view) {
            mView = view;
        }

        /**
         * Sets STATE_CONTENT before writing the text; an event whose content is null changes
         * nothing.
         */
        public void onEvent(DisclaimerEvent event) {
            if (event.content != null) {
                mView.setViewState(STATE_CONTENT);

                TextView contentTv = mView.findViewById(R.id.disclaimer_content);
                contentTv.setText(event.content);
            }
        }
    }
}
