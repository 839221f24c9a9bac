/*
 * Shows the user's books in a RecyclerView that switches between a grid and a list layout, with a
 * subscribe header, an announcement line and title-bar actions for search, settings, downloads and
 * layout mode. Books arrive asynchronously: loadBooks asks BookshelfManager to refresh, and
 * BookshelfHandler receives the resulting BookshelfLoadedEvent and passes it to the adapter.
 * Removal goes through the bound DownloadService: the book waits in pendingRemoveBook until the
 * service reports its deletion, and only then is it removed from the manager and the list. The
 * handler is registered in onCreateView and unregistered in onDestroyView, while the service
 * binding lasts from onCreate to onDestroy.
 */
package com.valtabex.reader.core.index.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.googleplay.GooglePlayHelper;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.core.base.BaseContentFragment;
import com.valtabex.reader.common.view.CommonTitleBarView;
import com.valtabex.reader.common.view.SubscribeView;
import com.valtabex.reader.core.index.adapter.BookshelfAdapter;
import com.valtabex.reader.core.index.activity.SearchActivity;
import com.valtabex.reader.core.index.event.BookStatusEvent;
import com.valtabex.reader.core.index.event.BookUpdateEvent;
import com.valtabex.reader.core.index.event.BookshelfLoadedEvent;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.page.ReaderBook;
import com.valtabex.reader.core.setting.activity.DownloadListActivity;
import com.valtabex.reader.core.setting.activity.SettingActivity;
import com.valtabex.reader.core.setting.model.DownloadTask;
import com.valtabex.reader.core.setting.service.DownloadService;

import java.util.List;

/**
 * The fragment is passed to each new adapter as both c_2.d and c_2.e in setupRecyclerView;
 * onItemClick and onItemLongClick are the matching overrides.
 */
public class BookshelfFragment extends BaseContentFragment implements c_2.d, c_2.e {

    private View contentView;

    /**
     * Created in onCreate, registered in onCreateView and unregistered in onDestroyView.
     */
    private BookshelfHandler handler;

    /**
     * Replaced by setupRecyclerView on every mode change; the List<ShelfBook> that q() returns is
     * what removal, moveToTop and onBookStatusEvent edit in place.
     */
    private BookshelfAdapter adapter;

    /**
     * Mode the recycler was last set up with; read from BookshelfManager in onCreate and
     * afterwards changed only through setDisplayMode.
     */
    private BookshelfDisplayMode displayMode;

    /**
     * Holds the subscribe view, added as the list header.
     */
    private FrameLayout headerContainer;

    /**
     * Inflated in createHeaderView; initTitleBar dereferences it without a null check, so
     * createHeaderView must have run before initViews.
     */
    private CommonTitleBarView titleBar;

    /**
     * Its spinner is stopped in onBookListEvent and in the empty-result branch of
     * BookshelfHandler.
     */
    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Lives inside headerContainer; onResume refreshes it once initViews has created it.
     */
    private SubscribeView subscribeView;

    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or onDestroy;
     * removeBook does nothing while it is null.
     */
    private DownloadService.DownloadBinder downloadService;

    private ServiceConnection serviceConnection;

    /**
     * Added to the service on connection and removed on disconnection or in onDestroy.
     */
    private DownloadService.TaskListener downloadListener;

    /**
     * Current book is pending for removed until it has been removed successfully.
     */
    private ShelfBook pendingRemoveBook;

