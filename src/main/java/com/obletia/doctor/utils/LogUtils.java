/*
 * Every public method passes its message to write. debug writes at DEBUG and every other name at
 * INFO. Messages are Objects turned to text by String.valueOf, so a null message logs as "null".
 */
package com.obletia.doctor.utils;

import android.util.Log;

/**
 * The older log helper some screens use: one line to logcat with the given tag or the app tag.
 */
public class LogUtils {
    /**
     * Same value as LogUtils2.TAG, so lines from both helpers can be filtered together in logcat.
     */
    public static final String TAG = "KYunHealthDoctor";

    private static void write(int level, String tag, Object msg) {
        // A null tag falls back to TAG. Unlike LogUtils2, this helper has no switch to turn
        // logging off.
        Log.println(level, tag == null ? TAG : tag, String.valueOf(msg));
    }


    public static void debug(Object msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void log(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logMessage(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void logMessage(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logTag(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void logTag(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logTagged(Object msg) {
        write(Log.INFO, null, msg);
    }

    public static void logTagged(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }
}
