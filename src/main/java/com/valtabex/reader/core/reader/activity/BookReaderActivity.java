/*
 * Runs the reading screen: it loads the catalog through BookReaderController, opens a chapter from
 * its cached file or through BookContentLoader, cuts the text into pages with ReaderUtils and
 * shows one page at a time with page number, battery and clock. Results arrive as events that
 * ReaderEventHandler hands to onCatalogLoaded, onChapterLoaded and onSourceChanged. The fields
 * pages, pageIndex, pendingOffset and adPage are the shared state: an empty pages list means
 * loading or failed, and every turn, settings change and relayout goes through openChapter,
 * showChapterText or renderPage. Progress goes to ReaderSettings on each chapter opening, on pause
 * and on exit.
 */
package com.valtabex.reader.core.reader.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.valtabex.reader.ad.wrappers.ReaderAdWrapper;
import com.valtabex.reader.ad.wrappers.ReaderNativeAdWrapper;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.DateFormatUtil;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.activity.BookApiAndSourceListActivity;
import com.valtabex.reader.core.index.activity.BookCatalogActivity;
import com.valtabex.reader.core.index.domian.SourceSelection;
import com.valtabex.reader.core.reader.adapter.BookmarkDrawerAdapter;
import com.valtabex.reader.core.reader.adapter.CatalogDrawerAdapter;
import com.valtabex.reader.core.reader.data.db.BookChapter;
import com.valtabex.reader.core.reader.data.db.BookRecord;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.enmus.LineSpacing;
import com.valtabex.reader.core.reader.enmus.ScreenOnType;
import com.valtabex.reader.core.reader.event.BookmarkLoadEvent;
import com.valtabex.reader.core.reader.event.ReaderStateEvent;
import com.valtabex.reader.core.reader.event.ResultEvent;
import com.valtabex.reader.core.reader.manager.BookContentLoader;
import com.valtabex.reader.core.reader.manager.BookReaderController;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.reader.page.CatalogItem;
import com.valtabex.reader.core.reader.page.PageMode;
import com.valtabex.reader.core.reader.page.PageStyle;
import com.valtabex.reader.core.reader.page.ReaderBook;
import com.valtabex.reader.core.reader.page.ReaderPageCallback;
import com.valtabex.reader.core.reader.utils.BrightnessUtils;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;
import com.valtabex.reader.core.reader.utils.ReaderUtils;
import com.valtabex.reader.core.reader.view.BookReaderTopMenuView;
import com.valtabex.reader.core.setting.manager.HistoryManager;
import com.valtabex.reader.core.setting.service.DownloadService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The reader: one chapter at a time, paginated to the page size. The left third of the page goes
 * back, the right third forward, the middle toggles the menus.
 */
public class BookReaderActivity extends AppCompatActivity implements ReaderPageCallback {

    /**
     * Key of the Serializable ReaderBook, used both in the launching Intent and in the saved
     * instance state.
     */
    public static final String extraTxtBook = "bundle_txt_book";
    // -1 opens at the saved progress.
    public static final String extraChapterIndex = "extra_chapter_index";
    /**
     * Key of a boolean; true on a fresh launch makes onCreate load the catalog with refresh set.
     */
    public static final String extraSourceChanged = "extra_source_changed";
    /**
     * Request code of the source list opened from the top menu; onActivityResult ignores every
     * other code.
     */
    private static final int requestSource = 1;

