package com.valtabex.reader.core.reader.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ReaderUtils {

    /**
     * The book_chapter primary key of a chapter link: the MD5 hex of the link (null as "").
     */
    public static String linkToChapterId(String link) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((link == null ? "" : link).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One page of a chapter: its lines and the offset in the chapter text of its first character.
     */
    public static class Page {
        public final List<String> lines = new ArrayList<>();
        public final int start;

        Page(int start) {
            this.start = start;
        }
    }

    /**
     * How many characters of text[start, end) fit on one line.
     */
    public interface LineFitter {
        int fit(String text, int start, int end);
    }

    public static List<Page> paginate(String text, final int charsPerLine, int linesPerPage) {
        return paginate(text, (t, start, end) -> charsPerLine, linesPerPage);
    }

    /**
     * Breaks the text into lines as fitter allows, at a space where a line has one (at least one
     * character each; each paragraph starts a new line; blank paragraphs are dropped) and the lines
     * into pages of linesPerPage.
     * Always returns at least one page.
     */
    public static List<Page> paginate(String text, LineFitter fitter, int linesPerPage) {
        linesPerPage = Math.max(1, linesPerPage);
        List<Page> pages = new ArrayList<>();
        Page page = null;
        int length = text == null ? 0 : text.length();
        int pos = 0;
        while (pos < length) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = length;
            }
            int start = pos;
            while (start < end && Character.isWhitespace(text.charAt(start))) {
                start++;
            }
            int stop = end;
            while (stop > start && Character.isWhitespace(text.charAt(stop - 1))) {
                stop--;
            }
            int i = start;
            while (i < stop) {
                int next = Math.min(stop, i + Math.max(1, fitter.fit(text, i, stop)));
                int space = text.lastIndexOf(' ', next - 1);
                if (next < stop && text.charAt(next) != ' ' && space > i) {
                    // A word that does not fit moves to the next line.
                    next = space + 1;
                }
                if (page == null || page.lines.size() == linesPerPage) {
                    page = new Page(i);
                    pages.add(page);
                }
                page.lines.add(text.substring(i, next));
                i = next;
                // A line that broke before a space: the next one starts after it.
                while (i < stop && text.charAt(i) == ' ') {
                    i++;
                }
            }
            pos = end + 1;
        }
        if (pages.isEmpty()) {
            pages.add(new Page(0));
        }
        return pages;
    }

    /**
     * The index of the page that holds the character at offset.
     */
    public static int pageOfOffset(List<Page> pages, int offset) {
        int index = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).start <= offset) {
                index = i;
            }
        }
        return index;
    }

    /**
     * index limited to 0..count-1 (0 when count is 0).
     */
    public static int clamp(int index, int count) {
        return Math.max(0, Math.min(index, count - 1));
    }
}
