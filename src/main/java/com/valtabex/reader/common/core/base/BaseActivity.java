/*
 * Wraps each screen's layout in a shared frame and keeps the view state, empty text and title in
 * fields. Calls that come before setContentView are therefore applied once the views exist. The
 * class also offers helpers for confirm dialogs, toasts, a single progress dialog and page
 * transitions, and logs onCreate and onDestroy under the page name passed to the constructor.
 */
package com.valtabex.reader.common.core.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valtabex.reader.base.R;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.view.CommonTitleBarView;

/**
 * Base of the app's screens. {@link #setContentView(int)} puts the layout under a title bar (back
 * arrow on the left, the page title) and next to loading, empty and error views, one of which
 * shows at a time after {@link #setViewState(int)}.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * These are the values setViewState expects. Each one makes exactly one view visible in
     * applyViewState, and any other value hides all four.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Implemented by pages whose list can be asked to redraw.
     */
    public interface AdapterRefreshListener {
        void onDataChanged();
    }

    /**
     * Used here only as the log tag for the lifecycle messages.
     */
    private final String pageName;

    private CommonTitleBarView titleBar;
    private View contentView;
    private View loadingView;
    private TextView emptyView;
    private View errorView;

    /**
     * Starts at loading, so a page shows its loading view until it calls setViewState.
     */
    private int viewState = STATE_LOADING;
    private CharSequence emptyText;

    private AlertDialog progressDialog;

    public BaseActivity(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d(pageName, "onCreate");
    }

    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is never set directly: activity_base becomes the content and the
        // given layout is inflated into its base_content container, so every view field below
        // belongs to that frame.
        super.setContentView(R.layout.activity_base);
        titleBar = (CommonTitleBarView) findViewById(R.id.base_title_bar);
        titleBar.setLeftImageResource(R.drawable.common_title_back);
        titleBar.setLeftImageOnClickListener(v -> finish());
        // Reads getTitle because a title set before setContentView had no bar to go to yet.
        titleBar.setTitle(getTitle());

        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        // Holds the container, not the inflated layout, so one visibility change hides or shows
        // the whole subclass layout.
        contentView = content;
        loadingView = findViewById(R.id.base_loading_view);
        emptyView = (TextView) findViewById(R.id.base_empty_view);
        errorView = findViewById(R.id.base_error_view);
        errorView.setOnClickListener(v -> onRetry());
        // Applies text stored by setEmptyText before the views existed.
        if (emptyText != null) {
            emptyView.setText(emptyText);
        }
        applyViewState();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // This can run before setContentView, for example through setTitle in a subclass onCreate,
        // while titleBar is still null.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Sets the title shown in the title bar, before or after setContentView.
     */
    public void setPageTitle(CharSequence title) {
        // setTitle leads to onTitleChanged, which updates the bar if it exists; otherwise
        // setContentView later picks the title up through getTitle.
        setTitle(title);
    }

    public CommonTitleBarView getTitleBar() {
        return titleBar;
    }

    /**
     * Call after setContentView.
     */
    protected void hideTitleBar() {
        // titleBar is null until setContentView, so an earlier call throws NullPointerException.
        titleBar.setVisibility(View.GONE);
    }

    /**
     * One of the STATE_* values.
     */
    public void setViewState(int state) {
        viewState = state;
        applyViewState();
    }

    public int getViewState() {
        return viewState;
    }

    public void setEmptyText(CharSequence text) {
        emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    /**
     * Called when the error view is tapped.
     */
    protected void onRetry() {
    }

    private void applyViewState() {
        // Before setContentView no views exist; viewState keeps the state and setContentView
        // applies it at its end.
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(viewState == STATE_CONTENT ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(viewState == STATE_LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(viewState == STATE_EMPTY ? View.VISIBLE : View.GONE);
        errorView.setVisibility(viewState == STATE_ERROR ? View.VISIBLE : View.GONE);
    }

    /**
     * A null title shows none.
     */
    public void showConfirmDialog(String title, String message, String negativeText, String positiveText,
                                  DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, negativeListener).setPositiveButton(positiveText, positiveListener).show();
    }

    public void launchActivity(Intent intent, boolean animate) {
        startActivity(intent);
        // overridePendingTransition has to follow startActivity or finish to affect that
        // transition; 0, 0 turns animation off, otherwise a fade is used.
        applyTransition(animate);
    }

    public void finishPage(boolean animate) {
        finish();
        applyTransition(animate);
    }

    private void applyTransition(boolean animate) {
        if (animate) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    public void showToast(String message) {
        // Null and empty messages are dropped, so callers can pass an optional error text straight
        // through.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a modal progress dialog; true when it is now showing, false if the page is finishing
     * or one is already showing.
     */
    public boolean showProgressDialog() {
        // Keeps a second dialog from stacking on the first and skips showing one on a page that is
        // already leaving.
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
            return false;
        }
        progressDialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_common_progress)
                .setCancelable(false)
                .create();
        progressDialog.show();
        return true;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared after dismissal so the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy so its window does not outlive the activity.
        dismissProgressDialog();
        KLog.d(pageName, "onDestroy");
        super.onDestroy();
    }
}
