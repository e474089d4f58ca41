package com.dortano.multicriteriasdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reading times: "yyyy-MM-dd HH:mm:ss" texts from now, from a timestamp, or from the date fields a meter
 * sends. The handlers call several of these under more than one name.
 */
public final class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /**
     * A new formatter is made per call because SimpleDateFormat is not thread-safe. The fixed
     * locale keeps the digits the same on every device.
     */
    private static String format(Date d) { return new SimpleDateFormat(PATTERN, Locale.CHINA).format(d); }

    /**
     * This and the four names below give the same text, in the device's time zone.
     */
    public static String now() { return format(new Date()); }
    public static String currentTime() { return now(); }
    public static String currentDateTime() { return now(); }
    public static String getCurrentTime() { return now(); }
    public static String getNow() { return now(); }

    /** Seconds since the epoch, as text (the Exergen handlers' test time). */
    public static String getUnixTimestamp() { return String.valueOf(System.currentTimeMillis() / 1000); }

    /** A timestamp as the time text. */
    public static String timestampToString(long millis) { return format(new Date(millis)); }

    /** Date fields as a meter sends them (full year, month 1-12) to the time text. */
    public static String formatDateTime(int year, int month, int day, int hour, int minute, int second) {
        // Every field is zero-padded, so month 3 and minute 7 come out as "03" and "07". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    public static String formatTime(int y, int mo, int d, int h, int mi, int s) { return formatDateTime(y, mo, d, h, mi, s); }
    public static String toDate(int y, int mo, int d, int h, int mi, int s) { return formatDateTime(y, mo, d, h, mi, s); }
    public static String toDateTime(int y, int mo, int d, int h, int mi, int s) { return formatDateTime(y, mo, d, h, mi, s); }
    public static String ofDateTime(int y, int mo, int d, int h, int mi, int s) { return formatDateTime(y, mo, d, h, mi, s); }

    /** Six bytes year-2000, month, day, hour, minute, second to the time text. */
    public static String parseTimeBytes(byte[] b) {
        // Needs at least six bytes, or it throws ArrayIndexOutOfBoundsException. Each byte is read
        // unsigned, so 0x9B gives 155 rather than -101.
        return formatDateTime((b[0] & 0xFF) + 2000, b[1] & 0xFF, b[2] & 0xFF, b[3] & 0xFF, b[4] & 0xFF, b[5] & 0xFF);
    }

    /** A time as the hex of year-2000, month, day, hour, minute, second (the set-time command's payload). */
    public static String toTimeHex(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar months run 0-11, hence the +1. Each field fits two hex digits only for years
        // 2000 to 2255. The device's default time zone is used.
        return String.format("%02X%02X%02X%02X%02X%02X", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static String formatCommandTime(long millis) { return toTimeHex(millis); }
    public static String formatTimestamp(long millis) { return toTimeHex(millis); }
    public static String toTimeString(long millis) { return toTimeHex(millis); }
    public static String formatDeviceTime(long millis) { return toTimeHex(millis); }

    /** A timestamp in seconds as 8 hex digits. */
    public static String timestampToHex(long millis) { return String.format("%08X", millis / 1000); }

    /**
     * Returns 0 when the text does not match the pattern, so 0 stands for "no time" to callers.
     */
    public static long stringToTimestamp(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
