/*
 * Shows the chapter list of a book for its chosen source and returns the picked chapter to the
 * caller. onCreate reads the ReaderBook and a flag saying whether a pick must be confirmed, then
 * loadChapters asks BookApi for the chapters. The reply arrives as a ChapterEvent through the
 * nested handler. The handler stores the source, writes its id, content type and crawler info back
 * onto the book, and fills the list. A sort button reverses the shown list in place, and each
 * click maps the shown position back to its source-order index. The result carries that index and
 * a serializable BookSourceSnapshot of the loaded source.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.ChapterListAdapter;
import com.valtabex.reader.core.index.event.ChapterEvent;
import com.valtabex.reader.core.index.model.BookSource;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.reader.page.ReaderBook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class BookCatalogActivity extends BaseActivity {

    /**
     * The last two keys name the result extras that BookDetailActivity reads from the returned
     * intent.
     */
    public static final String extraTxtBook = "bundle_txt_book";
    public static final String extraShowChangeTip = "bundle_show_change_tip";
    public static final String extraCatalogIndex = "extra_book_catalog_index";
    public static final String extraChapters = "extra_book_book_chapters";

    private RecyclerView recyclerView;
    private ChapterListAdapter adapter;

    private ReaderBook txtBook;
    /**
     * Set in onChaptersLoaded; finishWithIndex copies it into the result.
     */
    private BookSource bookSource;
    private boolean showChangeTip;
    /**
     * Starts true to match the order the chapters arrive in and the ascending icon set in
     * initViews.
     */
    private boolean ascending = true;

    private BookChaptersHandler handler = new BookChaptersHandler(this);

    public BookCatalogActivity() {
        super("book_catalog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBook = (ReaderBook) getIntent().getSerializableExtra(extraTxtBook);
        showChangeTip = getIntent().getBooleanExtra(extraShowChangeTip, false);
        handler.register();
        setContentView(R.layout.activity_book_chapters);
        setTitle(R.string.book_catalog_title);

        initViews();
        loadChapters();
    }

    private void initViews() {
        // The sort button starts hidden and is only shown in onChaptersLoaded, so the list cannot
        // be reversed before it has data.
        getTitleBar().setRightImageResource(R.drawable.ico_sort_asc);
        getTitleBar().setRightImageOnClickListener(v -> onSortClick(v));
        getTitleBar().setRightImageVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.book_chapter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChapterListAdapter(this, txtBook.id);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(divider);

        adapter.a((clickedAdapter, view, position) -> {
            onChapterClick(clickedAdapter, view, position);
        });
    }

    private void onSortClick(View view) {
        toggleSortOrder();
        // The icon is chosen after toggling, so it shows the new order.
        getTitleBar().setRightImageResource(ascending ? R.drawable.ico_sort_asc : R.drawable.ico_sort_desc);
    }

    private void onChapterClick(c_2 clickedAdapter, View view, int position) {
        BookSource.ChapterItem chapter = (BookSource.ChapterItem) clickedAdapter.g(position);
        if (chapter == null) {
            return;
        }

        // Maps the shown position back to the chapter's index in source order. With 10 chapters
        // shown descending, position 0 gives 10 - 1 - 0 = 9, the last chapter. When ascending,
        // position and index are the same.
        int index = ascending ? position : clickedAdapter.q().size() - 1 - position;
        // With the tip flag set, the pick must be confirmed in a dialog; otherwise the result is
        // returned at once.
        if (showChangeTip) {
            showChangeDialog(index);
        } else {
            finishWithIndex(index);
        }
    }

    private void finishWithIndex(int index) {
        Intent data = new Intent();
        data.putExtra(extraCatalogIndex, index);
        // A serializable copy of the loaded source's fields is sent, not the source object itself.
        data.putExtra(extraChapters, new BookSourceSnapshot(bookSource));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void showChangeDialog(int index) {
        // The dialog has no title. Cancel only dismisses it, while confirm dismisses it and
        // returns the captured index.
        showConfirmDialog(null, getString(R.string.book_source_list_dialog_change_title),
                getString(com.valtabex.reader.base.R.string.common_string_cancel), getString(R.string.book_source_list_confirm),
                (dialog, which) -> dismissDialog(dialog, which),
                (dialog, which) -> {
                    onChangeConfirmed(index, dialog, which);
                });
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onChangeConfirmed(int index, DialogInterface dialog, int which) {
        // The dialog is dismissed before the page finishes.
        dialog.dismiss();
        finishWithIndex(index);
    }

    private void loadChapters() {
        // isCollected is passed along with the source id. The request is sent before STATE_LOADING is
        // set, and the reply is handled by BookChaptersHandler.
        BookApi.getInstance().fetchChapter(txtBook.id, txtBook.custBookSourceId, txtBook.isCollected);
        // There is no other guard, so a reply handled before this line would have its state
        // overwritten by STATE_LOADING.
        setViewState(STATE_LOADING);
    }

    private void onChaptersLoaded(BookSource source) {
        bookSource = source;

        // These fields are overwritten with the loaded source's values, so later reads of txtBook
        // see that source.
        txtBook.custBookSourceId = source._id;
        txtBook.custBookSourceType = source.contentType;
        txtBook.custBookCrawlerInfo = source.getCrawlerInfo();

        getTitleBar().setRightImageVisibility(View.VISIBLE);
        // The adapter gets a new ArrayList copy, so toggleSortOrder reverses that copy and leaves
        // source.chapters in its original order.
        adapter.a(new ArrayList<>(source.chapters));
    }

    private void toggleSortOrder() {
        ascending = !ascending;
        // Scrolling is stopped before the backing list is reversed in place and the whole list is
        // redrawn.
        recyclerView.stopScroll();
        Collections.reverse(adapter.q());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRetry() {
        loadChapters();
    }

    @Override
    protected void onDestroy() {
        handler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context, ReaderBook txtBook, boolean showChangeTips) {
        Intent intent = new Intent(context, BookCatalogActivity.class);
        intent.putExtra(extraTxtBook, txtBook);
        intent.putExtra(extraShowChangeTip, showChangeTips);
        return intent;
    }

    public static class BookSourceSnapshot implements Serializable {

        public String _id;
        public String contentType;
        public String jsonPath;
        public String contentCssSelector;
        public String updated;

        public BookSourceSnapshot(BookSource source) {
            this._id = source._id;
            this.contentType = source.contentType;
            this.jsonPath = source.jsonPath;
            this.contentCssSelector = source.contentCssSelector;
            this.updated = source.updated;
        }

        /**
         * Returns jsonPath for a json type and contentCssSelector for an html type. Any other
         * type, including null, gives null.
         */
        public String getContentLocator() {
            if ("json".equals(contentType)) {
                return jsonPath;
            } else if ("html".equals(contentType)) {
                return contentCssSelector;
            } else {
                return null;
            }
        }
    }

    private static class BookChaptersHandler extends EventHandler {

        private BookCatalogActivity mView;

        private BookChaptersHandler(BookCatalogActivity context) {
            mView = context;
        }

        /**
         * Failure only sets STATE_ERROR; no message is shown here.
         */
        public void onEvent(ChapterEvent event) {
            if (event.code == 0) {
                // STATE_CONTENT is set before the list is filled and the sort button shown.
                mView.setViewState(STATE_CONTENT);
                mView.onChaptersLoaded(event.data);
            } else {
                mView.setViewState(STATE_ERROR);
            }
        }
    }
}
