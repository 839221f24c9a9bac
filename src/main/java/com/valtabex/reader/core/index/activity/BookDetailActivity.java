/*
 * Shows one book's detail page, from which the user can start reading, shelve the book, or choose
 * a source and chapter. loadDetail fires four BookApi requests at once: detail, the author's
 * books, recommendations and sources. The nested handler receives each reply as its own event
 * type, in whatever order they come. Only the detail reply changes the view state. The side lists
 * are cached when they arrive and drawn at once if the page is already in STATE_CONTENT, or
 * otherwise later by onDetailLoaded. Picking a chapter goes through BookApiAndSourceListActivity
 * and BookCatalogActivity, whose combined result comes back to onActivityResult and opens the
 * reader.
 */
package com.valtabex.reader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.event.AuthorBooksEvent;
import com.valtabex.reader.core.index.event.BookDetailEvent;
import com.valtabex.reader.core.index.event.BookSourceEvent;
import com.valtabex.reader.core.index.event.BookUpdateEvent;
import com.valtabex.reader.core.index.event.RecommendBooksEvent;
import com.valtabex.reader.core.index.model.BookDetail;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookSummary;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.index.view.BookDetailHeaderView;
import com.valtabex.reader.core.index.view.BookDetailRecommendView;
import com.valtabex.reader.core.index.view.ExpandableTextView;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.page.ReaderBook;

import java.util.ArrayList;
import java.util.List;

public class BookDetailActivity extends BaseActivity {

    public static final String extraBookId = "bundle_book_id";
    public static final String extraBookAuthor = "bundle_book_author";
    /**
     * Only startWithSharedImage sets this key; it carries the cover shown before the detail
     * arrives.
     */
    public static final String extraBookUrl = "bundle_book_url";
    /**
     * Transition name that pairs the launching image with the cover for the shared-element
     * animation.
     */
    public static final String sharedImageName = "BookCommonImage";

    /**
     * onActivityResult acts only on results carrying this request code.
     */
    public static final int requestApiSource = 1;

    private BookDetailHeaderView headerView;
    private ExpandableTextView descView;

    private BookDetailRecommendView ownBooksView;
    private BookDetailRecommendView recommendView;

    private TextView apiSourceCountView;
    private TextView collectButton;

    private String bookId;
    private String author;
    /**
     * The side lists may arrive before the detail reply; they are cached in these fields until the
     * page reaches STATE_CONTENT.
     */
    private List<BookSummary> ownBooks;
    private int ownBooksCount;
    private List<BookSummary> recommendBooks;
    /**
     * Stays null until the detail reply succeeds, and the read, collect and catalog buttons do
     * nothing until then.
     */
    private BookDetail bookDetail;
    /**
     * Null means the book is not on the shelf. The field drives the collect button label and the
     * source id sent with fetchBookSources.
     */
    private ShelfBook bookshelfEntry;
    /**
     * Stays null until the sources reply succeeds; onCatalogClick requires it.
     */
    private ArrayList<SourceSelection> apiSources;

    private BookDetailHandler handler = new BookDetailHandler(this);

    public BookDetailActivity() {
        super("book_detail");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        // Registered before loadDetail so all four replies have a receiver.
        handler.register();

        bookId = getIntent().getStringExtra(extraBookId);
        author = getIntent().getStringExtra(extraBookAuthor);
        setTitle(R.string.book_detail_title);

        initViews();
        loadDetail();
    }

    private void initViews() {
        headerView = (BookDetailHeaderView) findViewById(R.id.book_detail_header);
        ViewCompat.setElevation(findViewById(R.id.book_detail_bottom_tabs), 40.0F);

        String bookUrl = getIntent().getStringExtra(extraBookUrl);
        // The cover passed by startWithSharedImage is shown at once so the transition has an
        // image; onDetailLoaded later replaces it with the detail's cover.
        if (!TextUtils.isEmpty(bookUrl)) {
            headerView.setBookCover(bookUrl);
        }

        findViewById(R.id.book_detail_read).setOnClickListener(v -> onReadClick(v));
        collectButton = (TextView) findViewById(R.id.book_detail_collect);
        collectButton.setOnClickListener(v -> onCollectClick(v));

        descView = (ExpandableTextView) findViewById(R.id.book_detail_desc_expand_text_view);

        findViewById(R.id.book_detail_catalogue).setOnClickListener(v -> onCatalogClick(v));

        apiSourceCountView = (TextView) findViewById(R.id.book_detail_api_source_count);

        ViewCompat.setElevation(findViewById(R.id.banner_container), 12.0F);

        ownBooksView = (BookDetailRecommendView) findViewById(R.id.book_detail_author_own);
        ViewCompat.setElevation(ownBooksView, 12.0F);

        recommendView = (BookDetailRecommendView) findViewById(R.id.book_detail_recommend);
        ViewCompat.setElevation(recommendView, 12.0F);
    }

