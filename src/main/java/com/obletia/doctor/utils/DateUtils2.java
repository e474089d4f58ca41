package com.obletia.doctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the message lists show them: a notice's full time, and a conversation's last-message time (the hour
 * today, "昨天 HH:mm" yesterday, the month and day this year, the full date before).
 */
public class DateUtils2 {

    /** yyyy-MM-dd HH:mm, or "" without a date. */
    public static String formatTime(Date date) {
        // A new SimpleDateFormat per call, because one shared instance must not be used from
        // several threads at once.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Checks run today, then yesterday, then this year. A later time today still shows as the
     * hour, and any other future time falls to the month-day or full-date form.
     */
    public static String formatDisplayTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (sameDay(now, then)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // Yesterday comes from calendar arithmetic, so on the first day of a year it lands on the
        // last day of the previous year, and sameDay still matches it.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** The date written in the pattern, or null when the text is empty or not in it. */
    public static Date parseDate(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // The format is lenient, so an out-of-range day rolls into the next month. Text after
            // a matching prefix is ignored rather than refused.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Compares calendar days in the default time zone. The same day of the year in another year
     * has a different YEAR and does not match.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