    /**
     * Does the catalog loading, the source change, the receivers, the brightness observer and the
     * screen-on handling; reset in onDestroy.
     */
    private final BookReaderController controller = new BookReaderController();
    /**
     * Shared store of the reader settings, which also gives access to read progress, bookmarks and
     * the shelf save.
     */
    private final ReaderSettings settings = ReaderSettings.getInstance();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final ReaderEventHandler handler = new ReaderEventHandler(this);
    private final CatalogDrawerAdapter catalogAdapter = new CatalogDrawerAdapter();
    private final BookmarkDrawerAdapter bookmarkAdapter = new BookmarkDrawerAdapter();
    /**
     * Posts auto flips on the main thread, where views may be changed; flipTask is the only
     * Runnable posted, so removeCallbacks(flipTask) cancels every pending flip.
     */
    private final Handler flipHandler = new Handler(Looper.getMainLooper());
    private final Runnable flipTask = this::onAutoFlip;
    /**
     * Sets downloadBinder when the service connects and clears it on disconnect; while it is null
     * the download button does nothing.
     */
    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadBinder = null;
        }
    };

    private ReaderBook book;
    private List<BookChapter> chapters = new ArrayList<>();
    // Pages of the chapter shown; empty while it loads.
    private List<ReaderUtils.Page> pages = new ArrayList<>();
    /**
     * Index into chapters of the chapter shown or being loaded.
     */
    private int chapterIndex;
    // The page shown, or while the chapter loads the page asked for.
    private int pageIndex;
    // A character offset (bookmark) to open at once the chapter is paginated, or -1.
    private int pendingOffset = -1;
    /**
     * False until the first openChapter; it keeps saveProgress from writing before any chapter
     * opened and keeps the chapter ad off the first opening.
     */
    private boolean chapterOpened;
    /**
     * Set from the catalog or source change event; when true the download button only shows a
     * toast.
     */
    private boolean allCached;
    private boolean catalogReversed;
    private boolean autoFlip;
    /**
     * True while the native ad page stands in for text; prevPage then goes back to the chapter's
     * last page and nextPage moves to the next chapter.
     */
    private boolean adPage;
    private DownloadService.DownloadBinder downloadBinder;

    private DrawerLayout drawerLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView numberView;
    private TextView batteryView;
    private TextView timeView;
    private TextView stateView;
    private FrameLayout adSlot;
    private BookReaderTopMenuView topMenu;
    private View bottomMenu;
    private View settingsPanel;

    /**
     * Opens at the saved progress, with no source change.
     */
    public static Intent createIntent(Context context, ReaderBook book) {
        return createIntentAtChapter(context, book, -1, false);
    }

    /**
     * @param sourceChanged the book's source was just changed: its bookmarks and progress go
     */
    public static Intent createIntentAtChapter(Context context, ReaderBook book, int chapterIndex, boolean sourceChanged) {
        Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtra(extraTxtBook, book);
        intent.putExtra(extraChapterIndex, chapterIndex);
        intent.putExtra(extraSourceChanged, sourceChanged);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen (e.g. after the landscape setting) goes on from its saved book and
        // progress, and must not clear them again.
        boolean restored = savedInstanceState != null;
        book = (ReaderBook) (restored ? savedInstanceState.getSerializable(extraTxtBook)
                : getIntent().getSerializableExtra(extraTxtBook));
        // A recreated screen always takes -1 here, so it and a launch without a chapter both read
        // the stored BookRecord, which holds the chapter and page onPause last saved.
        int chapter = restored ? -1 : getIntent().getIntExtra(extraChapterIndex, -1);
        if (chapter >= 0) {
            chapterIndex = chapter;
        } else {
            // With no record the book opens at chapter 0, page 0, the field defaults.
            BookRecord record = settings.getReadProgress().query(book.id);
            if (record != null) {
                chapterIndex = record.chapter;
                pageIndex = record.page;
            }
        }

        setContentView(R.layout.activity_book_reader);
        // initViews runs before handler.register and applySettings, since the event methods and
        // applySettings use the views it finds.
        initViews();
        handler.register();
        // Its repaginate call does nothing yet, because pages is still empty.
        applySettings();
        controller.keepScreenOn(this);
        controller.registerReceivers(this, this);
        controller.registerBrightnessObserver(this);
        // Sets the clock at once instead of waiting for the first onTimeTick callback.
        onTimeTick();
        // BIND_AUTO_CREATE creates the service when needed; the binder arrives later through
        // downloadConnection.
        bindService(new Intent(this, DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);

        HistoryManager.getInstance().addHistory(book.id, book.title, book.author, book.cover);
        ReaderAdWrapper.INSTANCE.loadAds(this);
        loadPageAds();
        // refresh is true only for a fresh launch with extraSourceChanged set, never for a
        // recreation.
        loadCatalog(!restored && getIntent().getBooleanExtra(extraSourceChanged, false));
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.book_reader_drawer_layout);
        titleView = findViewById(R.id.book_reader_page_title);
        contentView = findViewById(R.id.book_reader_page_content);
        numberView = findViewById(R.id.book_reader_page_number);
        batteryView = findViewById(R.id.book_reader_page_battery);
        timeView = findViewById(R.id.book_reader_page_time);
        stateView = findViewById(R.id.book_reader_page_state);
        adSlot = findViewById(R.id.book_reader_ad_slot);
        topMenu = findViewById(R.id.book_reader_top_menu);
        bottomMenu = findViewById(R.id.book_reader_bottom_menu);
        settingsPanel = findViewById(R.id.book_reader_settings_panel);

        // -1, 0 and 1 select previous page, menu toggle and next page in onPageTouch.
        findViewById(R.id.book_reader_touch_prev).setOnClickListener(v -> onPageTouch(-1));
        findViewById(R.id.book_reader_touch_menu).setOnClickListener(v -> onPageTouch(0));
        findViewById(R.id.book_reader_touch_next).setOnClickListener(v -> onPageTouch(1));
        // The state line also serves as the retry button after a failed load.
        stateView.setOnClickListener(v -> onRetry());
        // A new page size (first layout, full screen, rotation) paginates again.
        contentView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a change of width or height counts; a view that moves but keeps its size is not
            // paginated again.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                // Posted so pagination runs after this layout pass rather than inside it.
                view.post(this::repaginate);
            }
        });

        topMenu.setDownloadOnClickListener(v -> onDownloadClick());
        topMenu.setBookmarkOnClickListener(v -> addBookmark());
        // "cover" changes the source: the source list, then its catalog, come back here.
        topMenu.setCoverOnClickListener(v ->
                startActivityForResult(BookApiAndSourceListActivity.createIntent(this, book), requestSource));
        topMenu.setAutoOnClickListener(v -> setAutoFlip(!autoFlip));

        findViewById(R.id.book_reader_prev_chapter).setOnClickListener(v -> {
            // Opens the previous chapter at its first page; on chapter 0 the tap does nothing.
            if (chapterIndex > 0) {
                openChapter(chapterIndex - 1, 0, -1);
            }
        });
        findViewById(R.id.book_reader_next_chapter).setOnClickListener(v -> {
            // On the last chapter the tap does nothing.
            if (chapterIndex < chapters.size() - 1) {
                openChapter(chapterIndex + 1, 0, -1);
            }
        });
        findViewById(R.id.book_reader_open_catalog).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        findViewById(R.id.book_reader_open_bookmarks).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.END));
        findViewById(R.id.book_reader_open_settings).setOnClickListener(v ->
                settingsPanel.setVisibility(settingsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        RecyclerView catalogList = findViewById(R.id.book_reader_drawer_catalog_list);
        catalogList.setLayoutManager(new LinearLayoutManager(this));
        catalogList.setAdapter(catalogAdapter);
        // The tapped position goes through toDisplayIndex, and its result is opened as a chapter
        // index at the first page.
        catalogAdapter.a((c_2.d) (adapter, view, position) -> {
            drawerLayout.closeDrawers();
            openChapter(catalogAdapter.toDisplayIndex(position), 0, -1);
        });
        findViewById(R.id.book_reader_drawer_sort).setOnClickListener(v -> toggleCatalogOrder((TextView) v));

        RecyclerView bookmarkList = findViewById(R.id.book_reader_drawer_bookmark_list);
        bookmarkList.setLayoutManager(new LinearLayoutManager(this));
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkAdapter.a((c_2.d) (adapter, view, position) -> {
            drawerLayout.closeDrawers();
            // A bookmark opens at the page holding its wordStart character, found after
            // pagination, so it lands on the same text even when the text size changed since it
            // was made.
            openChapter(bookmarkAdapter.g(position).chapter, 0, bookmarkAdapter.g(position).wordStart);
        });

        initSettingsPanel();
    }

    /**
     * One control per ReaderSettings setter, set from the stored value; each change is stored and
     * applied at once.
     */
    private void initSettingsPanel() {
        // Each tap changes the size by 2 sp, kept within bounds by changeTextSize.
        findViewById(R.id.book_reader_setting_text_smaller).setOnClickListener(v -> changeTextSize(-2));
        findViewById(R.id.book_reader_setting_text_bigger).setOnClickListener(v -> changeTextSize(2));
        findViewById(R.id.book_reader_setting_line_spacing).setOnClickListener(v -> {
            // Moves to the next LineSpacing value, the last wrapping to the first; the same
            // cycling serves page style, page mode and screen-on type.
            settings.setLineSpacing(next(LineSpacing.values(), settings.getLineSpacing()));
            applySettings();
        });
        findViewById(R.id.book_reader_setting_page_style).setOnClickListener(v -> {
            settings.setBackground(next(PageStyle.values(), settings.getBackground()));
            applySettings();
        });
        // Every mode turns pages without animation; the choice is kept.
        findViewById(R.id.book_reader_setting_page_mode).setOnClickListener(v -> {
            settings.setPageMode(next(PageMode.values(), settings.getPageMode()));
            applySettings();
        });
        findViewById(R.id.book_reader_setting_screen_on).setOnClickListener(v -> {
            settings.setScreenOnType(next(ScreenOnType.values(), settings.getScreenOnType()));
            // The screen-on rule is applied again so the new type takes effect without reopening.
            controller.keepScreenOn(this);
            applySettings();
        });
        findViewById(R.id.book_reader_setting_auto_flip).setOnClickListener(v -> {
            // The next longer time of the list, after the longest the shortest.
            int[] times = getResources().getIntArray(R.array.reader_auto_flip_times);
            int time = times[0];
            // The loop runs from the end, so the match kept is the one with the lowest index above
            // the current time: with times 5, 10 and 30 and a current 10 it picks 30, and at 30
            // nothing is greater, so it stays at 5.
            for (int i = times.length - 1; i >= 0; i--) {
                if (times[i] > settings.getAutoFlipTime()) {
                    time = times[i];
                }
            }
            settings.setAutoFlipTime(time);
            applySettings();
        });

        // Kept so the brightness bar can uncheck it.
        CompoundButton brightnessAuto = bindCheck(R.id.book_reader_setting_brightness_auto,
                settings.isBrightnessAuto(), settings::setBrightnessAuto);
        SeekBar brightness = findViewById(R.id.book_reader_setting_brightness);
        // The stored value is set before the listener is attached, so filling the bar does not
        // turn auto brightness off.
        brightness.setProgress(settings.getBrightness());
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setBrightness(progress);
                // Moving the bar ends auto brightness; unchecking fires the bindCheck listener,
                // which also stores false and applies the settings.
                brightnessAuto.setChecked(false);
                applySettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bindCheck(R.id.book_reader_setting_night, settings.isNightMode(), settings::setNightMode);
        bindCheck(R.id.book_reader_setting_eye, settings.isEyeProtection(), settings::setEyeProtection);
        bindCheck(R.id.book_reader_setting_volume, settings.isVolumeTurnPage(), settings::setVolumeTurnPage);
        bindCheck(R.id.book_reader_setting_full_screen, settings.isFullScreen(), settings::setFullScreen);
        // A landscape change makes applySettings request the new orientation, which can recreate
        // the activity; onCreate then goes on from the saved state.
        bindCheck(R.id.book_reader_setting_landscape, settings.isLandscape(), settings::setLandscape);
    }

    /**
     * Lets bindCheck take any boolean ReaderSettings setter as a method reference.
     */
    private interface Setter {
        void set(boolean value);
    }

    /**
     * The stored state is set before the listener is attached, so the initial check stores and
     * applies nothing; each later change stores the value and applies all settings.
     */
    private CompoundButton bindCheck(int id, boolean checked, Setter setter) {
        CompoundButton button = findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener((view, value) -> {
            setter.set(value);
            applySettings();
        });
        return button;
    }

    /**
     * Next constant by ordinal with wrap-around: with three values, ordinal 2 gives values[0].
     */
    private static <T extends Enum<T>> T next(T[] values, T current) {
        return values[(current.ordinal() + 1) % values.length];
    }

    private void changeTextSize(int delta) {
        // Kept within 12 to 40: at 39 a step of +2 gives 40, and at 12 a step of -2 stays 12.
        settings.setTextSize(Math.max(12, Math.min(40, settings.getTextSize() + delta)));
        applySettings();
    }

    /**
     * Applies every stored setting to the page, the window and the labels, then paginates the
     * shown chapter again at the same text position.
     */
    private void applySettings() {
        boolean night = settings.isNightMode();
        PageStyle style = settings.getBackground();
        // Night mode takes the night colors over the style's; the chosen style is kept for when
        // night mode is off.
        int background = night ? ContextCompat.getColor(this, R.color.reader_night_bg) : style.bgColor;
        int text = night ? ContextCompat.getColor(this, R.color.reader_night_text) : style.textColor;
        int accent = ContextCompat.getColor(this, R.color.reader_accent);
        // Keeps the text color's RGB and sets a fixed alpha, 0x88 (136 of 255) for faded text and
        // 0x22 (34 of 255) for dividers: a text color of 0xFF333333 gives 0x88333333 and
        // 0x22333333.
        int faded = (text & 0x00FFFFFF) | 0x88000000;
        int divider = (text & 0x00FFFFFF) | 0x22000000;
        // The page and both drawers share one background.
        for (int id : new int[]{R.id.book_reader_page, R.id.book_reader_drawer_catalog, R.id.book_reader_drawer_bookmark}) {
            findViewById(id).setBackgroundColor(background);
        }
        for (int id : new int[]{R.id.book_reader_page_title, R.id.book_reader_page_content, R.id.book_reader_page_number,
                R.id.book_reader_page_battery, R.id.book_reader_page_time, R.id.book_reader_page_state,
                R.id.book_reader_drawer_catalog_title, R.id.book_reader_drawer_bookmark_title}) {
            ((TextView) findViewById(id)).setTextColor(text);
        }
        catalogAdapter.setColors(faded, accent, text, divider);
        catalogAdapter.notifyDataSetChanged();
        // The two adapters get the same colors in a different order: the catalog takes faded,
        // accent, text and the bookmarks take faded, text, accent.
        bookmarkAdapter.setColors(faded, text, accent, divider);
        bookmarkAdapter.notifyDataSetChanged();

        findViewById(R.id.book_reader_eye_overlay).setVisibility(settings.isEyeProtection() ? View.VISIBLE : View.GONE);
        if (settings.isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Only fixed portrait or fixed landscape is requested, never sensor rotation.
        setRequestedOrientation(settings.isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (settings.isBrightnessAuto()) {
            BrightnessUtils.enableAutoBrightness(this);
        } else {
            BrightnessUtils.setBrightness(this, settings.getBrightness());
        }
        // Both the size in sp and the spacing multiplier change getLineHeight, which
        // showChapterText uses to count the lines per page.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        contentView.setLineSpacing(0, settings.getLineSpacing().spacing);

        ((TextView) findViewById(R.id.book_reader_setting_text_size)).setText(
                getString(R.string.reader_setting_text_size_format, settings.getTextSize()));
        // setLabel picks the name at the setting's ordinal, so each names array must list its
        // enum's values in ordinal order.
        setLabel(R.id.book_reader_setting_line_spacing, R.string.reader_setting_line_spacing_format,
                R.array.reader_line_spacing_names, settings.getLineSpacing().ordinal());
        setLabel(R.id.book_reader_setting_page_style, R.string.reader_setting_page_style_format,
                R.array.reader_page_style_names, style.ordinal());
        setLabel(R.id.book_reader_setting_page_mode, R.string.reader_setting_page_mode_format,
                R.array.reader_page_mode_names, settings.getPageMode().ordinal());
        setLabel(R.id.book_reader_setting_screen_on, R.string.reader_setting_screen_on_format,
                R.array.reader_screen_on_names, settings.getScreenOnType().ordinal());
        ((TextView) findViewById(R.id.book_reader_setting_auto_flip)).setText(
                getString(R.string.reader_setting_auto_flip_format, settings.getAutoFlipTime()));
        // Called last, so pagination uses the new size and spacing.
        repaginate();
    }

    private void setLabel(int viewId, int formatId, int namesId, int ordinal) {
        ((TextView) findViewById(viewId)).setText(getString(formatId, getResources().getStringArray(namesId)[ordinal]));
    }

    /**
     * Paginates the shown chapter again, staying at the same text position.
     */
    private void repaginate() {
        // Nothing is kept while loading or after a failure; the next showChapterText uses the new
        // settings anyway.
        if (!pages.isEmpty()) {
            // The shown page's first character becomes the target: if page 3 starts at character
            // 1200 and larger text makes pages shorter, the page holding character 1200 is shown,
            // whatever its new number.
            pendingOffset = pages.get(pageIndex).start;
            showChapterText();
        }
    }

    // ================== catalog and chapters

    private void loadCatalog(boolean refresh) {
        // Blanks the page and shows the loading line until a BookmarkLoadEvent reaches
        // onCatalogLoaded.
        showState(R.string.reader_loading);
        controller.loadCatalogAsync(book, refresh);
    }

    private void onCatalogLoaded(BookmarkLoadEvent event) {
        // A non-zero result code or no chapters counts as failure, and the state line then offers
        // a retry.
        if (event.resultCode != 0 || event.chapters == null || event.chapters.isEmpty()) {
            showState(R.string.reader_load_failed);
            return;
        }
        chapters = event.chapters;
        allCached = event.allCached;
        // The event's bookmarks are copied into a new list, an empty one when null, before they
        // reach the adapter.
        bookmarkAdapter.a(event.bookmarks == null ? new ArrayList<>() : new ArrayList<>(event.bookmarks));
        // The first opening uses the chapter and page set in onCreate, and any pending offset.
        openChapter(chapterIndex, pageIndex, pendingOffset);
    }

    /**
     * Shows chapter index (clamped) at page (clamped once paginated; Integer.MAX_VALUE is the last
     * page) or, when offset is not -1, at the page holding that character. Saves the progress.
     */
    private void openChapter(int index, int page, int offset) {
        // Before the catalog arrives there is nothing to open, so chapter buttons and drawer taps
        // do nothing.
        if (chapters.isEmpty()) {
            return;
        }
        index = ReaderUtils.clamp(index, chapters.size());
        // The chapter ad shows only when moving to another chapter after the first opening, not
        // when reopening the same chapter.
        if (chapterOpened && index != chapterIndex) {
            ReaderAdWrapper.INSTANCE.showChapterAd(this, false);
        }
        chapterOpened = true;
        chapterIndex = index;
        pageIndex = page;
        pendingOffset = offset;
        // Saved at the chapter change, before the text is ready, and again on pause and on exit.
        saveProgress();

        BookChapter chapter = chapters.get(index);
        titleView.setText(chapter.getDisplayTitle());
        topMenu.setLinkUrl(chapter.link);
        // Rebuilt so the read marks and selection follow the new chapterIndex.
        refreshCatalog();
        // A cached chapter is shown at once; otherwise the loading line stays until a ResultEvent
        // arrives.
        if (ChapterFileUtils.isChapterCached(book.id, chapter.title)) {
            showChapterText();
        } else {
            loadChapter(chapter);
        }
    }

    private void loadChapter(BookChapter chapter) {
        // Without a source type the loader cannot fetch (and would fail off the main thread).
        if (TextUtils.isEmpty(book.custBookSourceType)) {
            showState(R.string.reader_load_failed);
            return;
        }
        showState(R.string.reader_loading);
        // The result comes back as a ResultEvent handled by onChapterLoaded.
        BookContentLoader.getInstance().loadChapterAsync(book.id, chapter.title, chapter.link,
                book.custBookSourceType, book.custBookCrawlerInfo, false);
    }

    private void onChapterLoaded(ResultEvent event) {
        // The event counts only while pages is empty, that is still loading, and only for this
        // book and the chapter shown, matched by title; a late result for a chapter already left
        // is ignored.
        if (pages.isEmpty() && !chapters.isEmpty() && TextUtils.equals(book.id, event.bookId)
                && TextUtils.equals(chapters.get(chapterIndex).title, event.chapterTitle)) {
            if (event.resultCode != 0) {
                showState(R.string.reader_load_failed);
            } else {
                showChapterText();
            }
        }
    }

    private void onRetry() {
        // Without a catalog or a source type the whole catalog is loaded again; otherwise only the
        // current chapter.
        if (chapters.isEmpty() || TextUtils.isEmpty(book.custBookSourceType)) {
            loadCatalog(false);
        } else {
            loadChapter(chapters.get(chapterIndex));
        }
    }

    /**
     * Paginates the cached chapter to the size of the page text (20 x 20 characters while it is
     * not measured) and shows the page asked for.
     */
    private void showChapterText() {
        String text;
        try {
            // Reads by book id and chapter title, the same pair isChapterCached checks.
            text = ChapterFileUtils.readChapter(book.id, chapters.get(chapterIndex).title);
        } catch (IOException e) {
            KLog.e(e);
            // pages stays empty here, so onChapterLoaded would still accept a result for this
            // chapter.
            showState(R.string.reader_loading);
            return;
        }
        final int width = contentView.getWidth();
        int height = contentView.getHeight();
        // Before the first layout the view has no size; the 20 x 20 fallback is replaced when the
        // layout listener sees the real size and paginates again.
        if (width > 0 && height > 0) {
            // Each line takes as many characters as breakText fits into one pixel less than the
            // width; lines per page are the height over the line height, the divisor kept at least
            // 1, so a 600 px view with 40 px lines holds 15 lines.
            pages = ReaderUtils.paginate(text,
                    (t, start, end) -> contentView.getPaint().breakText(t, start, end, true, width - 1, null),
                    height / Math.max(1, contentView.getLineHeight()));
        } else {
            pages = ReaderUtils.paginate(text, 20, 20);
        }
        // A pending offset wins over the page number; otherwise the asked page is brought into
        // range, as when a saved page 12 meets a chapter that now has 8 pages.
        pageIndex = pendingOffset >= 0 ? ReaderUtils.pageOfOffset(pages, pendingOffset)
                : ReaderUtils.clamp(pageIndex, pages.size());
        // The offset is used once, so later turns do not jump back to it.
        pendingOffset = -1;
        stateView.setVisibility(View.GONE);
        renderPage();
    }

    private void showState(int textId) {
        // An empty pages list is the loading-or-failed sign that repaginate, onChapterLoaded,
        // nextPage, prevPage, onAutoFlip and addBookmark check.
        pages = new ArrayList<>();
        adPage = false;
        stateView.setText(textId);
        stateView.setVisibility(View.VISIBLE);
        contentView.setText("");
        numberView.setText("");
        adSlot.setVisibility(View.GONE);
    }

    /**
     * The page text and number. The last page of a chapter gets the half ad below its text when
     * there is room.
     */
    private void renderPage() {
        // Expects pages to hold an entry at pageIndex.
        ReaderUtils.Page page = pages.get(pageIndex);
        // Rendering a text page ends any ad page and makes the text visible again.
        adPage = false;
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(TextUtils.join("\n", page.lines));
        numberView.setText(getString(R.string.reader_page_number_format, pageIndex + 1, pages.size()));
        // Emptied first, so an ad left from an earlier page never stays under a new one.
        adSlot.removeAllViews();
        if (pageIndex == pages.size() - 1) {
            // Only the last page offers a half ad; the height passed is the space its lines take,
            // e.g. 10 lines of 40 px give 400, and the last argument is true in portrait.
            ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(this, adSlot,
                    page.lines.size() * contentView.getLineHeight(), !settings.isLandscape());
        }
        // The slot is shown if the wrapper put an ad into it, and hidden otherwise.
        showAdSlot();
    }

    /**
     * Between chapters, after a last page without a half ad, a page of its own with the native ad.
     */
    private boolean showAdPage() {
        // The slot still holds the half ad of the last page.
        if (adSlot.getChildCount() > 0) {
            // Returning false sends nextPage straight on to the next chapter.
            return false;
        }
        ReaderNativeAdWrapper.INSTANCE.showNativeAd(this, adSlot, !settings.isLandscape());
        // The native wrapper may leave the slot empty; only a filled slot makes this an ad page.
        adPage = showAdSlot();
        if (adPage) {
            // INVISIBLE hides the text but keeps its space, so the content view's size does not
            // change.
            contentView.setVisibility(View.INVISIBLE);
        }
        return adPage;
    }

    /**
     * Shows the slot when an ad went into it, and then loads the next ads.
     */
    private boolean showAdSlot() {
        boolean shown = adSlot.getChildCount() > 0;
        adSlot.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            // Each ad shown starts loading the next ones for a later page.
            loadPageAds();
        }
        return shown;
    }

    private void loadPageAds() {
        ReaderNativeAdWrapper.INSTANCE.loadNativeAds(this, adSlot);
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAds(this, adSlot);
    }

    private void nextPage() {
        // Inside a chapter, go one page on; an ad page always falls through to the else branch.
        if (!adPage && pageIndex < pages.size() - 1) {
            pageIndex++;
            renderPage();
        } else if (chapterIndex < chapters.size() - 1 && (adPage || pages.isEmpty() || !showAdPage())) {
            openChapter(chapterIndex + 1, 0, -1);
        }
    }

    private void prevPage() {
        if (adPage) {
            // Leaving an ad page returns to the chapter's last page, whose pageIndex never
            // changed.
            renderPage();
        } else if (pageIndex > 0 && !pages.isEmpty()) {
            pageIndex--;
            renderPage();
        } else if (chapterIndex > 0) {
            // The previous chapter opens at its last page, since Integer.MAX_VALUE is brought into
            // range after pagination.
            openChapter(chapterIndex - 1, Integer.MAX_VALUE, -1);
        }
    }

    private void onPageTouch(int direction) {
        // Every turn and menu toggle, volume keys included, goes through resumeScreenOn.
        controller.resumeScreenOn(this);
        if (direction < 0) {
            prevPage();
        } else if (direction > 0) {
            nextPage();
        } else {
            topMenu.toggleVisibility();
            boolean shown = topMenu.getVisibility() == View.VISIBLE;
            bottomMenu.setVisibility(shown ? View.VISIBLE : View.GONE);
            // Hiding the menus also closes the settings panel, so it cannot stay open without
            // them.
            if (!shown) {
                settingsPanel.setVisibility(View.GONE);
            }
        }
    }

    private void setAutoFlip(boolean on) {
        autoFlip = on;
        // Pending flips are removed first, so switching on twice never leaves two flips running.
        flipHandler.removeCallbacks(flipTask);
        if (on) {
            // The time setting is in seconds; 1000L turns it into a long delay in milliseconds, so
            // 8 gives 8000.
            flipHandler.postDelayed(flipTask, settings.getAutoFlipTime() * 1000L);
        }
        ToastHelper.show(getString(on ? R.string.reader_auto_flip_on : R.string.reader_auto_flip_off));
    }

    private void onAutoFlip() {
        // A chapter still loading is waited for.
        if (!pages.isEmpty()) {
            nextPage();
        }
        // Always posts again, so flipping goes on until switched off or the activity is destroyed;
        // a changed time applies from the next post.
        flipHandler.postDelayed(flipTask, settings.getAutoFlipTime() * 1000L);
    }

    private void saveProgress() {
        if (chapterOpened) {
            // One record per book id, created or replaced with the current chapter and page.
            settings.getReadProgress().createOrUpdate(new BookRecord(book.id, chapterIndex, pageIndex));
        }
    }

    // ================== drawers

    private void refreshCatalog() {
        List<CatalogItem> items = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            // The flag is true for every chapter before the current one.
            items.add(new CatalogItem(chapters.get(i), i < chapterIndex));
        }
        // The items are reversed while chapterIndex still counts from the first chapter, and the
        // adapter is told of the order through setReversed.
        if (catalogReversed) {
            Collections.reverse(items);
        }
        catalogAdapter.setReversed(catalogReversed);
        catalogAdapter.setSelectedIndex(chapterIndex);
        catalogAdapter.a(items);
    }

    private void toggleCatalogOrder(TextView sortView) {
        catalogReversed = !catalogReversed;
        sortView.setText(catalogReversed ? R.string.reader_catalog_sort_desc : R.string.reader_catalog_sort_asc);
        refreshCatalog();
    }

    private void addBookmark() {
        // No bookmark while loading or after a failure.
        if (pages.isEmpty()) {
            return;
        }
        ReaderUtils.Page page = pages.get(pageIndex);
        // Stores the page's first character offset with the text size and spacing of the moment;
        // reopening it uses the offset, not the page number.
        Bookmark bookmark = new Bookmark(book.id, chapterIndex, pageIndex, chapters.get(chapterIndex).title,
                page.lines, page.start, settings.getTextSize(), settings.getLineSpacing().spacing);
        // The drawer list grows only when the save reports success.
        if (settings.getBookmarkDao().save(bookmark)) {
            bookmarkAdapter.q().add(bookmark);
            bookmarkAdapter.notifyDataSetChanged();
            ToastHelper.show(getString(R.string.reader_bookmark_added));
        }
    }

    // ================== title bar

    private void onDownloadClick() {
        // Everything is cached already, so there is nothing to download.
        if (allCached) {
            ToastHelper.show(getString(R.string.reader_download_all_cached));
        } else if (downloadBinder != null) {
            // Started as well as bound, so the download goes on after the reader closes.
            startService(new Intent(this, DownloadService.class));
            downloadBinder.addTask(book.id, book.title, book.custBookSourceId);
            ToastHelper.show(getString(R.string.reader_download_started));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancel or missing data are ignored.
        if (requestCode != requestSource || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The chapter chosen in the catalog, 0 when absent.
        int index = data.getIntExtra(BookCatalogActivity.extraCatalogIndex, 0);
        SourceSelection selection = (SourceSelection) data.getSerializableExtra(BookApiAndSourceListActivity.extraApiSourceItem);
        // A different source goes through changeSourceAsync and comes back as a ReaderStateEvent;
        // the current source, or no selection, just opens the chosen chapter.
        if (selection != null && !selection.isCurrentSource) {
            controller.changeSourceAsync(book, index, selection.sourceEntity);
        } else {
            openChapter(index, 0, -1);
        }
    }

    private void onSourceChanged(ReaderStateEvent event) {
        // On failure the reader stays on the old source and chapter, with only a toast.
        if (event.resultCode != 0 || event.chapters == null || event.chapters.isEmpty()) {
            ToastHelper.show(getString(R.string.reader_source_change_failed));
            return;
        }
        // The book takes the event's source before the new chapters and position are used.
        book.applySource(event.bookInfo, new BookCatalogActivity.BookSourceSnapshot(event.catalog));
        chapters = event.chapters;
        allCached = event.allCached;
        bookmarkAdapter.a(new ArrayList<>());
        // Opens at the position the event reports, at its first page.
        openChapter(event.position, 0, -1);
    }

    /**
     * Saves the progress; a book not on the shelf is offered to it first. Then closes.
     */
    public void exitReader() {
        // Saved before the dialog, so progress is kept whichever button is pressed.
        saveProgress();
        if (book.isCollected) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.reader_add_bookshelf_title)
                .setNegativeButton(R.string.reader_add_bookshelf_no, (dialog, which) -> finish())
                .setPositiveButton(R.string.reader_add_bookshelf_yes, (dialog, which) -> {
                    book.isCollected = true;
                    settings.saveBook(book);
                    finish();
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        exitReader();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages only when that setting is on; returning true keeps them from
        // changing the volume.
        if (settings.isVolumeTurnPage()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // Down turns forward, up turns back.
            onPageTouch(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? 1 : -1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBatteryChanged(int level) {
        batteryView.setText(getString(R.string.reader_battery_format, level));
    }

    @Override
    public void onTimeTick() {
        // Hours and minutes in 24-hour form.
        timeView.setText(DateFormatUtil.format(new Date(), "HH:mm"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the book is saved; on recreation onCreate takes chapter and page from the stored
        // progress, which onPause wrote.
        outState.putSerializable(extraTxtBook, book);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderAdWrapper.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // Progress is saved before the pause is passed on.
        saveProgress();
        ReaderAdWrapper.INSTANCE.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending flips are removed first, so none runs on a destroyed activity.
        flipHandler.removeCallbacks(flipTask);
        controller.unregisterReceivers(this);
        controller.unregisterBrightnessObserver(this);
        controller.cancelKeepScreenOn(this);
        controller.reset();
        handler.unregister();
        ReaderAdWrapper.INSTANCE.onActivityDestroy(this);
        ReaderNativeAdWrapper.INSTANCE.release();
        ReaderAdHalfProviderWrapper.INSTANCE.release();
        // Unbinding does not stop a download started with startService in onDownloadClick.
        unbindService(downloadConnection);
        super.onDestroy();
    }

    /**
     * Holds the activity and forwards each event type to its matching method.
     */
    private static class ReaderEventHandler extends EventHandler {

        private final BookReaderActivity view;

        private ReaderEventHandler(BookReaderActivity view) {
            this.view = view;
        }

        public void onEvent(BookmarkLoadEvent event) {
            view.onCatalogLoaded(event);
        }

        public void onEvent(ReaderStateEvent event) {
            view.onSourceChanged(event);
        }

        public void onEvent(ResultEvent event) {
            view.onChapterLoaded(event);
        }
    }
}
