package com.calrovia.ble.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The 7-byte Bluetooth date-time of the health profiles (year as uint16 little-endian, month, day, hour, minute,
 * second), read as local time: its UTC seconds and its "yyyy-MM-dd HH:mm:ss" text.
 */
public class DateTimeBytes {

    private final Calendar calendar = Calendar.getInstance();

    public DateTimeBytes(byte[] value) {
        // The year comes low byte first, so 0xD0, 0x07 gives 2000.
        int year = (value[0] & 0xff) | ((value[1] & 0xff) << 8);
        // clear() first so that the milliseconds from getInstance do not carry into getUtc.
        calendar.clear();
        // Month is 1-12 in the bytes but 0-based in Calendar, hence the -1.
        calendar.set(year, (value[2] & 0xff) - 1, value[3] & 0xff, value[4] & 0xff, value[5] & 0xff, value[6] & 0xff);
    }

    public long getUtc() {
        return calendar.getTimeInMillis() / 1000;
    }

    public String getDate() {
        // Locale.ROOT keeps the digits ASCII whatever the phone's locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(calendar.getTime());
    }

    /** The current local time in the same 7-byte form. */
    public static byte[] getCurrentBytes() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Same layout as the constructor reads: year low byte first, then month as 1-12.
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }
}
