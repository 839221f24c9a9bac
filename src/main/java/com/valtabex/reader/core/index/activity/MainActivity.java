/*
 * Hosts the app's three main tabs and the start ad. Clicking a tab view calls selectTab, which in
 * one transaction adds or shows that tab's fragment and hides the others, finding existing
 * fragments again by their tag. The start ad is loaded in onCreate, shown by a delayed runnable,
 * and told about resume, pause and destroy.
 */
package com.valtabex.reader.core.index.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.ad.wrappers.StartProviderWrapper;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.fragment.BookshelfFragment;
import com.valtabex.reader.core.index.fragment.CategoryFragment;
import com.valtabex.reader.core.index.fragment.RankingFragment;

/**
 * Launcher: the Bookshelf, Ranking and Category tabs over a bottom tab strip, and the start ad.
 * Each tab's fragment is created the first time its tab is chosen and then only shown or hidden.
 */
public class MainActivity extends BaseActivity {

    /**
     * The start ad is shown after this wait, giving the providers time to load.
     */
    private static final long START_AD_DELAY = 3000;

    /**
     * Fragment tags by tab index; their order must match tabViews and the cases of createFragment.
     */
    private static final String[] TAB_TAGS = {"bookshelf", "ranking", "category"};

    private View[] tabViews;

    /**
     * Starts at -1 so that the first selectTab(0) is not skipped as a repeat.
     */
    private int currentTab = -1;

    /**
     * Kept in a field so that onDestroy can remove this exact runnable from the decor view.
     */
    private final Runnable showStartAd = () -> StartProviderWrapper.INSTANCE.showStartAd(this);

    public MainActivity() {
        super("main");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideTitleBar();
        setViewState(STATE_CONTENT);

        tabViews = new View[]{findViewById(R.id.main_tab_bookshelf), findViewById(R.id.main_tab_ranking), findViewById(R.id.main_tab_category)};
        for (int i = 0; i < tabViews.length; i++) {
            final int tab = i;
            tabViews[i].setOnClickListener(v -> selectTab(tab));
        }
        selectTab(0);

        StartProviderWrapper.INSTANCE.setCallback(() -> KLog.d("main", "start ad finished"));
        StartProviderWrapper.INSTANCE.loadStartAds(this);
        // If the activity is destroyed within these 3000 ms, onDestroy removes the pending call,
        // so it never runs after destroy.
        getWindow().getDecorView().postDelayed(showStartAd, START_AD_DELAY);
    }

    /**
     * Shows the fragment of the tab, creating it on first use, and hides the others.
     */
    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            // Looking up by tag also finds fragments the manager restored after a recreation, so
            // they are shown again rather than added a second time.
            Fragment fragment = manager.findFragmentByTag(TAB_TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    transaction.add(R.id.main_fragment_container, createFragment(i), TAB_TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabViews[i].setSelected(i == tab);
        }
        // commitNow applies the changes at once, so the next selectTab already finds the fragment
        // just added under its tag.
        transaction.commitNow();
        currentTab = tab;
    }

    private static Fragment createFragment(int tab) {
        switch (tab) {
            case 1:
                return new RankingFragment();
            case 2:
                return new CategoryFragment();
            // Index 0, and any index other than 1 and 2, gives the bookshelf.
            default:
                return new BookshelfFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StartProviderWrapper.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        StartProviderWrapper.INSTANCE.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().removeCallbacks(showStartAd);
        StartProviderWrapper.INSTANCE.onActivityDestroy(this);
        super.onDestroy();
    }
}
