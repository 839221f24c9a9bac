/*
 * Singleton that wraps the book HTTP endpoints and hands results back as events. Each public fetch
 * method schedules its private request method with runAsync; that method builds a request object,
 * calls HttpUtil.doGet, maps the response, sets code 0 or the ServerException's code and message,
 * and posts the event with postEvent. Listeners therefore get results only by subscribing to the
 * matching event type. requestBookSources is the one exception: it logs failures and still posts
 * success with whatever it collected. getBookInfo, getChapter and cacheChapters run on the
 * caller's thread and are shared with the async paths.
 */
package com.valtabex.reader.core.index.repository;

import android.text.TextUtils;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.index.event.AuthorBooksEvent;
import com.valtabex.reader.core.index.event.BookDetailEvent;
import com.valtabex.reader.core.index.event.BookSourceEvent;
import com.valtabex.reader.core.index.event.ChapterEvent;
import com.valtabex.reader.core.index.event.RecommendBooksEvent;
import com.valtabex.reader.core.index.event.SourceChoiceEvent;
import com.valtabex.reader.core.index.event.TagBooksEvent;
import com.valtabex.reader.core.index.model.BookDetail;
import com.valtabex.reader.core.index.model.BookListResponse;
import com.valtabex.reader.core.index.model.BookSource;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.index.model.ChapterSourceResponse;
import com.valtabex.reader.core.index.model.RecommendResponse;
import com.valtabex.reader.core.index.model.TagBooksResponse;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookSummary;
import com.valtabex.reader.core.index.domian.SourceBeanSelection;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.utils.ReaderUtils;

import java.util.ArrayList;
import java.util.List;

public class BookApi extends BaseManager {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static BookApi instance = new BookApi();


    public static BookApi getInstance() {
        return instance;
    }


    @SuppressWarnings("WeakerAccess")
    private BookApi() {

    }


    public void fetchBookDetail(final String bookId) {
        runAsync(() -> requestBookDetail(bookId));
    }


    private void requestBookDetail(String bookId) {
        BookDetailEvent event = new BookDetailEvent();

        try {
            // The shelf record is read before the network call, so if getBookInfo throws, the
            // event carries the error but no bookshelfRecord.
            ShelfBook localBook = BookshelfManager.getInstance().getBook(bookId);

            event.data = getBookInfo(bookId);
            event.bookshelfRecord = localBook;

            // Code 0 is what listeners treat as success; failures carry the server's code instead.
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }

        postEvent(event);
    }


    public BookDetail getBookInfo(String bookId) throws ServerException {
        BookDetail.BookInfoRequest request = new BookDetail.BookInfoRequest(bookId);
        return HttpUtil.doGet(request);
    }


    public void fetchRecommendBooks(final String bookId) {
        runAsync(() -> requestRecommendBooks(bookId));
    }


    private void requestRecommendBooks(String bookId) {
        RecommendBooksEvent event = new RecommendBooksEvent();

        try {
            RecommendResponse.RecommendRequest request = new RecommendResponse.RecommendRequest(bookId);
            RecommendResponse response = HttpUtil.doGet(request);
            event.data = convertRecommendBooks(bookId, response);
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }

        postEvent(event);
    }


    /**
     * Copies at most three recommendations. count starts at 1 and rises after each added book, so
     * the loop stops when it reaches 4, e.g. [self, A, B, C, D] gives [A, B, C].
     */
    private List<BookSummary> convertRecommendBooks(String bookId, RecommendResponse response) {
        int count = 1;

        List<BookSummary> books = new ArrayList<>();
        for (int i = 0; i < response.books.size(); i++) {
            RecommendResponse.RecommendBook bean = response.books.get(i);

            // 同一本书的不加入列表
            if (bean._id.equals(bookId)) {
                continue;
            }

            BookSummary book = new BookSummary();
            book._id = bean._id;
            book.title = bean.title;
            book.author = bean.author;
            book.shortIntro = bean.shortIntro;
            book.cover = bean.cover;
            book.site = bean.site;
            book.lastChapter = bean.lastChapter;
            books.add(book);

            count++;

            // 显示3条
            if (count == 4) {
                break;
            }
        }

        return books;
    }


    public void fetchBooks(final String bookId, final String author) {
        // A limit of 0 means every book in the response is kept.
        fetchBooksPage(bookId, author, 0);
    }


