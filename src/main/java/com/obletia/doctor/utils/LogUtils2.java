/*
 * Every public method hands its message to write at a fixed level. The one-argument form logs
 * under TAG and the two-argument form under the given tag. A null tag also falls back to TAG.
 */
package com.obletia.doctor.utils;

import android.util.Log;

/**
 * The app's log: each name writes one line to logcat at its level, with the given tag or the
 * app tag.
 */
public class LogUtils2 {
    public static final String TAG = "KYunHealthDoctor";
    /**
     * Public and mutable. Setting it to false silences every method, and because write reads it on
     * each call, the change takes effect at once.
     */
    public static boolean enabled = true;

    private static void write(int level, String tag, String msg) {
        if (enabled) {
            // A null message becomes the text "null", since String.valueOf takes the Object
            // overload for a String argument.
            Log.println(level, tag == null ? TAG : tag, String.valueOf(msg));
        }
    }


    /**
     * The DEBUG names: d, debug, debugWithTag and logDebug, each with and without a tag.
     */
    public static void d(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugWithTag(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void logDebug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * The ERROR names: e, error, errorWithTag and logError. ImageBucketHelper reports failed media
     * queries through e.
     */
    public static void e(String msg) {
        write(Log.ERROR, null, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, null, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void errorWithTag(String msg) {
        write(Log.ERROR, null, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String msg) {
        write(Log.ERROR, null, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * The INFO names, which make up most of the class: i, info, infoTagged, infoWithTag, log,
     * logInfo, logReceived, logWithTag, logStatus, print and printWithTag. They all behave the
     * same and differ only in name.
     */
    public static void i(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void infoTagged(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void infoTagged(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void infoWithTag(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void log(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logReceived(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void logReceived(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logWithTag(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void logWithTag(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logStatus(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void logStatus(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void print(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void print(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void printWithTag(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void printWithTag(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    /**
     * The VERBOSE names: trace, traceWithTag and verbose.
     */
    public static void trace(String msg) {
        write(Log.VERBOSE, null, msg);
    }

    public static void trace(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void traceWithTag(String msg) {
        write(Log.VERBOSE, null, msg);
    }

    public static void traceWithTag(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void verbose(String msg) {
        write(Log.VERBOSE, null, msg);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    /**
     * The WARN names: warn and warnWithTag, the last group before the class ends.
     */
    public static void warn(String msg) {
        write(Log.WARN, null, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warnWithTag(String msg) {
        write(Log.WARN, null, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }
}
