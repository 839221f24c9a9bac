/*
 * Lists the books of one category in a paged RecyclerView with pull-to-refresh. The category is
 * set by setCategory before the fragment is shown, saved in onSaveInstanceState and restored in
 * onCreate, and each time cacheKey is derived from major, gender and type. loadBooks asks
 * CategoryManager for the first page and loadMore for the next one; BookListHandler routes each
 * CategoryBooksEvent whose key matches cacheKey to onBookListResult or onMoreBooksResult according
 * to its isRefresh flag.
 */
package com.valtabex.reader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.core.base.BaseContentFragment;
import com.valtabex.reader.core.index.adapter.LimitedBookListAdapter;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.event.CategoryBooksEvent;
import com.valtabex.reader.core.index.model.CategoryBooksResponse;
import com.valtabex.reader.core.index.repository.CategoryManager;

import java.util.Collection;

/**
 * Shows the books of one category.
 */
public class CategoryBookListFragment extends BaseContentFragment implements BaseActivity.AdapterRefreshListener {

    public String major;

    public String title;

    public String gender;

    public String type;

    /**
     * Passed to the LimitedBookListAdapter constructor in initViews.
     */
    public int position;

    private View contentView;

    private SwipeRefreshLayout refreshLayout;

    private LimitedBookListAdapter adapter;

    private BookListHandler handler;

    /**
     * Key built from major + gender + type, used to match the incoming events.
     */
    public String cacheKey;

    /**
     * Must run before onCreateView, since loadBooks sends cacheKey, gender, major and type
     * straight to CategoryManager; a null part enters the key as the text null, and the title is
     * set separately through setTitle.
     */
    public void setCategory(String major, String gender, String type, int position) {
        this.major = major;
        this.gender = gender;
        this.type = type;
        this.position = position;
        this.cacheKey = NumberUtil.toKey(major + gender + type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * cacheKey is not saved; onCreate rebuilds it from the three restored parts.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("major", major);
        outState.putString("gender", gender);
        outState.putString("type", type);
        outState.putString("title", title);
        outState.putInt("position", position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores here; a fresh one keeps the values from setCategory.
        if (savedInstanceState != null) {
            major = savedInstanceState.getString("major");
            gender = savedInstanceState.getString("gender");
            type = savedInstanceState.getString("type");
            title = savedInstanceState.getString("title");
            position = savedInstanceState.getInt("position");
            cacheKey = NumberUtil.toKey(major + gender + type);
        }
        handler = new BookListHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before loadBooks below, so the handler is already listening for the first
        // page's event.
        handler.register();
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                R.layout.fragment_category_book_list,
                content,
                false);
        initViews();
        loadBooks(true);
        return content;
    }

    private void initViews() {
        setContentView(contentView);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.category_book_list_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.category_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // position comes from setCategory or the saved state, so it must be set before the views
        // are built.
        adapter = new LimitedBookListAdapter(position);
        adapter.a(() -> loadMore(), recyclerView);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);

        // Set click listener for item.
        adapter.a((c_2.d) (adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onRefreshRequested() {
        loadBooks(false);
    }

    /**
     * Opens the detail page of the clicked book.
     */
    private void onItemClick(c_2 adapter, View view, int position) {
        // A null item is ignored; otherwise the detail page opens with the book's id, author and
        // cover plus the cover ImageView found inside the clicked row.
        CategoryBooksResponse.BookItem book = (CategoryBooksResponse.BookItem) adapter.g(position);
        if (book != null) {
            BookDetailActivity.startWithSharedImage(getActivity(),
                    book.id,
                    book.author,
                    (ImageView) view.findViewById(R.id.common_book_list_item_img),
                    book.cover);
        }
    }

    /**
     * Requests the first page of books.
     */
    private void loadBooks(boolean showLoading) {
        if (showLoading) {
            setState(BaseActivity.STATE_LOADING);
        }

        // Differs from the call in loadMore only in passing true and 0 where loadMore passes false
        // and the adapter's current book count.
        CategoryManager.getInstance().loadCategoryBooks(cacheKey, true, gender, major, type, 0);
    }

    /**
     * Called when the first page of books has been loaded.
     */
    private void onBookListResult(CategoryBooksEvent event) {
        // A code of 0 takes the success path; any other code shows event.message.
        if (event.code == 0) {
            if (getState() == BaseActivity.STATE_LOADING) {
                setState(BaseActivity.STATE_CONTENT);
            } else {
                refreshLayout.setRefreshing(false);
            }

            adapter.a(event.data.books);

            // Let the list know if it has more entities.
            adapter.setLimit(event.data.total);
            if (!adapter.hasMore()) {
                adapter.m();
            }
        } else {
            // Failed to get any info.
            if (getState() == BaseActivity.STATE_LOADING) {
                // Only a first load with nothing shown switches to STATE_ERROR; a failed pull refresh
                // keeps the old list.
                setState(BaseActivity.STATE_ERROR);
            } else {
                refreshLayout.setRefreshing(false);
            }

            // The toast appears on both failure paths, whether the error screen or the old list is
            // left showing.
            ToastHelper.show(event.message);
        }
    }

    /**
     * Requests the next page of books.
     */
    private void loadMore() {
        // Has no result handling of its own; the reply arrives as a CategoryBooksEvent that
        // BookListHandler routes to onMoreBooksResult.
        CategoryManager.getInstance().loadCategoryBooks(cacheKey, false, gender, major, type, adapter.getBookCount());
    }

    /**
     * Called when load-more has gotten results.
     */
    private void onMoreBooksResult(CategoryBooksEvent event) {
        // Unlike onBookListResult, never calls setState or touches the refresh spinner, since a
        // load-more runs while the list is already shown.
        if (event.code == 0) {
            adapter.a((Collection) event.data.books);

            // Let the list know if it has more entities.
            adapter.setLimit(event.data.total);
            if (adapter.hasMore()) {
                adapter.n();
            } else {
                adapter.m();
            }
        } else {
            adapter.o();
            ToastHelper.show(event.message);
        }
    }

    @Override
    protected void loadData() {
        loadBooks(true);
    }

    /**
     * Static, reaching the fragment only through mView.
     */
    private static class BookListHandler extends EventHandler {

        private CategoryBookListFragment mView;

        private BookListHandler(CategoryBookListFragment view) {
            mView = view;
        }

        /**
         * Handles only events whose matches() accepts this fragment's cacheKey, returning true for
         * those and false for all others.
         */
        public boolean onEvent(CategoryBooksEvent event) {
            if (event.matches(mView.cacheKey)) {
                if (event.isRefresh) {
                    mView.onBookListResult(event);
                } else {
                    mView.onMoreBooksResult(event);
                }
                return true;
            }

            return false;
        }

    }

    @Override
    public void onDestroyView() {
        // Pairs with handler.register() in onCreateView, so each view creation registers once and
        // each destruction unregisters once.
        handler.unregister();
        super.onDestroyView();
    }

    /**
     * May be called before onCreateView has built the adapter, hence the null check.
     */
    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