    public void fetchBooksPage(final String bookId, final String author, final int limit) {
        // requestBooksPage takes the author first, so the arguments are reordered here.
        runAsync(() -> requestBooksPage(author, bookId, limit));
    }


    private void requestBooksPage(String author, String exceptBookId, int limit) {
        AuthorBooksEvent event = new AuthorBooksEvent();

        try {
            // The request is made by author only; the book being viewed is removed afterwards in
            // convertBooks.
            BookListResponse.BookListRequest request = new BookListResponse.BookListRequest(author);
            BookListResponse response = HttpUtil.doGet(request);
            event.data = convertBooks(exceptBookId, response, limit);
            // total counts the raw response, including the excluded book and any books past the
            // limit, so it can be larger than data.size().
            event.total = response.books.size();

            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }

        postEvent(event);
    }


    /**
     * Because count starts at 1 and is checked after each add, a limit of n keeps n-1 books, e.g.
     * a limit of 4 keeps 3; a limit of 0 or below keeps all.
     */
    private List<BookSummary> convertBooks(String bookId, BookListResponse response, int limit) {
        int count = 1;
        List<BookSummary> books = new ArrayList<>();
        for (int i = 0; i < response.books.size(); i++) {
            BookListResponse.BookListItem bean = response.books.get(i);

            // 同一本书的不加入列表
            if (bookId != null && bean._id.equals(bookId)) {
                continue;
            }

            BookSummary book = new BookSummary();
            book._id = bean._id;
            book.title = bean.title;
            book.author = bean.author;
            book.shortIntro = bean.shortIntro;
            book.cover = bean.cover;
            book.site = bean.site;
            book.latelyFollower = bean.latelyFollower;
            book.lastChapter = bean.lastChapter;
            books.add(book);

            count++;

            if (limit > 0 && count == limit) {
                break;
            }
        }

        return books;
    }


    public void fetchTagBooks(String tag, boolean refresh, int start) {
        // requestTagBooks takes start before refresh, so the arguments are reordered here.
        runAsync(() -> requestTagBooks(tag, start, refresh));
    }


    private void requestTagBooks(String tag, int start, boolean refresh) {
        TagBooksEvent event = new TagBooksEvent();
        // Set before the request so a failure event is still routed to the right handler on the
        // listening side.
        event.refresh = refresh;

        try {
            TagBooksResponse.TagBooksRequest request =
                    new TagBooksResponse.TagBooksRequest(tag, start, 50);
            TagBooksResponse response = HttpUtil.doGet(request);

            event.code = 0;
            event.books = response.books;
            // A short page marks the end, e.g. 120 books arrive as 50, 50 and 20, and only the
            // third sets end; a last page of exactly 50 leaves end false until a later request
            // returns fewer.
            event.end = response.books.size() < 50;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }

        postEvent(event);
    }


    public void fetchChapter(String bookId, String sourceId, boolean shouldCache) {
        runAsync(() -> requestChapter(bookId, sourceId, shouldCache));
    }


    @SuppressWarnings("unused")
    private void requestChapter(String bookId, String sourceId, boolean shouldCache) {
        ChapterEvent event = new ChapterEvent();

        try {
            BookSource chapterSource = getChapter(bookId, sourceId);
            if (shouldCache) {
                // Caches under chapterSource._id rather than the sourceId argument, which may be
                // empty when the source was looked up by book ID.
                cacheChapters(chapterSource, bookId, chapterSource._id, true);
            }

            event.data = chapterSource;
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }

        postEvent(event);
    }


    public void fetchBookSources(String bookId, String bookSourceId) {
        runAsync(() -> requestBookSources(bookId, bookSourceId));
    }


    /**
     * Network failures are only logged: the event is always posted with code 0, so an error looks
     * the same as an empty source list.
     */
    private void requestBookSources(String bookId, String sourceId) {
        BookSourceEvent event = new BookSourceEvent();

        ArrayList<SourceSelection> sourceList = new ArrayList<>();
        try {
            BookSourceInfo.BookSourceListRequest request = new BookSourceInfo.BookSourceListRequest(bookId);
            BookSourceInfo bookSourceList = HttpUtil.doGet(request);
            // A null response leaves sourceList empty.
            if (bookSourceList != null) {
                for (BookSourceInfo.BookSourceItem bookSource : bookSourceList) {
                    // An entry is selected only when its _id is non-empty and equals sourceId, so
                    // an empty sourceId selects nothing.
                    boolean selected = !TextUtils.isEmpty(bookSource._id) && bookSource._id.equals(sourceId);
                    sourceList.add(new SourceSelection(bookSource, selected));
                }
            }
        } catch (ServerException e) {
            KLog.e(e);
        }

        event.code = 0;
        event.data = sourceList;

        postEvent(event);
    }


