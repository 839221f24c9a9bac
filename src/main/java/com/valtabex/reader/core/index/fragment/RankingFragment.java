/*
 * Shows a male page at position 0 and a female page at position 1, and fills them in two steps.
 * loadData asks RankingManager.refreshRankings for the ranking subjects. On a
 * RankingSubjectsResult, onSubjectsLoaded gives subjects 1-3 to page 0 and 4-6 to page 1, then
 * calls syncRankingTimestamps. The RankingBooksPageResult events that follow are mapped by
 * onRankingBooksLoaded to a page and list. One handler takes both event types and is unregistered
 * in onDestroyView.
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
import com.valtabex.reader.core.index.adapter.RankingGenderPagerAdapter;
import com.valtabex.reader.core.index.domian.BookListGroup;
import com.valtabex.reader.core.index.event.RankingBooksPageResult;
import com.valtabex.reader.core.index.event.RankingSubjectsResult;
import com.valtabex.reader.core.index.repository.RankingManager;

/**
 * Ranking tab: a male and a female page, each with the hot, praise and search rankings.
 * Subject keys 1-3 belong to the male page and 4-6 to the female page.
 */
public class RankingFragment extends BaseContentFragment {

    private RankingGenderPagerAdapter adapter;

    private RankingHandler handler = new RankingHandler(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the request so its result is not missed.
        handler.register();
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ranking, content, false);
        setContentView(view);
        SparseArray<RankingGenderPagerAdapter.RankingSection> sections = new SparseArray<>();
        // Positions 0 and 1 must match the position onRankingBooksLoaded computes from the ranking
        // type, (type - 1) / 3.
        sections.put(0, newSection(R.string.book_ranking_male, R.drawable.img_ranking_header_male, true));
        sections.put(1, newSection(R.string.book_ranking_female, R.drawable.img_ranking_header_female, false));
        adapter = new RankingGenderPagerAdapter(this, sections);
        ((ViewPager) view.findViewById(R.id.ranking_view_pager)).setAdapter(adapter);
        loadData();
        return content;
    }

    @Override
    protected void loadData() {
        setState(BaseActivity.STATE_LOADING);
        RankingManager.getInstance().refreshRankings();
    }

    /**
     * Both pages get the same three list labels and differ only in title, header image and the
     * isMale flag.
     */
    private RankingGenderPagerAdapter.RankingSection newSection(int titleRes, int imageResId, boolean isMale) {
        RankingGenderPagerAdapter.RankingSection section = new RankingGenderPagerAdapter.RankingSection();
        section.title = getString(titleRes);
        section.imageResId = imageResId;
        section.isMale = isMale;
        section.hotLabel = getString(R.string.book_ranking_hot);
        section.praiseLabel = getString(R.string.book_ranking_praise);
        section.searchLabel = getString(R.string.book_ranking_search);
        return section;
    }

    private void onSubjectsLoaded(RankingSubjectsResult event) {
        if (event.code == 0) {
            setState(BaseActivity.STATE_CONTENT);
            SparseArray<BookListGroup> subjects = event.subjects;
            // SparseArray.get returns null for a missing key, and that null is passed on to the
            // adapter as is.
            adapter.setCategories(0, subjects.get(1), subjects.get(2), subjects.get(3));
            adapter.setCategories(1, subjects.get(4), subjects.get(5), subjects.get(6));
            // The ranking ids are stored by refreshRankings, so the books are requested after it.
            RankingManager.getInstance().syncRankingTimestamps();
        } else {
            setState(BaseActivity.STATE_ERROR);
            ToastHelper.show(event.message);
        }
    }

    /**
     * Ranking types 1-3 are the male hot, praise and search lists, 4-6 the female ones.
     */
    private void onRankingBooksLoaded(RankingBooksPageResult event) {
        // A failed page load is skipped without a toast or state change, so the page keeps what it
        // already shows.
        if (event.code != 0) {
            return;
        }
        // For example, rankingType 5 gives (5 - 1) / 3 = 1, the female page, and (5 - 1) % 3 = 1,
        // the praise list. Type 1 gives page 0 and the hot list; type 6 gives page 1 and the
        // search list.
        int position = (event.rankingType - 1) / 3;
        // A remainder outside 0-2, such as -1 for type 0, matches no case, and nothing is set.
        switch ((event.rankingType - 1) % 3) {
            case 0:
                adapter.setHotBooks(position, event.books);
                break;
            case 1:
                adapter.setPraiseBooks(position, event.books);
                break;
            case 2:
                adapter.setSearchBooks(position, event.books);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before super, so neither event type reaches the adapter after the
        // views are released.
        handler.unregister();
        super.onDestroyView();
    }

    private static class RankingHandler extends EventHandler {

        private RankingFragment mView;

        private RankingHandler(RankingFragment view) {
            mView = view;
        }

        /**
         * Every RankingSubjectsResult is taken and reported as handled.
         */
        public boolean onEvent(RankingSubjectsResult event) {
            mView.onSubjectsLoaded(event);
            return true;
        }

        /**
         * Every RankingBooksPageResult is taken, including failed ones, which onRankingBooksLoaded
         * then ignores.
         */
        public boolean onEvent(RankingBooksPageResult event) {
            mView.onRankingBooksLoaded(event);
            return true;
        }
    }
}
