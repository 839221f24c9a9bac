/*
 * Central access to the reader's stored state: DAOs for reading progress, chapters and bookmarks,
 * typed getters and setters over preference values, and writing chapter text to files. Every value
 * goes through the ReaderDataManager store created in the constructor. Enum settings are saved as
 * ordinals, except line spacing and screen-on type, which are saved as numbers and mapped back
 * through fromValue and fromTime. saveBook and saveBookSource forward book data to
 * BookshelfManager.
 */
package com.valtabex.reader.core.reader.manager;

import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.reader.data.ReaderDataManager;
import com.valtabex.reader.core.reader.data.db.BookmarkDao;
import com.valtabex.reader.core.reader.data.db.ChapterDao;
import com.valtabex.reader.core.reader.data.db.RecordDao;
import com.valtabex.reader.core.reader.data.kv.BookReaderPreference;
import com.valtabex.reader.core.reader.enmus.LineSpacing;
import com.valtabex.reader.core.reader.enmus.ScreenOnType;
import com.valtabex.reader.core.reader.page.PageMode;
import com.valtabex.reader.core.reader.page.PageStyle;
import com.valtabex.reader.core.reader.page.ReaderBook;
import com.valtabex.reader.core.reader.utils.ChapterFileUtils;
import com.valtabex.reader.core.reader.utils.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ReaderSettings extends BaseManager {

    /**
     * Created eagerly, so the store is built once when the class loads and shared by every caller.
     */
    private static ReaderSettings instance = new ReaderSettings();

    private ReaderDataManager dataStore;

    private ReaderSettings() {
        dataStore = createStore(ReaderDataManager.class);
    }

    public static ReaderSettings getInstance() {
        return instance;
    }


    // =============== data


    public RecordDao getReadProgress() {
        return dataStore.getRecordDao();
    }

    public ChapterDao getChapterDao() {
        return dataStore.getChapterDao();
    }

    public BookmarkDao getBookmarkDao() {
        return dataStore.getBookmarkDao();
    }


    // ================== settings

    public void setBackground(PageStyle pageStyle) {
        // Stores the ordinal, so reordering PageStyle changes which background an existing saved
        // value selects in getBackground.
        dataStore.setInt(BookReaderPreference.SHARED_READ_BG, pageStyle.ordinal());
    }

    public void setBrightness(int brightness) {
        dataStore.setInt(BookReaderPreference.SHARED_READ_BRIGHTNESS, brightness);
    }

    public void setBrightnessAuto(boolean brightnessAuto) {
        dataStore.setBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO, brightnessAuto);
    }

    public void setTextSize(int textSize) {
        dataStore.setInt(BookReaderPreference.SHARED_READ_TEXT_SIZE, textSize);
    }

    public void setLineSpacing(LineSpacing lineSpacing) {
        dataStore.setFloat(BookReaderPreference.SHARED_READ_LINE_SPACING, lineSpacing.spacing);
    }

    public void setPageMode(PageMode pageMode) {
        dataStore.setInt(BookReaderPreference.SHARED_READ_PAGE_MODE, pageMode.ordinal());
    }

    public void setNightMode(boolean nightMode) {
        dataStore.setBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE, nightMode);
    }

    public void setEyeProtection(boolean eyeProtection) {
        dataStore.setBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD, eyeProtection);
    }

    public void setVolumeTurnPage(boolean volumeTurnPage) {
        dataStore.setBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE, volumeTurnPage);
    }

    public void setFullScreen(boolean fullScreen) {
        dataStore.setBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN, fullScreen);
    }

    public void setLandscape(boolean landscape) {
        dataStore.setBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE, landscape);
    }

    public void setScreenOnType(final ScreenOnType screenOnType) {
        // Saved as the time value rather than the ordinal, and read back through
        // ScreenOnType.fromTime.
        dataStore.setInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE, screenOnType.time);
    }

    public void setAutoFlipTime(int time) {
        dataStore.setInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME, time);
    }

    public int getBrightness() {
        return dataStore.getInt(BookReaderPreference.SHARED_READ_BRIGHTNESS);
    }

    /**
     * BookReaderController reads this both when registering receivers and on every system
     * brightness change, so a new value takes effect on the next such event.
     */
    public boolean isBrightnessAuto() {
        return dataStore.getBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO);
    }

    public int getTextSize() {
        return dataStore.getInt(BookReaderPreference.SHARED_READ_TEXT_SIZE);
    }

    public LineSpacing getLineSpacing() {
        float spacing = dataStore.getFloat(BookReaderPreference.SHARED_READ_LINE_SPACING);
        return LineSpacing.fromValue(spacing);
    }

    public PageMode getPageMode() {
        int pageMode = dataStore.getInt(BookReaderPreference.SHARED_READ_PAGE_MODE);
        // A stored -1 falls back to SIMULATION. Any other value must be a valid ordinal, or the
        // array lookup throws ArrayIndexOutOfBoundsException.
        if (pageMode == -1) {
            pageMode = PageMode.SIMULATION.ordinal();
        }
        return PageMode.values()[pageMode];
    }

    public PageStyle getBackground() {
        int index = dataStore.getInt(BookReaderPreference.SHARED_READ_BG);
        // Same rule as getPageMode, with BG_3 as the fallback.
        if (index == -1) {
            index = PageStyle.BG_3.ordinal();
        }
        return PageStyle.values()[index];
    }

    public boolean isNightMode() {
        return dataStore.getBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE);
    }

    public boolean isEyeProtection() {
        return dataStore.getBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD);
    }

    public boolean isVolumeTurnPage() {
        return dataStore.getBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE);
    }

    public boolean isFullScreen() {
        return dataStore.getBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN);
    }

    public boolean isLandscape() {
        return dataStore.getBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE);
    }

    public ScreenOnType getScreenOnType() {
        return ScreenOnType.fromTime(dataStore.getInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE));
    }


    public int getAutoFlipTime() {
        return dataStore.getInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME);
    }


    /**
     * Fixed values, not read from the store, so they do not follow setLineSpacing.
     */
    public int getSpacingSmall() {
        return 20;
    }

    public int getSpacingMedium() {
        return 30;
    }

    public int getSpacingLarge() {
        return 40;
    }

    //=============record


    public void saveBook(ReaderBook book) {
        // Only the fields listed below are copied from book; everything else keeps ShelfBook's
        // defaults.
        ShelfBook shelfBook = new ShelfBook();
        // 通用字段
        shelfBook.id = book.id;
        shelfBook.title = book.title;
        shelfBook.author = book.author;
        shelfBook.cover = book.cover;
        shelfBook.updated = book.updated;
        shelfBook.lastChapter = book.lastChapter;
        shelfBook.isSerial = book.isSerial;
        shelfBook.isUpdate = book.isUpdate;
        shelfBook.lastReadDate = book.lastReadDate;
        // 自定义书源
        shelfBook.custBookSourceId = book.custBookSourceId;
        shelfBook.custBookSourceType = book.custBookSourceType;
        shelfBook.custBookCrawlerInfo = book.custBookCrawlerInfo;

        BookshelfManager.getInstance().saveBook(2, shelfBook);
    }

    public void saveBookSource(final String bookId, final boolean auto, final String sourceId) {
        BookshelfManager.getInstance().updateBookSource(
                2,
                bookId,
                auto,
                sourceId);
    }

    /**
     * prepareFile runs before getFile, and FileWriter replaces any existing content, so saving the
     * same title twice keeps only the latest text. The writer is closed and cleanupFile runs even
     * when writing throws. Failures surface only as IOException, so a normal return is always
     * true. FileWriter writes with the platform default charset.
     */
    public boolean saveChapter(final String bookId, final String title, String content) throws IOException {
        BufferedWriter bw = null;
        try {
            ChapterFileUtils.prepareFile(bookId, title);
            File file = ChapterFileUtils.getFile(bookId, title);
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(content);
            bw.flush();
        } finally {
            IoUtils.closeQuietly(bw);
            ChapterFileUtils.cleanupFile(bookId, title);
        }
        return true;
    }


}
