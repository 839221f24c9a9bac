package com.valtabex.reader.core.reader.page;

/**
 * Device state for the page footer, fed by BookReaderController's receivers.
 */
public interface ReaderPageCallback {

    /**
     * @param level the raw "level" extra of ACTION_BATTERY_CHANGED
     */
    void onBatteryChanged(int level);

    void onTimeTick();
}
