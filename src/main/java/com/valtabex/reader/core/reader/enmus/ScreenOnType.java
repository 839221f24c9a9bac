package com.valtabex.reader.core.reader.enmus;

/**
 * How long the reader keeps the screen on, in ms: below 0 always, 0 as the system decides.
 * Stored as its time value.
 */
public enum ScreenOnType {
    SYSTEM(0),
    MIN_5(5 * 60 * 1000),
    MIN_15(15 * 60 * 1000),
    ALWAYS(-1);

    public final int time;

    ScreenOnType(int time) {
        this.time = time;
    }

    /**
     * The constant with this time, else MIN_5 (the stored default).
     */
    public static ScreenOnType fromTime(int time) {
        for (ScreenOnType value : values()) {
            if (value.time == time) {
                return value;
            }
        }
        return MIN_5;
    }
}
