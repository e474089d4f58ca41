package com.obletia.doctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Dates as the screens show and send them: days as yyyy-MM-dd, times as yyyy-MM-dd HH:mm:ss.
 */
public class DateUtil {
    public static final String DAY = "yyyy-MM-dd";
    public static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe, so no
        // instance is shared.
        return new SimpleDateFormat(DAY, Locale.getDefault()).format(date);
    }

    /** The day and its weekday, e.g. "2024-05-06 周一". */
    public static String formatWeekDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 indexes WEEK_DAYS, which
        // starts at 周日.
        return formatDate(date) + " " + WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The date in text; an unreadable text throws IllegalArgumentException (its callers catch none). */
    public static Date parseDate(String text, String pattern) {
        try {
            // The format is lenient and reads a leading match. "2024-13-01" rolls over to
            // 2025-01-01, and trailing text after a valid date is ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding days rolls over months and years, e.g. 2024-03-01 minus one day gives 2024-02-29.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static Date previousDay(Date date) {
        return addDays(date, -1);
    }

    public static Date nextDay(Date date) {
        return addDays(date, 1);
    }

    public static String getToday() {
        return formatDate(new Date());
    }

    public static String getNowDateTime() {
        return new SimpleDateFormat(DAY_TIME, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTime() {
        return getNowDateTime();
    }

    /** True when the day (yyyy-MM-dd) is later than today; an unreadable day is not. */
    public static boolean isDateAfterToday(String day) {
        try {
            // Today is parsed back from its text, so both sides are at midnight. A day equal to
            // today is not after it.
            return parseDate(day, DAY).after(parseDate(getToday(), DAY));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** True when first (yyyy-MM-dd) is a later day than second. */
    public static boolean isDateAfter(String first, String second) {
        try {
            return parseDate(first, DAY).after(parseDate(second, DAY));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Whole years from the birthday (yyyy-MM-dd) to today; 0 if it can't be read. */
    public static int getAge(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(parseDate(birthday, DAY));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // One year is taken off when this year's birthday has not yet come. For example, born
            // 2000-12-31, the age on 2024-06-01 is 24 - 1 = 23.
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            // A birthday in the future gives 0, not a negative age.
            return Math.max(age, 0);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A file-name stamp: the time to the millisecond and four random digits. */
    public static String getRandomCode() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date())
                + String.format(Locale.ROOT, "%04d", new Random().nextInt(10000));
    }

    public static String formatYmd(int year, int month, int day) {
        // The month is printed as passed, so it must be 1-based: (2024, 5, 6) gives "2024-05-06".
        return String.format(Locale.ROOT, "%d-%02d-%02d", year, month, day);
    }

    public static String formatMonthDay(int month, int day) {
        return String.format(Locale.ROOT, "%02d-%02d", month, day);
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    /** A clock reading as a count of its smaller unit (minutes and seconds as seconds). */
    public static int toMinutes(int larger, int smaller) {
        // For example, 1 h 30 min gives 90 and 2 min 5 s gives 125.
        return larger * 60 + smaller;
    }
}
