package com.valtabex.reader.core.reader.page;

/**
 * How pages turn. Stored by ordinal (ReaderSettings.setPageMode), so the order must stay.
 */
public enum PageMode {
    SIMULATION,
    COVER,
    SLIDE,
    NONE,
    SCROLL
}
