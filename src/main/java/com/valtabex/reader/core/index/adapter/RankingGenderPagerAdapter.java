/*
 * Pager adapter for the ranking screen. It inflates one page per RankingSection and fills a header
 * image and three lists on each page: hot, praise and search. Section data arrives through
 * setCategories and the set*Books methods, which store it on the section and rebind that page.
 * Pages are kept in pageViews by position, so data stored before a page is inflated is shown on
 * inflate, and data arriving later is bound straight into the page. Every bind method returns
 * without effect while the page view or the section for that position is missing.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.activity.RankingBookListActivity;
import com.valtabex.reader.core.index.model.RankingDetailResponse;
import com.valtabex.reader.core.index.domian.BookListGroup;
import com.valtabex.reader.core.index.fragment.RankingFragment;

import java.util.List;

/*
*排行渠道性别tab Adapter
*/
public class RankingGenderPagerAdapter extends PagerAdapter {
    /**
     * Supplies the activity for inflating and launching screens, and the context for header
     * styling.
     */
    private RankingFragment fragment;
    /**
     * Entries are put in instantiateItem; destroyItem only detaches the view from the container
     * and leaves the entry here.
     */
    private SparseArray<View> pageViews = new SparseArray<>();
    /**
     * getCount uses size() while every lookup uses the position as a key, so the two agree only
     * when the keys run from 0 to size-1.
     */
    private SparseArray<RankingSection> sections;

