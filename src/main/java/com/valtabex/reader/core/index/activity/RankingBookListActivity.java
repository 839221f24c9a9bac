/*
 * Shows one ranking as a pager of book lists. The intent carries the short title, shown as the
 * page title, and a list of subjects, each built into a RankingBookListFragment page by
 * newInstance. Tabs appear only with two or more subjects.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.util.NumberUtil;
import com.valtabex.reader.core.index.adapter.RankingPagerAdapter;
import com.valtabex.reader.core.index.domian.BookListSubject;
import com.valtabex.reader.core.index.fragment.RankingBookListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of one ranking, one page per subject (total, month, week).
 */
public class RankingBookListActivity extends BaseActivity {

    /**
     * Intent extra keys shared by createIntent and onCreate.
     */
    public static final String extraTitle = "bundle_title";
    public static final String extraSubjects = "bundle_subjects";

    public RankingBookListActivity() {
        super("ranking_book_list");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toDisplayText passes the title through unchanged, null included, since text conversion
        // is off.
        setPageTitle(NumberUtil.toDisplayText(getIntent().getStringExtra(extraTitle)));
        setContentView(R.layout.activity_book_list_pager);
        setViewState(STATE_CONTENT);

        // The subjects extra must be set; without it subjects is null, and the loop throws.
        ArrayList<BookListSubject> subjects = (ArrayList<BookListSubject>) getIntent().getSerializableExtra(extraSubjects);
        List<RankingBookListFragment> fragments = new ArrayList<>();
        for (BookListSubject subject : subjects) {
            fragments.add(RankingBookListFragment.newInstance(subject));
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.book_list_view_pager);
        viewPager.setAdapter(new RankingPagerAdapter(getSupportFragmentManager(), fragments));
        // A ranking with a single subject needs no tabs.
        findViewById(R.id.book_list_tab_strip).setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * subjects goes in as a Serializable extra, so BookListSubject must be serializable; page
     * order follows list order.
     */
    public static Intent createIntent(Context context, String shortTitle, ArrayList<BookListSubject> subjects) {
        Intent intent = new Intent(context, RankingBookListActivity.class);
        intent.putExtra(extraTitle, shortTitle);
        intent.putExtra(extraSubjects, subjects);
        return intent;
    }
}
