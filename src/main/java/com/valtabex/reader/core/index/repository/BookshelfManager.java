/*
 * Keeps the local bookshelf: a singleton that reads and writes shelf books and display settings
 * through BookshelfStore, and reports changes by posting events. Edits such as save, remove and
 * source changes post a BookUpdateEvent tagged with the caller's fromType. A refresh runs through
 * runAsync. It first recovers the shelf from the server once, then seeds an empty shelf from
 * cached rankings once, then posts BookshelfLoadedEvent with the stored books, optionally queuing
 * a status lookup for each book. checkBooksUpdate instead fetches update state for all books in
 * one request and posts a single BooksUpdateEvent.
 */
package com.valtabex.reader.core.index.repository;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.common.util.RandomUtils;
import com.valtabex.reader.core.index.activity.BookCatalogActivity;
import com.valtabex.reader.core.index.model.BookDetail;
import com.valtabex.reader.core.index.model.BookRecoverResponse;
import com.valtabex.reader.core.index.model.BookSourceInfo;
import com.valtabex.reader.core.index.model.BooksUpdateResponse;
import com.valtabex.reader.core.index.model.RankingDetailResponse;
import com.valtabex.reader.core.index.data.BookshelfStore;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.data.kv.BookshelfPreference;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.domian.BookshelfEntry;
import com.valtabex.reader.core.index.event.BookStatusEvent;
import com.valtabex.reader.core.index.event.BookUpdateEvent;
import com.valtabex.reader.core.index.event.BookshelfLoadedEvent;
import com.valtabex.reader.core.index.event.BooksUpdateEvent;
import com.valtabex.reader.core.index.event.InitBooksEvent;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.setting.data.db.BookTag;
import com.valtabex.reader.core.setting.repository.SettingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookshelfManager extends BaseManager {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static BookshelfManager instance = new BookshelfManager();
    /**
     * All persistence here goes through this store: preferences through its get and set calls, and
     * books through getBookDao().
     */
    private BookshelfStore bookStore = createStore(BookshelfStore.class);

    private BookshelfManager() {

    }

    public static BookshelfManager getInstance() {
        return instance;
    }


    public void setDisplayMode(BookshelfDisplayMode mode) {
        // Stores the mode's int value; getDisplayMode maps it back with
        // BookshelfDisplayMode.fromValue.
        bookStore.setInt(BookshelfPreference.DISPLAY_MODE, mode.value);
    }

    public BookshelfDisplayMode getDisplayMode() {
        return BookshelfDisplayMode.fromValue(bookStore.getInt(BookshelfPreference.DISPLAY_MODE));
    }

    public List<ShelfBook> getAllBooks() {
        return bookStore.getBookDao().queryAll();
    }

    public ShelfBook getBook(String bookId) {
        return bookStore.getBookDao().query(bookId);
    }

    public void removeBook(int fromType, ShelfBook book) {
        // The event is built from book.id before anything is deleted. It is posted only after the
        // book row and the bookmarks, reading progress and chapters keyed by that id have all been
        // removed.
        BookUpdateEvent event = new BookUpdateEvent(fromType, book.id);
        bookStore.getBookDao().delete(book);
        // 删除该本书章节存储
        ReaderSettings.getInstance().getBookmarkDao().removeByBookId(book.id);
        ReaderSettings.getInstance().getReadProgress().deleteById(book.id);
        ReaderSettings.getInstance().getChapterDao().deleteByBookId(book.id);
        postEvent(event);
    }

    public void saveBook(int fromType, ShelfBook book) {
        BookUpdateEvent event = new BookUpdateEvent(fromType, book.id);
        // createOrUpdate lets this serve both for adding a new book and for rewriting an existing
        // one, and listeners get the same BookUpdateEvent either way.
        bookStore.getBookDao().createOrUpdate(book);
        postEvent(event);
    }

    public void updateBookSource(int fromType, String bookId, boolean autoSource, String bookSourceId) {
        BookUpdateEvent event = new BookUpdateEvent(fromType, bookId);
        bookStore.getBookDao().updateBookSource(bookId, autoSource, bookSourceId);
        postEvent(event);
    }


    /**
     * Unlike the edits above, a sequence change posts no event.
     */
    public void updateSequence(String bookId, long sequence) {
        bookStore.getBookDao().updateSequence(bookId, sequence);
    }

    public int countBookChapters(String bookId, long sequence) {
        return bookStore.getBookDao().countBookChapters(bookId, sequence);
    }

    /**
     * Returns the stored book, changed only when both the snapshot and the stored book exist. A
     * null snapshot returns the stored row as it is, and a missing book yields null without
     * reading bookSource.
     */
    public ShelfBook bindCustomSource(String bookId, BookSourceInfo.BookSourceItem bookSource, BookCatalogActivity.BookSourceSnapshot snapshot) {
        ShelfBook book = bookStore.getBookDao().query(bookId);
        if (snapshot == null) {
            return book;
        }
        if (book != null) {
            book.custBookSourceId = snapshot._id;
            book.custBookSourceType = snapshot.contentType;
            book.custBookCrawlerInfo = snapshot.getContentLocator();
            book.updated = bookSource.updated;
            book.lastChapter = bookSource.lastChapter;
            // Clears the update flag, since updated and lastChapter now come from the newly bound
            // source.
            book.isUpdate = false;
            bookStore.getBookDao().update(book);
        }
        return book;
    }

    public void updateBookInfo(String bookId, String sourceId, String contentType, String lastChapter) {
        bookStore.getBookDao().updateBookInfo(bookId, sourceId, contentType, lastChapter);
    }


    /**
     * Returns at once; the work runs in doRefreshBookshelf through runAsync, and results arrive
     * only as events.
     */
    public void refreshBookshelf(boolean checkBookUpdate) {
        runAsync(() -> doRefreshBookshelf(checkBookUpdate));
    }

    // 执行书架初始化和刷新操作
    private void doRefreshBookshelf(boolean checkBookUpdate) {
        // Order matters here. Recovery may replace the whole table, and injection checks whether
        // the table is empty, so both run before the books are read for the event.
        recoverBooks();
        injectInitialBooks();

        BookshelfLoadedEvent result = new BookshelfLoadedEvent();
        result.books = bookStore.getBookDao().queryAll();
        // Each book refresh is queued as its own task, so BookshelfLoadedEvent is usually posted
        // before any BookStatusEvent.
        if (checkBookUpdate && result.books != null && !result.books.isEmpty()) {
            refreshBooks(result.books);
        }
        postEvent(result);
    }

    // 按书名和作者从服务器恢复书架书籍记录
    private void recoverBooks() {
        // The flag marks recovery as pending. It is cleared after any attempt that reaches the end
        // of the try block, including an empty shelf or a null response. After a ServerException
        // it stays set, so the next refresh retries.
        if (bookStore.getBoolean(BookshelfPreference.BOOK_RECOVER_V2)) {
            try {
                List<ShelfBook> books = bookStore.getBookDao().queryAll();
                JsonArray array = new JsonArray();
                if (books != null && !books.isEmpty()) {
                    for (ShelfBook book : books) {
                        if (!TextUtils.isEmpty(book.title) && !TextUtils.isEmpty(book.author)) {
                            // Each key is the title and author joined with a fixed separator;
                            // books missing either field are left out of the request.
                            array.add(book.title + "$#@(" + book.author);
                        }
                    }
                    BookRecoverResponse response = HttpUtil.doPost(new BookRecoverResponse.Request(array.toString()));
                    if (response != null) {
                        // A non-null response replaces the whole table: every stored book is
                        // deleted and the server's items are saved in their place, reusing the
                        // same list.
                        books.clear();
                        bookStore.getBookDao().deleteAll();
                        for (BookRecoverResponse.Item item : response) {
                            books.add(new ShelfBook(item.book));
                        }
                        bookStore.getBookDao().saveAll(books);
                    }
                }
                bookStore.setBoolean(BookshelfPreference.BOOK_RECOVER_V2, false);
            } catch (ServerException e) {
                KLog.e(e);
            }
        }
    }

    // 更新所有书籍信息
    private void refreshBooks(List<ShelfBook> books) {
        for (ShelfBook book : books) {
            refreshBook(book);
        }
    }

    // 更新单本书籍信息
    private void refreshBook(ShelfBook book) {
        // Each book gets its own task, so a ServerException for one book does not stop the others.
        runAsync(() -> doRefreshBook(book));
    }

    // 获取书籍更新：无自定义书源时查询书籍详情，否则查询对应书源
    private void doRefreshBook(ShelfBook book) {
        try {
            BookStatusEvent event = new BookStatusEvent(book.id);
            if (TextUtils.isEmpty(book.custBookSourceId)) {
                BookDetail detail = BookApi.getInstance().getBookInfo(book.id);
                if (detail != null) {
                    book.isSerial = detail.isSerial;
                    // checkUpdate runs before lastChapter is overwritten, so it still sees the
                    // stored chapter when given the server's one.
                    book.checkUpdate(detail.lastChapter);
                    book.updated = detail.updated;
                    book.lastChapter = detail.lastChapter;
                    bookStore.getBookDao().updateBookState(book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                }
            } else {
                BookSourceInfo.BookSourceItem item = BookApi.getInstance().findSource(book.id, book.custBookSourceId);
                if (item != null) {
                    book.checkUpdate(item.lastChapter);
                    book.updated = item.updated;
                    book.lastChapter = item.lastChapter;
                    // On this branch isSerial is written back with its stored value.
                    bookStore.getBookDao().updateBookState(book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                }
            }
            // The event is also posted when the lookup returned null, and then carries the book's
            // unchanged values; a ServerException posts nothing. The book mutated here is the same
            // object as in the list sent with BookshelfLoadedEvent.
            event.isUpdate = book.isUpdate;
            event.updated = book.updated;
            event.lastChapter = book.lastChapter;
            event.isSerial = book.isSerial;
            postEvent(event);
        } catch (ServerException e) {
            KLog.e(e);
        }
    }

    /**
     * Returns the first item whose source equals host, or null when detail is null or empty; host
     * must not be null.
     */
    private BookSourceInfo.BookSourceItem findSourceItem(BookSourceInfo detail, String host) {
        if (detail != null && !detail.isEmpty()) {
            for (BookSourceInfo.BookSourceItem item : detail) {
                if (host.equals(item.source)) {
                    return item;
                }
            }
        }
        return null;
    }

    private void injectInitialBooks() {
        // INIT_INJECT_DATA set means seeding is done. A shelf that already has books only sets the
        // flag. Otherwise the flag is set only when at least one book and one tag were saved, so
        // with no cached rankings seeding is tried again on the next refresh.
        if (!bookStore.getBoolean(BookshelfPreference.INIT_INJECT_DATA)) {
            List<ShelfBook> books = bookStore.getBookDao().queryAll();
            if (books != null && !books.isEmpty()) {
                bookStore.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                return;
            }

            // 准备事件，批量更新
            InitBooksEvent event = new InitBooksEvent();
            List<ShelfBook> savedBooks = new ArrayList<>();
            List<BookTag> savedTags = new ArrayList<>();

            // Cached rankings 1 and 4 both feed the same two lists, so a book and a tag saved from
            // either one count toward success.
            List<RankingDetailResponse.RankingBook> data = RankingManager.getInstance().getCachedRankingBooks(1);
            if (data != null && !data.isEmpty()) {
                collectInitialBooks(data, savedBooks, savedTags);
            }

            data = RankingManager.getInstance().getCachedRankingBooks(4);
            if (data != null && !data.isEmpty()) {
                collectInitialBooks(data, savedBooks, savedTags);
            }

            // 数据库更新成功；
            if (!savedBooks.isEmpty() && !savedTags.isEmpty()) {
                bookStore.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                event.books = savedBooks;
                event.tags = savedTags;
                // Posted only on success, carrying only the books and tags actually saved.
                postEvent(event);
            }
        }
    }

    private void collectInitialBooks(List<RankingDetailResponse.RankingBook> books, List<ShelfBook> savedBooks, List<BookTag> savedTags) {
        // 从前10本中随机抽取作为初始书籍
        int length = books.size() > 10 ? 10 : books.size();
        int[] index = RandomUtils.randomIndices(0, length - 1, 4);
        if (index != null) {
            // Sorting keeps the picked books in ranking order; a null result from randomIndices
            // adds nothing.
            Arrays.sort(index);
            for (int i : index) {
                RankingDetailResponse.RankingBook book = books.get(i);
                ShelfBook shelfBook = new ShelfBook(book, System.currentTimeMillis());
                // Book and tag are saved independently, and each list receives only the entries
                // whose save returned true.
                if (bookStore.getBookDao().save(shelfBook)) {
                    savedBooks.add(shelfBook);
                }
                BookTag tag = new BookTag(book.id, book.title);
                if (SettingManager.getInstance().getTagDao().save(tag)) {
                    savedTags.add(tag);
                }
            }
        }
    }

    // 检查所有书籍是否更新
    public void checkBooksUpdate() {
        runAsync(this::doCheckBooksUpdate);
    }

    private void doCheckBooksUpdate() {
        KLog.d("checkBooksUpdate");
        List<ShelfBook> books = bookStore.getBookDao().queryAll();
        // An empty shelf sends no request and posts no event.
        if (books == null || books.isEmpty()) {
            return;
        }
        try {
            BooksUpdateEvent event = new BooksUpdateEvent();
            List<BookshelfEntry> entries = new ArrayList<>();
            // One request covers all books; its items are matched to books by id in a nested loop.
            BooksUpdateResponse resp = HttpUtil.doGet(new BooksUpdateResponse.Request(books));
            for (ShelfBook book : books) {
                for (BooksUpdateResponse.Item bookInfo : resp) {
                    if (book.id.equals(bookInfo._id)) {
                        // State is rewritten only when the item has both a last chapter and an
                        // update time; otherwise the stored values stand.
                        if (!TextUtils.isEmpty(bookInfo.lastChapter) && !TextUtils.isEmpty(bookInfo.updated)) {
                            book.checkUpdate(bookInfo.lastChapter);
                            book.updated = bookInfo.updated;
                            book.lastChapter = bookInfo.lastChapter;
                            bookStore.getBookDao().updateBookState(book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                        }
                        // A book is listed when it is serial and its isUpdate flag is set, whether
                        // this response set the flag or it was already stored.
                        if (book.isSerial && book.isUpdate) {
                            entries.add(new BookshelfEntry(book.id, book.title, book.lastChapter, book.sequence));
                        }
                    }
                }
            }
            event.books = entries;
            // Posted even when no book qualified, with an empty list.
            postEvent(event);
        } catch (ServerException e) {
            KLog.e(e);
        }
    }
}
