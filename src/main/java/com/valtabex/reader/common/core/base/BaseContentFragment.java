package com.valtabex.reader.common.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtabex.reader.base.R;

/**
 * Base of the content fragments. {@link #onCreateView} returns a page of an optional header (from
 * {@link #createHeaderView}), a content container filled by {@link #setContentView(View)}, and
 * loading, empty and error views, one of which shows at a time after {@link #setState(int)}.
 */
public class BaseContentFragment extends Fragment {

    protected BaseActivity activity;

    private View headerView;
    private ViewGroup contentContainer;
    private View loadingView;
    private TextView emptyView;
    private View errorView;

    private int state = BaseActivity.STATE_LOADING;
    private CharSequence emptyText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base_content, container, false);
        headerView = createHeaderView(inflater, root);
        if (headerView != null) {
            root.addView(headerView, 0);
        }
        contentContainer = (ViewGroup) root.findViewById(R.id.base_content);
        loadingView = root.findViewById(R.id.base_loading_view);
        emptyView = (TextView) root.findViewById(R.id.base_empty_view);
        errorView = root.findViewById(R.id.base_error_view);
        errorView.setOnClickListener(v -> loadData());
        if (emptyText != null) {
            emptyView.setText(emptyText);
        }
        applyState();
        return root;
    }

    /**
     * A view above the content, or null for none.
     */
    public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * False for a header that stays visible in every state; true (the default) for one that shows
     * only with the content.
     */
    public boolean isNotHeaderView(View view) {
        return true;
    }

    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * One of BaseActivity's STATE_* values.
     */
    public void setState(int state) {
        this.state = state;
        applyState();
    }

    public int getState() {
        return state;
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
    protected void loadData() {
    }

    private void applyState() {
        if (contentContainer == null) {
            return;
        }
        if (headerView != null && isNotHeaderView(headerView)) {
            headerView.setVisibility(state == BaseActivity.STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        contentContainer.setVisibility(state == BaseActivity.STATE_CONTENT ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == BaseActivity.STATE_LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == BaseActivity.STATE_EMPTY ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == BaseActivity.STATE_ERROR ? View.VISIBLE : View.GONE);
    }
}