    private void onReadClick(View view) {
        if (bookDetail != null && !TextUtils.isEmpty(bookDetail._id)) {
            showConfirmDialog(getString(R.string.book_detail_read_statement_title),
                    getString(R.string.book_detail_read_statement_content),
                    getString(com.valtabex.reader.base.R.string.common_string_cancel),
                    getString(R.string.book_detail_read_now),
                    (dialog, which) -> dismissDialog(dialog, which),
                    (dialog, which) -> {
                        startReading(dialog, which);
                    });
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void startReading(DialogInterface dialog, int which) {
        // The reader opens at its default position with a ReaderBook built from the detail, and
        // this page then closes.
        launchActivity(BookReaderActivity.createIntent(this, new ReaderBook(bookDetail)), false);
        finishPage(false);
    }

    private void onCollectClick(View view) {
        if (bookDetail != null && !TextUtils.isEmpty(bookDetail._id)) {
            if (bookshelfEntry == null) {
                // Toggles shelf membership. A new entry is stamped with the current time and
                // saved, or the existing one is removed and the field cleared. The collect label
                // then follows. The first argument, 1, is passed unchanged to both calls.
                bookshelfEntry = new ShelfBook(bookDetail, System.currentTimeMillis());
                BookshelfManager.getInstance().saveBook(1, bookshelfEntry);
                showToast(getString(R.string.book_detail_add_bookshelf_done));
            } else {
                BookshelfManager.getInstance().removeBook(1, bookshelfEntry);
                bookshelfEntry = null;
                showToast(getString(R.string.book_detail_remove_bookshelf_done));
            }
            updateCollectButton();
        }
    }

    private void onCatalogClick(View view) {
        // Requires both a loaded detail and a loaded source list.
        if (bookDetail != null && !TextUtils.isEmpty(bookDetail._id) && apiSources != null) {
            startActivityForResult(BookApiAndSourceListActivity.createIntent(this, new ReaderBook(bookDetail)), requestApiSource);
        }
    }

    private void loadDetail() {
        BookApi.getInstance().fetchBookDetail(bookId);
        // Asks for four of the author's books, which is the threshold showOwnBooks compares the
        // total against.
        BookApi.getInstance().fetchBooksPage(bookId, author, 4);
        BookApi.getInstance().fetchRecommendBooks(bookId);
        // On the call from onCreate, bookshelfEntry is still null, so null is sent as the source
        // id. A reload triggered by a BookUpdateEvent sends whatever entry is held by then.
        BookApi.getInstance().fetchBookSources(bookId, bookshelfEntry != null ? bookshelfEntry.custBookSourceId : null);
    }

    private void onDetailLoaded(BookDetail detail, ShelfBook record) {
        bookDetail = detail;
        // record may be null, which means the book is not shelved.
        bookshelfEntry = record;

        headerView.setBookCover(detail.cover);
        headerView.setBookTitle(detail.getTitle());
        headerView.setBookAuthor(detail.getAuthor());
        headerView.setBookSerial(detail.isSerial);
        headerView.setBookMajorCate(detail.majorCate, detail.getMajorCateLabel(), detail.majorCateV2, detail.getMajorCateV2Label(), detail.minorCate, detail.getMinorCateLabel(), detail.minorCateV2, detail.getMinorCateV2Label());
        headerView.setBookUpdateTime(detail.updated);

        descView.setText(detail.getDescription());

        // Draws any side lists cached before the detail arrived. Lists that arrive later draw
        // themselves, because the state is now STATE_CONTENT.
        showOwnBooks(ownBooks, ownBooksCount);
        showRecommendBooks(recommendBooks);
        updateCollectButton();
    }

    private void showOwnBooks(List<BookSummary> summaries, int total) {
        ownBooks = summaries;
        ownBooksCount = total;

        // Drawn only in STATE_CONTENT. Earlier answers are only stored and get drawn by
        // onDetailLoaded.
        if (getViewState() == STATE_CONTENT) {
            ownBooksView.setLabel(getString(R.string.book_detail_author_own));
            ownBooksView.setData(summaries);
            // With four books requested, a total of 5 or more shows the more link; a total of
            // exactly 4 hides it.
            ownBooksView.setMoreVisible(total > 4);
            ownBooksView.setMoreOnClickListener(v -> {
                onMoreBooksClick(v);
            });
        }
    }

    private void onMoreBooksClick(View view) {
        startActivity(AuthorBookListActivity.createIntent(this, bookId, author));
    }

    private void showRecommendBooks(List<BookSummary> summaries) {
        recommendBooks = summaries;

        if (getViewState() == STATE_CONTENT) {
            recommendView.setLabel(getString(R.string.book_detail_recommend));
            recommendView.setMoreVisible(false);
            recommendView.setData(summaries);
        }
    }

    private void updateCollectButton() {
        collectButton.setText(bookshelfEntry != null ? getString(R.string.book_detail_remove_bookshelf) : getString(R.string.book_detail_add_bookshelf));
    }

    private void showApiSourceCount(ArrayList<SourceSelection> items) {
        apiSources = items;

        // The shown count is the number of source entries in the reply.
        apiSourceCountView.setText(getString(R.string.book_detail_api_source_count, items.size()));
    }

    @Override
    protected void onRetry() {
        loadDetail();
        // Unlike the first load, a retry sets STATE_LOADING, and it does so after the requests are
        // sent.
        setViewState(STATE_LOADING);
    }

    @Override
    protected void onDestroy() {
        handler.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == requestApiSource) {
            // The source list adds the selection and the catalog adds the chapter index and source
            // snapshot. The index falls back to 0 if it is absent.
            SourceSelection selectedSource = (SourceSelection) data.getSerializableExtra(BookApiAndSourceListActivity.extraApiSourceItem);
            int catalogIndex = data.getIntExtra(BookCatalogActivity.extraCatalogIndex, 0);
            BookCatalogActivity.BookSourceSnapshot bookChapterSource = (BookCatalogActivity.BookSourceSnapshot) data.getSerializableExtra(BookCatalogActivity.extraChapters);
            // With no selection, the reader opens at the chosen chapter with a fresh ReaderBook
            // and this page stays open. With a selection, the choice is bound on the shelf,
            // applied to the book, and this page closes.
            if (selectedSource == null) {
                launchActivity(BookReaderActivity.createIntentAtChapter(this, new ReaderBook(bookDetail), catalogIndex, false), false);
            } else {
                bookshelfEntry = BookshelfManager.getInstance().bindCustomSource(bookId, selectedSource.sourceEntity, bookChapterSource);
                ReaderBook readerBook = new ReaderBook(bookDetail);
                readerBook.applySource(selectedSource.sourceEntity, bookChapterSource);
                // The last argument is true when the picked source is not the book's current one.
                launchActivity(BookReaderActivity.createIntentAtChapter(this, readerBook, catalogIndex, !selectedSource.isCurrentSource), false);
                finishPage(false);
            }
        }
        // super is called after the handling, for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent createIntent(Context context, String bookId, String author) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(extraBookId, bookId);
        intent.putExtra(extraBookAuthor, author);
        return intent;
    }

    public static void startWithSharedImage(Activity context, String bookId, String author, ImageView imageView, String bookCover) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(extraBookId, bookId);
        intent.putExtra(extraBookAuthor, author);
        intent.putExtra(extraBookUrl, bookCover);

        // The image view and sharedImageName together animate the tapped cover into this page's
        // header.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, sharedImageName);
        context.startActivity(intent, optionsCompat.toBundle());
    }