    public RankingGenderPagerAdapter(RankingFragment fragment, SparseArray<RankingSection> sections) {
        this.fragment = fragment;
        this.sections = sections;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the section count gives an empty title: with 2 sections, position 2
        // fails 3 <= 2.
        if (sections != null && position + 1 <= sections.size()) {
            return sections.get(position).title;
        }
        return "";
    }

    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and added only after bindSection, so the page is filled
        // from whatever its section already holds.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_ranking_content, container, false);
        pageViews.put(position, view);
        bindSection(position);
        container.addView(view);
        return view;
    }

    /**
     * A section must already exist at position; for a null section the field writes throw.
     */
    public void setCategories(int position, BookListGroup hotCategory, BookListGroup praiseCategory, BookListGroup searchCategory) {
        RankingSection section = sections.get(position);
        section.hotCategory = hotCategory;
        section.praiseCategory = praiseCategory;
        section.searchCategory = searchCategory;
        // Rebinds the whole page, because each list is only visible once its category is set.
        bindSection(position);
    }

    /**
     * Only the hot list is rebound; like the praise and search setters, the list stays hidden
     * until setCategories has supplied its category.
     */
    public void setHotBooks(int position, List<RankingDetailResponse.RankingBook> hotBooks) {
        RankingSection section = sections.get(position);
        section.hotBooks = hotBooks;
        bindHotSection(position);
    }

    public void setPraiseBooks(int position, List<RankingDetailResponse.RankingBook> praiseBooks) {
        RankingSection section = sections.get(position);
        section.praiseBooks = praiseBooks;
        bindPraiseSection(position);
    }

    public void setSearchBooks(int position, List<RankingDetailResponse.RankingBook> searchBooks) {
        RankingSection section = sections.get(position);
        section.searchBooks = searchBooks;
        bindSearchSection(position);
    }

    /**
     * Runs both on inflate and on category changes; each sub-bind also checks the page view.
     */
    private void bindSection(int position) {
        RankingSection section = sections.get(position);
        if (section == null) return;
        bindHotSection(position);
        bindPraiseSection(position);
        bindSearchSection(position);
        bindHeader(position);
    }

    private void bindHeader(int position) {
        View view = pageViews.get(position);
        RankingSection section = sections.get(position);
        if (view == null || section == null) return;

        ImageView image = (ImageView) view.findViewById(R.id.book_ranking_header);
        int screenWidth = CommonUtil.getApplication().getResources().getDisplayMetrics().widthPixels;
        // image适配
        //750 400
        image.getLayoutParams().height = (int) (screenWidth * 400.0f / 750);
        image.setImageResource(section.imageResId);
        image.setOnClickListener(section.clickListener);
        TextView text = (TextView) view.findViewById(R.id.book_ranking_header_text);

        // With no fragment context the button styling is skipped and keeps its inflated look.
        Context context = fragment.getContext();
        // Male sections get the male button drawable with common_blue text; all others the female
        // drawable with read_mode_girl_text_btn text.
        if (section.isMale) {
            if (context != null) {
                text.setBackground(context.getResources().getDrawable(R.drawable.ico_ranking_btn_male));
                text.setTextColor(context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue));
            }
        } else {
            if (context != null) {
                text.setBackground(context.getResources().getDrawable(R.drawable.ico_ranking_btn_female));
                text.setTextColor(context.getResources().getColor(R.color.read_mode_girl_text_btn));
            }
        }
    }

    private void bindHotSection(int position) {
        View view = pageViews.get(position);
        RankingSection section = sections.get(position);
        if (view == null || section == null) return;
        fillRankingList(view.findViewById(R.id.book_ranking_item_hot), section.hotBooks, section.hotCategory, section.hotLabel);
    }

    private void bindPraiseSection(int position) {
        View view = pageViews.get(position);
        RankingSection section = sections.get(position);
        if (view == null || section == null) return;
        fillRankingList(view.findViewById(R.id.book_ranking_item_praise), section.praiseBooks, section.praiseCategory, section.praiseLabel);
    }

    private void bindSearchSection(int position) {
        View view = pageViews.get(position);
        RankingSection section = sections.get(position);
        if (view == null || section == null) return;
        fillRankingList(view.findViewById(R.id.book_ranking_item_search), section.searchBooks, section.searchCategory, section.searchLabel);
    }

    private void fillRankingList(View view, List<RankingDetailResponse.RankingBook> books, BookListGroup category, String label) {
        // A list is shown only when it has both a category and a non-empty book list.
        if (category == null || books == null || books.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ViewCompat.setElevation(view, 12.0F);
        // Six fixed cells: with 4 books, cells 5 and 6 are hidden, and books after the sixth are
        // never shown.
        bindBookCell(view.findViewById(R.id.book_ranking_item_book_1), books, 0);
        bindBookCell(view.findViewById(R.id.book_ranking_item_book_2), books, 1);
        bindBookCell(view.findViewById(R.id.book_ranking_item_book_3), books, 2);
        bindBookCell(view.findViewById(R.id.book_ranking_item_book_4), books, 3);
        bindBookCell(view.findViewById(R.id.book_ranking_item_book_5), books, 4);
        bindBookCell(view.findViewById(R.id.book_ranking_item_book_6), books, 5);
        TextView labelText = (TextView) view.findViewById(R.id.book_ranking_item_label);
        labelText.setText(label);
        View btn = view.findViewById(R.id.book_ranking_item_more);
        // The listener captures this category, so a later rebind with a new category replaces it.
        btn.setOnClickListener((v) -> this.openRankingList(category, v));
    }

    private void openRankingList(BookListGroup category, View view) {
        // Opens the full list only for a category with a short title and at least one subject.
        if (category.shortTitle == null) return;
        if (category.bookListSubjectList == null || category.bookListSubjectList.isEmpty()) return;
        fragment.startActivity(RankingBookListActivity.createIntent(fragment.getActivity(), category.shortTitle, category.bookListSubjectList));
    }

    private void bindBookCell(View view, List<RankingDetailResponse.RankingBook> books, int index) {
        // Shows books.get(index) only when index is in range: with 4 books, index 3 passes (4 >=
        // 4) and index 4 fails.
        if (books.size() >= index + 1) {
            view.setVisibility(View.VISIBLE);
            RankingDetailResponse.RankingBook book = books.get(index);
            ImageView image = (ImageView) view.findViewById(R.id.book_ranking_item_book_img);
            ViewCompat.setElevation(image, 15.0F);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The name matches BookDetailActivity.sharedImageName so this image can be handed
                // on as the shared image; it is set only from Lollipop on, where setTransitionName
                // exists.
                image.setTransitionName(BookDetailActivity.sharedImageName);
            }
            ImageLoader.load(image.getContext(), book.cover, image);
            TextView bookName = (TextView) view.findViewById(R.id.book_ranking_item_book_name);
            bookName.setText(book.getTitle());
            view.setOnClickListener((v) -> openBookDetail(book, image, v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void openBookDetail(RankingDetailResponse.RankingBook book, ImageView image, View view) {
        BookDetailActivity.startWithSharedImage(fragment.getActivity(), book.id, book.author, image, book.cover);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the view only; when the page is recreated, instantiateItem replaces the
        // pageViews entry.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    /**
     * Per-tab data. The public fields are display settings filled by the caller; the private
     * categories and book lists are written only through the adapter's setters.
     */
    public static class RankingSection {
        public String title;
        public String subtitle;
        public int imageResId;
        public View.OnClickListener clickListener;
        public String hotLabel;
        public String praiseLabel;
        public String searchLabel;
        public boolean isMale;

        private BookListGroup hotCategory;
        private List<RankingDetailResponse.RankingBook> hotBooks;
        private BookListGroup praiseCategory;
        private List<RankingDetailResponse.RankingBook> praiseBooks;
        private BookListGroup searchCategory;
        private List<RankingDetailResponse.RankingBook> searchBooks;
    }
}
