/*
 * Shows a refreshable list of one author's books, taking the book id and author from the launch
 * intent that createIntent builds. Loading is asynchronous. loadBooks asks BookApi to fetch, and
 * the reply comes back as an AuthorBooksEvent through the nested handler, which hands it to
 * showBooks. The handler is registered in onCreate before the first request goes out and
 * unregistered in onDestroy. Tapping a row opens BookDetailActivity for that book.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.IndexBookListAdapter;
import com.valtabex.reader.core.index.event.AuthorBooksEvent;
import com.valtabex.reader.core.index.domian.BookSummary;
import com.valtabex.reader.core.index.repository.BookApi;

public class AuthorBookListActivity extends BaseActivity implements BaseActivity.AdapterRefreshListener {

    /**
     * createIntent writes both keys and onCreate reads them back, so the two sides must use the
     * same strings.
     */
    public static final String extraBookId = "bundle_book_id";
    public static final String extraAuthor = "bundle_author";

    private SwipeRefreshLayout refreshLayout;
    private IndexBookListAdapter adapter;

    private String bookId;
    private String author;

    /**
     * It is built in the field initializer, so it holds this activity from construction. Being a
     * static nested class, it reaches the activity only through that stored reference.
     */
    private BookListHandler handler = new BookListHandler(this);

    public AuthorBookListActivity() {
        super("author_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadBooks(true) at the end of onCreate, so the reply to the first
        // request has a receiver.
        handler.register();

        bookId = getIntent().getStringExtra(extraBookId);
        author = getIntent().getStringExtra(extraAuthor);
        setPageTitle(NumberUtil.toAuthorTitle(author));

        setContentView(R.layout.activity_author_book_list);
        // initViews must run after setContentView because it looks up views in that layout. It
        // must also run before loadBooks, because showBooks uses refreshLayout and adapter.
        initViews();

        loadBooks(true);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.author_book_list_swipe_refresh_layout);
        // A swipe reloads without entering the loading state, which leaves the swipe spinner for
        // showBooks to stop.
        refreshLayout.setOnRefreshListener(() -> {
            refreshBooks();
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.author_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IndexBookListAdapter();
        recyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(divider);

        adapter.a((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }

    private void refreshBooks() {
        loadBooks(false);
    }

    private void onItemClick(c_2 clickedAdapter, View view, int position) {
        // The item at the clicked position is cast to BookSummary. A null item is ignored instead
        // of opening a detail page.
        BookSummary summary = (BookSummary) clickedAdapter.g(position);
        if (summary != null) {
            startActivity(BookDetailActivity.createIntent(this, summary._id, summary.author));
        }
    }

    /**
     * showLoading true puts the page into STATE_LOADING. Pull-to-refresh passes false, so the swipe
     * spinner stays and the current list remains visible.
     */
    private void loadBooks(boolean showLoading) {
        if (showLoading) {
            setViewState(STATE_LOADING);
        }
        // Nothing is returned here; the result arrives later as an AuthorBooksEvent.
        BookApi.getInstance().fetchBooks(bookId, author);
    }

    /**
     * The view state at reply time shows which path started the request. STATE_LOADING means
     * loadBooks(true); any other state means a pull-to-refresh, whose spinner must be stopped. A
     * failed first load moves to STATE_ERROR, while a failed refresh keeps the current state and only
     * shows the message.
     */
    private void showBooks(AuthorBooksEvent event) {
        if (event.code == 0) {
            if (getViewState() == STATE_LOADING) {
                setViewState(STATE_CONTENT);
            } else {
                refreshLayout.setRefreshing(false);
            }
            // On success the event's data goes to the adapter on both paths. On failure the
            // adapter is not touched, so the old list stays on screen.
            adapter.a(event.data);
        } else {
            if (getViewState() == STATE_LOADING) {
                setViewState(STATE_ERROR);
            } else {
                refreshLayout.setRefreshing(false);
            }
            ToastHelper.show(event.message);
        }
    }

    @Override
    protected void onRetry() {
        // Retry repeats a first-style load and returns to STATE_LOADING, so showBooks treats the
        // answer like the initial one.
        loadBooks(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so later replies are not handed to this page.
        handler.unregister();
        super.onDestroy();
    }

    @Override
    public void onDataChanged() {
        // adapter stays null until initViews runs, so a call before then does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static Intent createIntent(Context context, String bookId, String author) {
        Intent intent = new Intent(context, AuthorBookListActivity.class);
        intent.putExtra(extraBookId, bookId);
        intent.putExtra(extraAuthor, author);
        return intent;
    }

    private static class BookListHandler extends EventHandler {

        private AuthorBookListActivity mView;

        private BookListHandler(AuthorBookListActivity context) {
            mView = context;
        }

        public boolean onEvent(AuthorBooksEvent event) {
            mView.showBooks(event);
            // Returns true for every AuthorBooksEvent, whatever its code.
            return true;
        }
    }
}
