/*
 * Builds each category page as an inflated view_category_content view whose RecyclerView uses a
 * two-column grid and its own CategorySubjectAdapter, stored by position. Page data lives in
 * CategoryPage objects in pages: setBooks stores a list there and refreshPage passes it to the
 * page's adapter if that page is built. initPage also calls refreshPage, so books set before a
 * page exists reach it once built. The callback registered on each adapter calls openCategory,
 * which starts CategoryBookListActivity for the chosen section.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.core.index.activity.CategoryBookListActivity;
import com.valtabex.reader.core.index.domian.BookSection;
import com.valtabex.reader.core.index.fragment.CategoryFragment;

import java.util.List;

public class CategoryViewPagerAdapter extends PagerAdapter {

    /**
     * getCount and getPageTitle use the size while lookups use position as the key, so keys need
     * to run from 0 to size-1.
     */
    private SparseArray<CategoryPage> pages;
    private CategoryFragment fragment;
    /**
     * Holds the adapter of each page built by initPage; a position with no entry makes refreshPage
     * return without effect.
     */
    private SparseArray<CategorySubjectAdapter> adapters = new SparseArray<>();
    private FrameLayout headerView;

    public CategoryViewPagerAdapter(CategoryFragment fragment, SparseArray<CategoryPage> pages){
        this.fragment=fragment;
        this.pages=pages;
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        // position+1 greater than the size means position is past the last page, and an empty
        // title is returned instead of a lookup.
        if(pages==null || (position+1)>pages.size() )
            return "";
        return pages.get(position).title;

    }

    @Override
    public int getCount() {
        return pages==null ? 0 : pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The layout is inflated with attachToRoot false and then added once by addView; the same
        // view is returned as the page object that isViewFromObject compares.
        View view= LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_category_content,container,false);

        initPage(position,view);

        container.addView(view);
        return view;
    }

    private void initPage(int position,View view) {
        // With no activity the page is added without an adapter, so a later setBooks for it only
        // updates the CategoryPage.
        if(fragment.getActivity()==null)
            return;
        RecyclerView recyclerView =view.findViewById(R.id.book_category_recycler_view);
        CategorySubjectAdapter adapter = new CategorySubjectAdapter();
        adapters.put(position, adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 2));

        // A full-width, wrap-content FrameLayout is passed to adapter.b; the headerView field is
        // overwritten on each call and refers to the header of the page built last.
        headerView = new FrameLayout(fragment.getActivity());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        adapter.b(headerView);

        recyclerView.setAdapter(adapter);
        // The lambda, cast to c_2.d, forwards the adapter, view and position it receives to
        // openCategory.
        adapter.a((c_2.d) (clickedAdapter, itemView, itemPosition) -> openCategory(clickedAdapter, itemView, itemPosition));

        // Runs after the adapter exists, so books stored earlier through setBooks reach the new
        // page.
        refreshPage(position);
    }

    private void openCategory(c_2 clickedAdapter, View view, int position) {

        // The result of clickedAdapter.g(position) is cast to BookSection; only a non-null section
        // starts the activity, with its name and sectionList passed to createIntent.
        BookSection section = (BookSection) clickedAdapter.g(position);
        if(section!=null)
            fragment.startActivity(CategoryBookListActivity.createIntent(fragment.getActivity(), section.name, section.sectionList));

    }

    /**
     * The list is stored before the refresh, so it is kept even when the page is not built yet;
     * pages must hold a CategoryPage at position or this throws NullPointerException.
     */
    public void setBooks(int position,List<BookSection> sections){
        pages.get(position).books=sections;
        refreshPage(position);
    }

    private void refreshPage(int position) {
        CategorySubjectAdapter adapter=adapters.get(position);
        CategoryPage page=pages.get(position);
        // A null books value covers a page whose data has not been set; page itself is expected to
        // exist for every position.
        if(adapter==null || page.books == null)
            return;

        adapter.a(page.books);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the adapter entry stays, and a later instantiateItem at the same
        // position replaces it through adapters.put.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * books is written by setBooks and read by refreshPage; title is read by getPageTitle.
     */
    public static class CategoryPage {
        private List<BookSection> books;
        public String title;
    }
}