    public void fetchSourceChoices(String bookId, String sourceId) {
        runAsync(() -> requestSourceChoices(bookId, sourceId));
    }


    private void requestSourceChoices(String bookId, String sourceId) {
        SourceChoiceEvent event = new SourceChoiceEvent();

        try {
            BookSourceInfo sourceList = requestSourceList(bookId);
            event.code = 0;
            event.choices = convertSourceChoices(sourceList, sourceId);
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }

        postEvent(event);
    }


    private List<SourceBeanSelection> convertSourceChoices(BookSourceInfo sourceList, String sourceId) {
        List<SourceBeanSelection> result = new ArrayList<>();

        for (BookSourceInfo.BookSourceItem bookSource : sourceList) {
            // Entries whose source field equals this value are left out of the choices.
            if ("zhuishuvip".equals(bookSource.source)) {
                continue;
            }

            boolean selected = bookSource._id.equals(sourceId);
            result.add(new SourceBeanSelection(bookSource, selected));
        }

        return result;
    }


    private BookSourceInfo requestSourceList(String bookId) throws ServerException {
        BookSourceInfo.BookSourceListRequest request = new BookSourceInfo.BookSourceListRequest(bookId);
        return HttpUtil.doGet(request);
    }


    @SuppressWarnings("unused")
    BookSourceInfo.BookSourceItem findSource(String bookId, String sourceId) throws ServerException {
        BookSourceInfo.BookSourceListRequest request = new BookSourceInfo.BookSourceListRequest(bookId);
        BookSourceInfo sourceList = HttpUtil.doGet(request);

        BookSourceInfo.BookSourceItem targetSource = null;
        for (BookSourceInfo.BookSourceItem bookSource : sourceList) {
            if (bookSource._id.equals(sourceId)) {
                targetSource = bookSource;
                break;
            }
        }

        // 如果没有找到目标数据源，则取第一个数据源
        if (targetSource == null && !sourceList.isEmpty()) {
            targetSource = sourceList.get(0);
        }

        return targetSource;
    }


    /**
     * With a source ID the chapter list comes from that source directly; otherwise the book's
     * default chapter source is fetched by book ID.
     */
    public BookSource getChapter(String bookId, String sourceId) throws ServerException {
        if (!TextUtils.isEmpty(sourceId)) {
            BookSource.ChapterRequest request = new BookSource.ChapterRequest(sourceId);
            return HttpUtil.doGet(request);
        }

        return requestChapterSource(bookId);
    }


    /**
     * Turns the source's chapters into BookChapter rows, deriving each chapter ID from its link.
     * Returns null if there is no source or the book ID is empty. With cache set, it replaces all
     * chapters stored for the book and updates the shelf entry with the source ID, content type
     * and last chapter.
     */
    public List<BookChapter> cacheChapters(BookSource chapterSource, String bookId, String sourceId, boolean cache) {
        if (chapterSource == null || TextUtils.isEmpty(bookId)) {
            return null;
        }

        List<BookChapter> chapters = new ArrayList<>();
        for (BookSource.ChapterItem bean : chapterSource.chapters) {
            String chapterId = ReaderUtils.linkToChapterId(bean.link);
            BookChapter chapter = new BookChapter(chapterId, bookId, sourceId,
                    bean.title, bean.link, null, false, 0, 0);
            chapters.add(chapter);
        }

        if (cache) {
            ReaderSettings.getInstance().getChapterDao().replaceChapters(bookId, chapters);
            // The shelf entry is updated with chapterSource._id, not the sourceId argument.
            BookshelfManager.getInstance().updateBookInfo(bookId, chapterSource._id,
                    chapterSource.contentType, chapterSource.getLastChapter());
        }

        return chapters;
    }


    private BookSource requestChapterSource(String bookId) throws ServerException {
        ChapterSourceResponse.ChapterSourceRequest request =
                new ChapterSourceResponse.ChapterSourceRequest(bookId);
        ChapterSourceResponse result = HttpUtil.doGet(request);

        // Wraps the chapter-source response in a BookSource so callers of getChapter get one type
        // from either path.
        return new BookSource(result);
    }
}
