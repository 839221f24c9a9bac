/*
 * Feeds a FragmentStatePagerAdapter from a fixed list of CategoryBookListFragment instances:
 * getItem hands back the stored fragment for a position, getCount is the list size, and the page
 * title is the fragment's getTitle passed through NumberUtil.formatTitle. A null list gives zero
 * pages.
 */
package com.valtabex.reader.core.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.fragment.CategoryBookListFragment;

import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<CategoryBookListFragment> fragments;

    public CategoryPagerAdapter(FragmentManager fm, List<CategoryBookListFragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position is used directly as a list index, so it must lie below getCount; the null check
        // only covers a missing list.
        return fragments==null ? null : NumberUtil.formatTitle(fragments.get(position).getTitle());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments==null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments==null ? 0 : fragments.size();
    }


}
