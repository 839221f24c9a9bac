/*
 * Lists the sources for one book, lets the user pick one, and then hands off to the chapter
 * catalog for that source. The book arrives as a serialized ReaderBook extra. loadSources asks
 * BookApi for its sources, and the reply comes back as a BookSourceEvent through the nested
 * handler. Picking a row stores the selection, points the book's custBookSourceId at it, and
 * starts BookCatalogActivity for a result. When the catalog returns RESULT_OK, the selection is
 * added to the returned data and the result is passed back to this page's own caller.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.BookSourceEntityAdapter;
import com.valtabex.reader.core.index.event.BookSourceEvent;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.reader.page.ReaderBook;

import java.util.ArrayList;

public class BookApiAndSourceListActivity extends BaseActivity {

    /**
     * One key is for the incoming book, the other for the selection added to the result handed
     * back to the caller.
     */
    public static final String extraTxtBook = "bundle_txt_book";
    public static final String extraApiSourceItem = "extra_book_api_source_item";

    private BookSourceEntityAdapter adapter;
    private ReaderBook txtBook;
    /**
     * Kept across recreation through onSaveInstanceState, because onActivityResult needs it when
     * the catalog answers and the page may have been recreated in between.
     */
    private SourceSelection selectedSource;

    private BookApiAndSourceListHandler handler = new BookApiAndSourceListHandler(this);

    public BookApiAndSourceListActivity() {
        super("book_api_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before anything reads it; on a fresh start it stays null.
            selectedSource = (SourceSelection) savedInstanceState.getSerializable("selected_item");
        }

        // Registered before loadSources so the reply has a receiver.
        handler.register();
        setTitle(R.string.book_source_list_title);
        setContentView(R.layout.activity_book_source_list);

        // txtBook must be present, because loadSources and onSourceSelected dereference it without
        // a null check.
        txtBook = (ReaderBook) getIntent().getSerializableExtra(extraTxtBook);

        initViews();

        loadSources();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("selected_item", selectedSource);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.book_source_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookSourceEntityAdapter(this);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(divider);

        adapter.a((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }

    private void onItemClick(c_2 clickedAdapter, View view, int position) {
        SourceSelection selection = (SourceSelection) clickedAdapter.g(position);
        // A null item at the position ends the click with no action.
        if (selection == null) {
            return;
        }

        onSourceSelected(selection);
    }

    private void onSourceSelected(SourceSelection selection) {
        selectedSource = selection;
        // The book is changed in place before it is put into the catalog intent, so the catalog
        // asks for the chapters of the picked source.
        txtBook.custBookSourceId = selection.sourceEntity._id;
        // The change tip is requested only when the book is collected and the pick is not its
        // current source. A collected book with a different source gives true; an uncollected book
        // always gives false.
        startActivityForResult(BookCatalogActivity.createIntent(this, txtBook, txtBook.isCollected && !selection.isCurrentSource), 1);
    }

    private void loadSources() {
        setViewState(STATE_LOADING);
        BookApi.getInstance().fetchBookSources(txtBook.id, txtBook.custBookSourceId);
    }

    private void showSources(ArrayList<SourceSelection> sources) {
        adapter.a(sources);
    }

    @Override
    protected void onRetry() {
        loadSources();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // If the catalog returned OK with no intent, the selection cannot be attached and a
            // null result is passed on.
            if (data != null && selectedSource != null) {
                data.putExtra(extraApiSourceItem, selectedSource);
            }
            setResult(Activity.RESULT_OK, data);
            // Only an OK result closes this page, handing the catalog's chapter data plus the
            // selection to the caller. Any other result code leaves the list open for another
            // pick.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context, ReaderBook txtBook) {
        Intent intent = new Intent(context, BookApiAndSourceListActivity.class);
        intent.putExtra(extraTxtBook, txtBook);
        return intent;
    }

    private static class BookApiAndSourceListHandler extends EventHandler {

        private BookApiAndSourceListActivity mView;

        private BookApiAndSourceListHandler(BookApiAndSourceListActivity context) {
            mView = context;
        }

        /**
         * Success moves to STATE_CONTENT before the list is filled. Failure moves to STATE_ERROR and
         * shows the event's message.
         */
        public boolean onEvent(BookSourceEvent event) {
            if (event.code == 0) {
                mView.setViewState(STATE_CONTENT);
                mView.showSources(event.data);
            } else {
                mView.setViewState(STATE_ERROR);
                ToastHelper.show(event.message);
            }
            // Returns true for every BookSourceEvent, success or failure.
            return true;
        }
    }
}
