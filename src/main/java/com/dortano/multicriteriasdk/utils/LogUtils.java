/*
 * Routes log messages either to an installed LogListener or to android.util.Log, and the listener
 * takes precedence. Each level has a one-argument form that adds DEFAULT_TAG and a two-argument
 * form that does the routing. Messages reach Log only when enabled is true, so with neither a
 * listener nor enabled set they are dropped.
 */
package com.dortano.multicriteriasdk.utils;

import android.util.Log;

import com.dortano.multicriteriasdk.entity.SNDevice;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * This class provides a wrapper of common log utilities.
 */
public class LogUtils {

    /**
     * Receives the log output instead of the system <i>Log</i> class when set.
     */
    public interface LogListener extends NoProguard
    {
        /**
         * debug forwards here when a listener is installed; error, info, verbose and warn map the
         * same way to e, i, v and w.
         */
        void d(String tag, String msg);
        void e(String tag, String msg);
        void i(String tag, String msg);
        void v(String tag, String msg);
        void w(String tag, String msg);
        void a(String tag, SNDevice device, String msg);
    }

    /**
     * Throwing here blocks instantiation, even through reflection, so only the static members are
     * usable.
     */
    private LogUtils()
    {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The default tag of this library.
     */
    public static final String DEFAULT_TAG = "multicriteria";

    /**
     * Listen log trace: debug, error, info etc.
     */
    public static LogListener listener;

    /**
     * The sign to set whether open the log when during debug on terminal.
     */
    public static boolean enabled = false;
    private static String tag;

    private final static String LOG_FILE_NAME = "Log.txt";
    private static File logFile;
    private static File logDirectory;

    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void debug(String msg)
    {
        // Every single-argument form delegates with DEFAULT_TAG, so the routing logic lives only
        // in the two-argument versions.
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg)
    {
        // An installed listener receives every message whatever enabled says, and Log is then
        // skipped entirely.
        if (listener != null) {
            listener.d(tag, msg);
        }
        else if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg)
    {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg)
    {
        if (listener != null) {
            listener.e(tag, msg);
        }
        else if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String msg)
    {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg)
    {
        if (listener != null) {
            listener.i(tag, msg);
        }
        else if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String msg)
    {
        verbose(DEFAULT_TAG, msg);
    }

    public static void verbose(String tag, String msg)
    {
        if (listener != null) {
            listener.v(tag, msg);
        }
        else if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String msg)
    {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg)
    {
        if (listener != null) {
            listener.w(tag, msg);
        }
        else if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void logDevice(String tag, SNDevice device, String msg) {
    }
}