    private static class BookDetailHandler extends EventHandler {

        private BookDetailActivity mView;

        private BookDetailHandler(BookDetailActivity context) {
            mView = context;
        }

        public boolean onEvent(BookDetailEvent event) {
            if (event.code == 0) {
                // Detail success moves to STATE_CONTENT, which lets the cached side lists be drawn.
                // Failure moves to STATE_ERROR. Failures of the other requests are dropped without
                // notice.
                mView.setViewState(STATE_CONTENT);
                mView.onDetailLoaded(event.data, event.bookshelfRecord);
            } else {
                mView.setViewState(STATE_ERROR);
            }
            return true;
        }

        /**
         * Source failures are dropped, so apiSources stays null and the catalog button stays
         * inert.
         */
        public boolean onEvent(BookSourceEvent event) {
            if (event.code == 0) {
                mView.showApiSourceCount(event.data);
            }
            return true;
        }

        public boolean onEvent(AuthorBooksEvent event) {
            if (event.code == 0) {
                mView.showOwnBooks(event.data, event.total);
            }
            return true;
        }

        public boolean onEvent(RecommendBooksEvent event) {
            if (event.code == 0) {
                mView.showRecommendBooks(event.data);
            }
            return true;
        }

        public void onEvent(BookUpdateEvent event) {
            // Reloads only for updates to this book whose type is not 1. bookId must be non-null
            // here because equals is called on it. The view state is not changed.
            if (event.type != 1 && mView.bookId.equals(event.bookId)) {
                mView.loadDetail();
            }
        }
    }
}