    /**
     * Creates the handler before onCreateView registers it, reads the stored mode so
     * setupRecyclerView can pick a layout manager, and binds the download service until onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new BookshelfHandler(this);
        displayMode = BookshelfManager.getInstance().getDisplayMode();
        initDownloadService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before loadBooks below, so the handler is already listening when the load's
        // event is posted.
        handler.register();
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; initViews hands it to setContentView, while the base class's
        // container is what this method returns.
        contentView = inflater.inflate(R.layout.fragment_bookshelf, content, false);
        initViews();
        loadBooks(true, true);
        return content;
    }

    /**
     * Supplies the title bar as the header view; isNotHeaderView later compares views against this
     * same instance.
     */
    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        titleBar = (CommonTitleBarView) inflater.inflate(R.layout.view_bookshelf_header, container, false);
        return titleBar;
    }

    /**
     * Refreshes the subscribe header each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (subscribeView != null) {
            subscribeView.refresh();
        }
    }

    /**
     * Order matters: the title bar and refresh layout are wired first, then headerContainer and
     * subscribeView are built before setupRecyclerView hands headerContainer to the adapter, and
     * the announcement is filled last.
     */
    private void initViews() {
        setContentView(contentView);
        initTitleBar();
        setEmptyText(getString(R.string.bookshelf_empty_text));
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.bookshelf_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(() -> reloadBookshelf());
        recyclerView = (RecyclerView) contentView.findViewById(R.id.bookshelf_recycler_view);
        headerContainer = new FrameLayout(activity);
        headerContainer.setMinimumHeight(1);
        headerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subscribeView = new SubscribeView(activity);
        headerContainer.addView(subscribeView);
        setupRecyclerView();
        subscribeView.setOnClickListener(v -> onSubscribeClick(v));
        loadAnnouncement();
    }

    private void reloadBookshelf() {
        // Reload without switching to the loading state.
        loadBooks(false, true);
    }

    /**
     * getActivity() is null once the fragment is detached, so a click then is ignored.
     */
    private void onSubscribeClick(View view) {
        if (getActivity() != null) {
            GooglePlayHelper.getInstance().subscribe(getActivity());
        }
    }

    /**
     * Shows the announcement only when AdConfig returns non-empty text; null or empty text hides
     * the view with GONE so it takes no space.
     */
    private void loadAnnouncement() {
        TextView announcement = (TextView) contentView.findViewById(R.id.announcement);
        if (!TextUtils.isEmpty(AdConfig.getAnnouncement())) {
            announcement.setVisibility(View.VISIBLE);
            announcement.setText(AdConfig.getAnnouncement());
        } else {
            announcement.setVisibility(View.GONE);
        }
    }

    /**
     * Init title bar view and its events.
     */
    private void initTitleBar() {
        ViewCompat.setElevation(titleBar, 10.0F);
        titleBar.setSearchVisibility(View.VISIBLE);
        titleBar.setSearchOnClickListener(v -> onSearchClick(v));
        titleBar.setLeftImageResource(R.drawable.ico_title_setting);
        titleBar.setLeftImageOnClickListener(v -> onSettingClick(v));
        titleBar.setRightImageResource(R.drawable.ico_title_download);
        titleBar.setRightImageOnClickListener(v -> onDownloadClick(v));
        // The icon reflects the mode stored in BookshelfManager rather than the displayMode field:
        // the list icon in list mode, the grid icon otherwise; toggleDisplayMode keeps it in step.
        int modeRes =
                BookshelfManager.getInstance().getDisplayMode() == BookshelfDisplayMode.MODE_LIST
                        ? R.drawable.ico_title_list : R.drawable.ico_title_grid;
        titleBar.setRightImage2Resource(modeRes);
        titleBar.setRightImage2OnClickListener(v -> onDisplayModeClick(v));
    }

    /**
     * Called when the button of search in title bar was clicked.
     */
    private void onSearchClick(View view) {
        Intent intent = SearchActivity.createIntent(activity, true);
        activity.launchActivity(intent, false);
        activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Called when the button of setting in title bar was clicked.
     */
    private void onSettingClick(View view) {
        startActivity(SettingActivity.createIntent(activity));
    }

    /**
     * Called when the button of download in title bar was clicked.
     */
    private void onDownloadClick(View view) {
        startActivity(DownloadListActivity.createIntent(activity));
    }

    /**
     * Called when the button of display mode in title bar was clicked.
     */
    private void onDisplayModeClick(View view) {
        toggleDisplayMode();
    }

    /**
     * Toggle the param of {@link #displayMode}
     */
    private void toggleDisplayMode() {
        // Flips based on the stored mode: list becomes grid and anything else becomes list,
        // setting the icon before setDisplayMode rebuilds the adapter.
        BookshelfDisplayMode currentMode = BookshelfManager.getInstance().getDisplayMode();
        if (currentMode == BookshelfDisplayMode.MODE_LIST) {
            titleBar.setRightImage2Resource(R.drawable.ico_title_grid);
            setDisplayMode(BookshelfDisplayMode.MODE_GRID);
        } else {
            titleBar.setRightImage2Resource(R.drawable.ico_title_list);
            setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        }
    }

    /**
     * Setup the layout manager for {@link #recyclerView} since the
     * {@link #displayMode} has been changed or initialized.
     */
    private void setupRecyclerView() {
        // Does nothing when called before initViews has found the recycler, as a public
        // setDisplayMode call may do.
        if (recyclerView != null) {
            if (displayMode == BookshelfDisplayMode.MODE_LIST) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            } else {
                // Grid mode uses three columns.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            }
            // Reset the adapter.
            adapter = new BookshelfAdapter(activity,
                    displayMode,
                    adapter != null ? adapter.q() : null);
            // The old adapter's q() list, or null on the first setup, was passed to the
            // constructor above; each new instance needs this fragment registered again as both
            // listeners.
            adapter.a((c_2.d) this);
            adapter.a((c_2.e) this);
            // headerContainer is reused across adapters, and a view can have only one parent, so
            // it is detached from its current parent before being passed to the new adapter.
            if (headerContainer.getParent() != null) {
                ((ViewGroup) headerContainer.getParent()).removeView(headerContainer);
            }
            adapter.c(headerContainer);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Creates the connection and listener before binding so both exist when the service connects;
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void initDownloadService() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Cast iBinder binder to the DownloadBinder.
                downloadService = (DownloadService.DownloadBinder) iBinder;
                // Runs on every connection, so the listener is added again after a reconnect.
                downloadService.addTaskListener(downloadListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Called when the service's process goes away; the listener is taken off the old
                // binder and downloadService cleared so removeBook stops using it.
                downloadService.removeTaskListener(downloadListener);
                downloadService = null;
            }
        };

        downloadListener = new DownloadService.TaskListener() {

            // The bookshelf reacts only to deletions; this and the next three callbacks do
            // nothing.
            @Override
            public void onTaskListChanged() {

            }

            @Override
            public void onTaskStarted(int type, String downloadUniqueId, DownloadTask task) {

            }

            @Override
            public void onTaskProgress(int type, String downloadUniqueId, DownloadTask task) {

            }

            @Override
            public void onTaskFinished(int type, String downloadUniqueId, DownloadTask task) {

            }

            @Override
            public void onTaskDeleted(int type, String downloadUniqueId, DownloadTask task) {
                // Acts only when the deleted task's id matches the book awaiting removal; other
                // deletions, or any deletion while nothing is pending, are ignored.
                if (pendingRemoveBook != null && downloadUniqueId.equals(pendingRemoveBook.id)) {
                    activity.dismissProgressDialog();
                    // The manager and the list change only after the service confirms the
                    // deletion, and the entry is removed from the adapter's list directly rather
                    // than by reloading.
                    BookshelfManager.getInstance().removeBook(3, pendingRemoveBook);
                    adapter.q().remove(pendingRemoveBook);
                    adapter.notifyDataSetChanged();
                    // Cleared so a later deletion with the same id is not handled a second time.
                    pendingRemoveBook = null;

                    // STATE_EMPTY when no books remain, otherwise STATE_CONTENT.
                    setState(adapter.q().isEmpty() ? BaseActivity.STATE_EMPTY : BaseActivity.STATE_CONTENT);
                }
            }
        };

        activity.bindService(new Intent(activity, DownloadService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * {@link c_2.d}.
     */
    @Override
    public void onItemClick(c_2 adapter, View view, int position) {
        // A null item at the position is ignored; otherwise the reader opens with the full book
        // fetched from BookshelfManager by id, not with the ShelfBook row itself.
        ShelfBook book = (ShelfBook) adapter.g(position);
        if (book != null) {
            startActivity(BookReaderActivity.createIntent(activity, new ReaderBook(BookshelfManager.getInstance().getBook(book.id))));
        }
    }

    /**
     * {@link c_2.e}.
     */
    @Override
    public boolean onItemLongClick(c_2 adapter, View view, int position) {
        ShelfBook book = (ShelfBook) adapter.g(position);
        if (book != null) {

            // Show the menu only when there are other books and this one is not the first.
            if (adapter.q().size() > 1 && position > 0) {
                showItemMenu(book);
            } else {
                // A single book, or the one at position 0, goes straight to the removal prompt;
                // moving it to the top would change nothing.
                confirmRemove(book);
            }
        }

        // Returns true in every case, so the long press is consumed and no click follows it.
        return true;
    }

    /**
     * Show menu dialog when item in list was long pressed.
     */
    private void showItemMenu(ShelfBook book) {
        // Skipped when detached, since getActivity() is then null.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(book.title);
            // onMenuItemSelected maps index 0 to move-to-top and 1 to removal, so the order of
            // R.array.bookshelf_menu must match.
            builder.setItems(R.array.bookshelf_menu, (dialog, which) -> onMenuItemSelected(book, dialog, which));
            builder.setPositiveButton(com.valtabex.reader.base.R.string.common_string_cancel, (dialog, which) -> onMenuCancel(dialog, which));
            AlertDialog dialog = builder.create();
            dialog.show();
            // The button exists only after show(), hence the null check.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Called when one of menu item was selected.
     */
    private void onMenuItemSelected(ShelfBook book, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any index other than 0 or 1 only dismisses the dialog.
        switch (which) {
            case 0:
                moveToTop(book);
                break;
            case 1:
                confirmRemove(book);
                break;
        }
    }

    /**
     * Called when the menu has been canceled.
     */
    private static void onMenuCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Called when the item should be moved to the top of the list.
     */
    private void moveToTop(ShelfBook book) {
        // Puts the book ahead of the first entry by giving it the first entry's sequence minus
        // one, e.g. a top sequence of 5 gives this book 4, relying on lower values coming first;
        // get(0) succeeds because the menu appears only with more than one book.
        ShelfBook target = adapter.q().get(0);
        book.sequence = target.sequence - 1;

        // Update sequence.
        BookshelfManager.getInstance().updateSequence(book.id, book.sequence);

        // The in-memory list is reordered directly instead of reloading, so the persisted sequence
        // and the shown order are changed separately.
        adapter.q().remove(book);
        adapter.q().add(0, book);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the user to confirm removing the book from the bookshelf.
     */
    private void confirmRemove(ShelfBook book) {
        // The positive button leads to removeBook and the negative one to cancelRemove; each of
        // those dismisses the dialog itself.
        activity.showConfirmDialog(null,
                getString(R.string.bookshelf_dialog_delete_title, book.title),
                getString(R.string.bookshelf_remove_bookshelf),
                getString(com.valtabex.reader.base.R.string.common_string_cancel),
                (dialog, which) -> removeBook(book, dialog, which),
                (dialog, which) -> cancelRemove(dialog, which));
    }

    /**
     * Called when the removal was confirmed; asks the download service to delete the book.
     */
    private void removeBook(ShelfBook book, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Without a bound service the confirmation just closes and the book stays on the shelf.
        if (downloadService == null) {
            return;
        }

        // Loading stays visible until the service reports the deletion.
        activity.showProgressDialog();
        // Set before deleteBook so onTaskDeleted can match the id however soon the callback
        // arrives.
        pendingRemoveBook = book;
        downloadService.deleteBook(book.id);
    }

    /**
     * Called when the pending remove book should be canceled.
     */
    private void cancelRemove(DialogInterface dialog, int which) {
        // Nothing was sent to the service for this book yet, so dismissing and clearing the
        // pending book is all that is needed.
        dialog.dismiss();
        pendingRemoveBook = null;
    }

    /**
     * Requests the books of the bookshelf.
     *
     * @param showLoading True to switch to the loading state first.
     * @param sort        Passed on to {@link BookshelfManager#refreshBookshelf}.
     */
    private void loadBooks(boolean showLoading, boolean sort) {
        if (showLoading) {
            setState(BaseActivity.STATE_LOADING);
        }

        // The result comes back as a BookshelfLoadedEvent handled by BookshelfHandler, not as a
        // return value.
        BookshelfManager.getInstance().refreshBookshelf(sort);
    }

    /**
     * BookshelfHandler sets STATE_CONTENT before calling this, so on that path the state is no
     * longer loading and the else branch stops the refresh spinner.
     */
    private void onBookListEvent(BookshelfLoadedEvent event) {
        // From STATE_LOADING the content is shown; otherwise this was a pull refresh, and its spinner is
        // stopped.
        if (getState() == BaseActivity.STATE_LOADING) {
            setState(BaseActivity.STATE_CONTENT);
        } else {
            refreshLayout.setRefreshing(false);
        }

        adapter.a(event.books);
    }

    /**
     * Reloads with the loading state shown, the same as the first load in onCreateView.
     */
    @Override
    protected void loadData() {
        loadBooks(true, true);
    }

    /**
     * Only the title bar created in createHeaderView counts as the header; any other view returns
     * true.
     */
    @Override
    public boolean isNotHeaderView(View header) {
        return header != titleBar;
    }

    /**
     * Set display mode and save to storage.
     */
    public void setDisplayMode(BookshelfDisplayMode displayMode) {
        // Set before setupRecyclerView below reads it to choose the layout manager.
        this.displayMode = displayMode;

        // Persisted so the next onCreate and toggleDisplayMode read the new mode.
        BookshelfManager.getInstance().setDisplayMode(displayMode);

        // Reset layout manager with specific mode.
        setupRecyclerView();
    }

    /**
     * Updates the first book whose id matches in place and refreshes the list; with no match
     * nothing changes. The handler drops a null bookId, but book.id is dereferenced, so shelf
     * books need a non-null id.
     */
    private void onBookStatusEvent(BookStatusEvent event) {
        ShelfBook book;
        List<ShelfBook> books = adapter.q();
        for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            if (book.id.equals(event.bookId)) {
                book.isUpdate = event.isUpdate;
                book.updated = event.updated;
                book.lastChapter = event.lastChapter;
                book.isSerial = event.isSerial;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with handler.register() in onCreateView, so each view creation registers once and
        // each destruction unregisters once.
        handler.unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // unbindService does not call onServiceDisconnected, so the listener is removed here by
        // hand while the binder is still held.
        activity.unbindService(serviceConnection);
        if (downloadService != null) {
            downloadService.removeTaskListener(downloadListener);
            downloadService = null;
        }
        super.onDestroy();
    }

    /**
     * Static, reaching the fragment only through mView; each onEvent overload forwards one event
     * type to it.
     */
    private static class BookshelfHandler extends EventHandler {

        private BookshelfFragment mView;

        private BookshelfHandler(BookshelfFragment view) {
            mView = view;
        }

        public void onEvent(BookshelfLoadedEvent event) {
            // A null or empty list sets STATE_EMPTY and ends a pull refresh, and the adapter keeps its
            // previous books.
            if (event.books == null || event.books.isEmpty()) {
                mView.setState(BaseActivity.STATE_EMPTY);
                mView.refreshLayout.setRefreshing(false);
            } else {
                mView.setState(BaseActivity.STATE_CONTENT);
                mView.onBookListEvent(event);
            }
        }

        public void onEvent(BookStatusEvent event) {
            if (event.bookId != null) {
                mView.onBookStatusEvent(event);
            }
        }

        public void onEvent(BookUpdateEvent event) {
            // reload local data
            if (event.type != 3) {
                // Events of type 3 skip the reload; others reload without the loading state and
                // with sort false, so the current list stays visible meanwhile.
                mView.loadBooks(false, false);
            }
        }
    }
}
