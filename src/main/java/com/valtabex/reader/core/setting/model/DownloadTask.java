package com.valtabex.reader.core.setting.model;

/**
 * One book in the download list. The fields are changed on the main thread only, by
 * DownloadService; the list screen reads them there.
 */
public class DownloadTask {

    public static final int STATUS_WAIT = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FAILURE = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_FINISH = 4;

    public String bookId;

    public String bookName;

    /**
     * The chapter source to download from; empty means the book's default source.
     */
    public String sourceId;

    public int status;

    /**
     * Chapters already on disk.
     */
    public int progress;

    /**
     * Chapters in the catalog; 0 until the catalog is loaded.
     */
    public int total;

    public DownloadTask(String bookId, String bookName, String sourceId) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.sourceId = sourceId;
        this.status = STATUS_WAIT;
    }

    public String getTitle() {
        return bookName;
    }
}
