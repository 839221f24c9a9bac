package com.valtabex.reader.common.util;

public class TimeUtil {

    /**
     * How long a cached server answer stays fresh.
     */
    private static final long TTL_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * True for a stamp never set (0 or less) or older than the cache lifetime.
     */
    public static boolean isExpired(long timestampMillis) {
        return timestampMillis <= 0 || System.currentTimeMillis() - timestampMillis > TTL_MILLIS;
    }
}
