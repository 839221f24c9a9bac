package com.valtabex.reader.core.reader.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes c if it is not null; an IOException from close is dropped.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
