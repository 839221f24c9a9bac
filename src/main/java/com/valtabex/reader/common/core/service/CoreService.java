package com.valtabex.reader.common.core.service;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.core.index.repository.BookshelfManager;

/**
 * App-wide upkeep, called after an ad and on return to the foreground, and error reports.
 */
public class CoreService {

    private static final String TAG = "CoreService";

    private static final CoreService instance = new CoreService();

    private CoreService() {
    }

    public static CoreService getInstance() {
        return instance;
    }

    /**
     * Checks the shelf books for updates in the background.
     */
    public void refresh() {
        BookshelfManager.getInstance().checkBooksUpdate();
    }

    /**
     * Reports an error, e.g. a chapter that could not be fetched.
     */
    public void log(String report) {
        KLog.e(TAG, report);
    }
}
