/*
 * A screen listing reading history, with a title-bar button that clears it. onCreate registers an
 * event handler, builds the list and asks HistoryManager to load the history; the handler passes
 * the list carried by each HistoryCleanEvent to showHistory, which also sets the view state and
 * the clean button's visibility. Clearing goes through a confirm dialog and a progress dialog that
 * the same handler closes. Tapping a row opens the book's detail screen.
 */
package com.valtabex.reader.core.setting.activity;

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
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.setting.adapter.HistoryBookListAdapter;
import com.valtabex.reader.core.setting.data.entity.HistoryBook;
import com.valtabex.reader.core.setting.event.HistoryCleanEvent;
import com.valtabex.reader.core.setting.manager.HistoryManager;

import java.util.List;

/**
 * 历史列表
 */
public class HistoryBookListActivity extends BaseActivity {

    // Data
    private BookListHandler eventHandler = new BookListHandler(this);
    /**
     * Created in initView and filled only by showHistory.
     */
    private HistoryBookListAdapter adapter;

    public HistoryBookListActivity() {
        super("history_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before loadHistory runs so the handler is listening when the history arrives.
        eventHandler.register();

        setTitle(R.string.history_title);
        setContentView(R.layout.activity_history_book_list);

        initView();
        loadHistory();
    }

    private void initView() {
        // The clean button is set up here but hidden by showHistory whenever the list is null or
        // empty.
        getTitleBar().setRightImageResource(R.drawable.ico_title_clean);
        getTitleBar().setRightImageOnClickListener(this::onCleanClick);

        setEmptyText(getString(R.string.history_empty));

        RecyclerView recyclerView = findViewById(R.id.history_book_list_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryBookListAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration
                .setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The cast picks which overload of a receives the method reference.
        adapter.a((c_2.d) this::onItemClick);

    }

    private void onCleanClick(View view) {
        // Here cancel is the third argument and the confirm text the fourth, so the listeners
        // follow the same order: dismissDialog first, onCleanConfirm second.
        showConfirmDialog(null,
                getString(R.string.history_clean_title),
                getString(com.valtabex.reader.base.R.string.common_string_cancel),
                getString(R.string.history_clean_yes),
                HistoryBookListActivity::dismissDialog,
                this::onCleanConfirm);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onCleanConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The history is cleared only when showProgressDialog returns true; the handler dismisses
        // that dialog once the event arrives.
        if (showProgressDialog()) {
            HistoryManager.getInstance().clearHistory();
        }
    }

    private void onItemClick(c_2 adapter, View view, int pos) {
        HistoryBook book = (HistoryBook) adapter.g(pos);
        if (book != null) {
            // The detail screen is opened with the book's id and author; a null item is ignored.
            startActivity(BookDetailActivity.createIntent(this, book.id, book.author));
        }
    }

    private void loadHistory() {
        // STATE_LOADING stays until the handler passes a list to showHistory.
        setViewState(STATE_LOADING);

        HistoryManager.getInstance().loadHistory();
    }

    private void showHistory(List<HistoryBook> books) {
        // A null or empty list hides the clean button and shows STATE_EMPTY. The adapter still
        // receives books so old rows are dropped.
        if (books != null && !books.isEmpty()) {
            getTitleBar().setRightImageVisibility(View.VISIBLE);

            setViewState(STATE_CONTENT);

            adapter.a(books);
        } else {
            getTitleBar().setRightImageVisibility(View.GONE);
            setViewState(STATE_EMPTY);
            adapter.a(books);
        }

    }

    @Override
    protected void onDestroy() {
        eventHandler.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, HistoryBookListActivity.class);
    }

    private static class BookListHandler extends EventHandler {

        private HistoryBookListActivity mView;

        private BookListHandler(HistoryBookListActivity view) {
            mView = view;
        }

        /**
         * showHistory is called only from here, so the list, the clean button and the view state
         * change only when a HistoryCleanEvent arrives. It returns true on every path.
         */
        public boolean onEvent(HistoryCleanEvent event) {
            mView.dismissProgressDialog();
            mView.showHistory(event.books);
            return true;
        }
    }
}
