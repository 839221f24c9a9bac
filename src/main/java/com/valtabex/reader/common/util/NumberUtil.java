package com.valtabex.reader.common.util;

import android.icu.text.Transliterator;

import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Display forms of server text and numbers.
 */
public class NumberUtil {

    private static Transliterator converter;

    /**
     * The text as shown to the user: converted when conversion is on, else unchanged. Null stays
     * null.
     */
    public static String toDisplayText(String text) {
        return shouldConvertText() ? convertText(text) : text;
    }

    /**
     * No setting turns text conversion on, so server text is shown as it comes.
     */
    public static boolean shouldConvertText() {
        return false;
    }

    /**
     * Converts simplified Chinese characters to traditional ones; null stays null.
     */
    public static synchronized String convertText(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (converter == null) {
            converter = Transliterator.getInstance("Simplified-Traditional");
        }
        return converter.transliterate(text);
    }

    /**
     * Shortens a count: 999, 1.2K, 35K, 1.5M.
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return shorten(count / 1000f) + "K";
        }
        return shorten(count / 1000000f) + "M";
    }

    private static String shorten(float value) {
        if (value >= 10) {
            return String.valueOf((int) value);
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * A page title; null gives an empty title.
     */
    public static CharSequence formatTitle(String title) {
        return title == null ? "" : toDisplayText(title);
    }

    /**
     * The title of a tag's book list; null gives an empty title.
     */
    public static String toTitle(String tag) {
        return tag == null ? "" : toDisplayText(tag);
    }

    /**
     * The title of an author's book list, e.g. "Books by Jane Doe".
     */
    public static String toAuthorTitle(String author) {
        return CommonUtil.context.getString(R.string.common_author_books_format,
                author == null ? "" : toDisplayText(author));
    }

    /**
     * A fixed-length key for a text (its MD5 in hex); the same text always gives the same key.
     */
    public static String toKey(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
