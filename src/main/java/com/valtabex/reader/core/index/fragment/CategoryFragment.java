/*
 * Shows the male, female and press category pages in a ViewPager and fills them from
 * CategoryManager. onCreateView registers the event handler, builds pages 0-2, sets the adapter
 * and then calls loadData, which shows the loading state and asks CategoryManager to refresh. The
 * answer arrives as a CategoryLoadedEvent, which the handler passes to onCategoriesLoaded to fill
 * every page or show an error. onDestroyView unregisters the handler, so events stop reaching a
 * fragment without views.
 */
package com.valtabex.reader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.core.base.BaseContentFragment;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.adapter.CategoryViewPagerAdapter;
import com.valtabex.reader.core.index.event.CategoryLoadedEvent;
import com.valtabex.reader.core.index.repository.CategoryManager;

/**
 * Category tab: one page of category tiles each for male, female and press books.
 */
public class CategoryFragment extends BaseContentFragment {

    /**
     * Created in onCreateView; onCategoriesLoaded writes into it, so no event may be handled
     * before the view exists.
     */
    private CategoryViewPagerAdapter adapter;

    /**
     * Built together with the fragment, so the same handler is registered and unregistered across
     * view recreations.
     */
    private CategoryHandler handler = new CategoryHandler(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the request so its result is not missed.
        handler.register();
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_category, content, false);
        setContentView(view);
        // Keys 0-2 are the pager positions that onCategoriesLoaded later passes to setBooks.
        SparseArray<CategoryViewPagerAdapter.CategoryPage> pages = new SparseArray<>();
        pages.put(0, newPage(R.string.book_category_male));
        pages.put(1, newPage(R.string.book_category_female));
        pages.put(2, newPage(R.string.book_category_press));
        adapter = new CategoryViewPagerAdapter(this, pages);
        ((ViewPager) view.findViewById(R.id.category_view_pager)).setAdapter(adapter);
        // Called only after the adapter is set, because the result handler fills the adapter's
        // pages.
        loadData();
        return content;
    }

    @Override
    protected void loadData() {
        setState(BaseActivity.STATE_LOADING);
        CategoryManager.getInstance().refreshCategories();
    }

    private CategoryViewPagerAdapter.CategoryPage newPage(int titleRes) {
        CategoryViewPagerAdapter.CategoryPage page = new CategoryViewPagerAdapter.CategoryPage();
        page.title = getString(titleRes);
        return page;
    }

    /**
     * On code 0, each group's list goes to its own page. Any other code switches to the error
     * state and shows the server message, and the pages keep whatever they held.
     */
    private void onCategoriesLoaded(CategoryLoadedEvent event) {
        if (event.code == 0) {
            setState(BaseActivity.STATE_CONTENT);
            adapter.setBooks(0, event.maleCategories);
            adapter.setBooks(1, event.femaleCategories);
            adapter.setBooks(2, event.pressCategories);
        } else {
            setState(BaseActivity.STATE_ERROR);
            ToastHelper.show(event.message);
        }
    }

    /**
     * Unregistering comes before super, so no result can arrive while the views are being torn
     * down.
     */
    @Override
    public void onDestroyView() {
        handler.unregister();
        super.onDestroyView();
    }

    /**
     * A static nested class holding an explicit fragment reference, so it captures no hidden outer
     * instance.
     */
    private static class CategoryHandler extends EventHandler {

        private CategoryFragment mView;

        private CategoryHandler(CategoryFragment view) {
            mView = view;
        }

        /**
         * Takes every CategoryLoadedEvent and returns true for each one.
         */
        public boolean onEvent(CategoryLoadedEvent event) {
            mView.onCategoriesLoaded(event);
            return true;
        }
    }
}
