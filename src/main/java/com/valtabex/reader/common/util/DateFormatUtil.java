/*
 * Turns server time strings into short relative labels from string resources, and formats dates
 * with a given pattern in the device locale.
 */
package com.valtabex.reader.common.util;

import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Parses a server time (UTC) with the pattern and returns a short display time: "just now",
     * minutes, hours or days ago, else the date. Null or unparsable input gives "".
     */
    public static String formatTime(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        Date date;
        try {
            // Builds a new parser on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps month and day names parseable whatever the device language, and UTC
            // matches the server time.
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = parser.parse(time);
        } catch (ParseException e) {
            return "";
        }
        // A time in the future gives a negative value and so "just now". At 90 minutes, 5,400,000
        // ms passes HOUR, and 5,400,000 / 3,600,000 = 1, so the label reads one hour ago.
        long elapsed = System.currentTimeMillis() - date.getTime();
        if (elapsed < MINUTE) {
            return CommonUtil.context.getString(R.string.common_time_just_now);
        }
        if (elapsed < HOUR) {
            return CommonUtil.context.getString(R.string.common_time_minutes_ago, (int) (elapsed / MINUTE));
        }
        if (elapsed < DAY) {
            return CommonUtil.context.getString(R.string.common_time_hours_ago, (int) (elapsed / HOUR));
        }
        // Times of 30 days or more fall through to a plain yyyy-MM-dd date in the device locale
        // and default time zone.
        if (elapsed < 30 * DAY) {
            return CommonUtil.context.getString(R.string.common_time_days_ago, (int) (elapsed / DAY));
        }
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
