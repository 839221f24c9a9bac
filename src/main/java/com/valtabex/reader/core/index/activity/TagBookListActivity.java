/*
 * Shows a paged list of books for one tag, with swipe-to-refresh and load-more. onCreate registers
 * BookListHandler, reads the tag from the intent, builds the views and asks BookApi for the first
 * page. BookApi answers on another thread by posting a TagBooksEvent, and the handler sends it by
 * its refresh flag either to onBooksLoaded (first load or refresh) or to onMoreBooksLoaded (next
 * page). The handler is registered before the first request is made and is unregistered in
 * onDestroy.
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
import com.valtabex.reader.core.index.adapter.TagBookListAdapter;
import com.valtabex.reader.core.index.event.TagBooksEvent;
import com.valtabex.reader.core.index.model.TagBooksResponse;
import com.valtabex.reader.core.index.repository.BookApi;

import java.util.Collection;

public class TagBookListActivity extends BaseActivity implements BaseActivity.AdapterRefreshListener {

    /**
     * Intent extra key; createIntent writes the tag under it and onCreate reads it back.
     */
    public static final String EXTRA_TAG = "bundle_tag";

    /**
     * Holds a reference back to this activity and is registered and unregistered with the
     * activity's lifecycle.
     */
    private BookListHandler bookListHandler = new BookListHandler(this);

    @SuppressWarnings("deprecation")
    private SwipeRefreshLayout swipeRefreshLayout;

    private TagBookListAdapter adapter;

    /**
     * Sent with every page request, both from offset 0 and for later pages.
     */
    private String tag;

    public TagBookListActivity() {
        super("tag_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before loadBooks so the event for the very first request has a receiver.
        bookListHandler.register();

        tag = getIntent().getStringExtra(EXTRA_TAG);
        setPageTitle(NumberUtil.toTitle(tag));
        setContentView(R.layout.activity_tag_book_list);

        // Must follow setContentView, because initViews looks the views up by ID in that layout.
        initViews();

        // The first load switches to the full-screen loading state, which onBooksLoaded later uses
        // to tell a first load from a swipe refresh.
        loadBooks(true);
    }


    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.tag_book_list_swipe_refresh_layout);
        // A pull gesture reloads from offset 0 without the loading state, so the spinner stays
        // visible until onBooksLoaded stops it.
        swipeRefreshLayout.setOnRefreshListener(this::refreshBooks);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tag_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TagBookListAdapter();
        adapter.a(this::loadMoreBooks, recyclerView);

        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(dividerItem);

        adapter.a((c_2.d) this::onItemClick);
    }


    @SuppressWarnings("deprecation")
    private void refreshBooks() {
        loadBooks(false);
    }


    /**
     * Opens BookDetailActivity with the clicked book's _id and author; if the lookup for that
     * position returns null, nothing happens.
     */
    private void onItemClick(c_2 baseAdapter, View itemView, int position) {
        TagBooksResponse.BookSummary book = (TagBooksResponse.BookSummary) baseAdapter.g(position);
        if (book != null) {
            startActivity(BookDetailActivity.createIntent(this, book._id, book.author));
        }
    }


    /**
     * Both the first load and a refresh request offset 0 with refresh set to true, so their result
     * always arrives in onBooksLoaded.
     */
    private void loadBooks(boolean showLoading) {
        if (showLoading) {
            setViewState(STATE_LOADING);
        }

        BookApi.getInstance().fetchTagBooks(tag, true, 0);
    }


    private void loadMoreBooks() {
        // The next page starts at the number of books already held, e.g. after one full page of 50
        // the request starts at 50; refresh=false routes the reply to onMoreBooksLoaded.
        BookApi.getInstance().fetchTagBooks(tag, false, adapter.getBookCount());
    }


    private void onBooksLoaded(TagBooksEvent event) {
        if (event.code == 0) {
            // STATE_LOADING is set only by loadBooks(true), so any other state means this result
            // answers a swipe refresh and only its spinner needs stopping.
            if (getViewState() == STATE_LOADING) {
                setViewState(STATE_CONTENT);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }

            adapter.a(event.books);

            // end is set by BookApi when the page held fewer than 50 books, e.g. a first page of
            // 30 books.
            if (event.end) {
                adapter.m();
            }
        } else {
            // A failed first load turns into the error state, whose retry runs onRetry; a failed
            // refresh only stops the spinner and leaves the shown list untouched.
            if (getViewState() == STATE_LOADING) {
                setViewState(STATE_ERROR);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }

            ToastHelper.show(event.message);
        }
    }


    /**
     * Handles a next-page result: on success the page and its end flag are passed to the adapter,
     * on failure the server message is shown as a toast.
     */
    private void onMoreBooksLoaded(TagBooksEvent event) {
        if (event.code == 0) {
            adapter.a((Collection) event.books);
            if (event.end) {
                adapter.m();
            } else {
                adapter.n();
            }
        } else {
            adapter.o();
            ToastHelper.show(event.message);
        }
    }


    @Override
    protected void onRetry() {
        // Retrying from the error state repeats the first load with the full-screen loading state.
        loadBooks(true);
    }


    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down so later TagBooksEvents are no longer sent
        // to it.
        bookListHandler.unregister();

        super.onDestroy();
    }


    @Override
    public void onDataChanged() {
        // adapter stays null until initViews has run, so a change notice before then is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Static nested class holding an explicit reference to the activity and forwarding each
     * TagBooksEvent to it.
     */
    private static class BookListHandler extends EventHandler {

        private TagBookListActivity mView;

        private BookListHandler(TagBookListActivity view) {
            this.mView = view;
        }


        @SuppressWarnings("unused")
        public boolean onEvent(TagBooksEvent event) {
            // refresh is true only for requests from offset 0, so this picks between replacing the
            // list and adding a page.
            if (event.refresh) {
                mView.onBooksLoaded(event);
            } else {
                mView.onMoreBooksLoaded(event);
            }

            return true;
        }
    }


    /**
     * Builds the only intent shape onCreate expects: this activity class plus the tag under
     * EXTRA_TAG.
     */
    public static Intent createIntent(Context context, String tag) {
        Intent intent = new Intent(context, TagBookListActivity.class);
        intent.putExtra(EXTRA_TAG, tag);
        return intent;
    }
}
