package com.valtabex.reader.core.reader.utils;

import com.valtabex.reader.base.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Chapter text files: files/books/&lt;bookId&gt;/&lt;title&gt;.txt. A chapter is keyed by its title.
 */
public class ChapterFileUtils {

    private static File getBookDir(String bookId) {
        return new File(new File(CommonUtil.context.getFilesDir(), "books"), String.valueOf(bookId));
    }

    public static File getFile(String bookId, String title) {
        // Characters a file name cannot hold become '_'.
        String name = String.valueOf(title).replaceAll("[\\\\/:*?\"<>|]", "_");
        return new File(getBookDir(bookId), name + ".txt");
    }

    public static void prepareFile(String bookId, String title) {
        getBookDir(bookId).mkdirs();
    }

    /**
     * Removes the file only when it is empty, i.e. when a write left nothing.
     */
    public static void cleanupFile(String bookId, String title) {
        File file = getFile(bookId, title);
        if (file.exists() && file.length() == 0) {
            file.delete();
        }
    }

    public static boolean isChapterCached(String bookId, String title) {
        File file = getFile(bookId, title);
        return file.exists() && file.length() > 0;
    }

    /**
     * Equal titles once whitespace is removed; null never matches.
     */
    public static boolean isSameChapter(String title1, String title2) {
        if (title1 == null || title2 == null) {
            return false;
        }
        return title1.replaceAll("\\s", "").equals(title2.replaceAll("\\s", ""));
    }

    /**
     * Reads a cached chapter back, in the platform default charset that saveChapter wrote.
     */
    public static String readChapter(String bookId, String title) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(getFile(bookId, title)));
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * Deletes every cached chapter of the book.
     */
    public static void deleteBook(String bookId) {
        File dir = getBookDir(bookId);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
