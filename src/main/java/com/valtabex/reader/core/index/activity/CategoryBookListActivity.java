/*
 * Opens a pager of book lists for one category. The intent carries the category name, shown as the
 * page title, and a list of tags, each turned into its own CategoryBookListFragment page. The tab
 * strip is hidden when there is only one page.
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
import com.valtabex.reader.core.index.adapter.CategoryPagerAdapter;
import com.valtabex.reader.core.index.domian.CategoryTag;
import com.valtabex.reader.core.index.fragment.CategoryBookListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of one category, one page per tag (hot, new, finished).
 */
public class CategoryBookListActivity extends BaseActivity {

    /**
     * Intent extra keys, written by createIntent and read back in onCreate.
     */
    public static final String extraName = "bundle_name";
    public static final String extraTags = "bundle_tags";

    public CategoryBookListActivity() {
        super("category_book_list");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle(NumberUtil.toDisplayText(getIntent().getStringExtra(extraName)));
        setContentView(R.layout.activity_book_list_pager);
        setViewState(STATE_CONTENT);

        // The tags extra must be present: a missing extra gives null here, and tags.size() throws.
        ArrayList<CategoryTag> tags = (ArrayList<CategoryTag>) getIntent().getSerializableExtra(extraTags);
        List<CategoryBookListFragment> fragments = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            CategoryTag tag = tags.get(i);
            CategoryBookListFragment fragment = new CategoryBookListFragment();
            // The loop index i is handed over with the tag's major, gender and type, so each page
            // also receives its position in the pager.
            fragment.setCategory(tag.major, tag.gender, tag.type, i);
            fragment.setTitle(tag.label);
            fragments.add(fragment);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.book_list_view_pager);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), fragments));
        // A single tag (press categories) needs no tabs.
        findViewById(R.id.book_list_tab_strip).setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The tag list goes in as a Serializable extra, so CategoryTag must be serializable for the
     * intent to be sent.
     */
    public static Intent createIntent(Context context, String name, ArrayList<CategoryTag> tags) {
        Intent intent = new Intent(context, CategoryBookListActivity.class);
        intent.putExtra(extraName, name);
        intent.putExtra(extraTags, tags);
        return intent;
    }
}
