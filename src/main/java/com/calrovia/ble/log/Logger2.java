package com.calrovia.ble.log;

import android.util.Log;

/**
 * The SDK's console logger: a message is tagged with its source (a class, an object or null) and printed at one of the
 * SDK's int levels (1 debug, 2 info, 3 error, as in BaseLogger). markStart/markEnd time a span of work.
 */
public final class Logger2 {

    private static final String TAG = "CalroviaBle";
    /**
     * One mark for the whole process: each markStart restarts the span that markEnd measures.
     */
    private static long markTime;

    private Logger2() {
    }

    public static void log(Object source, String message, int level) {
        // A Class is named by itself, any other object by its class; null adds no prefix.
        String from = source == null ? "" : (source instanceof Class ? ((Class<?>) source).getSimpleName() : source.getClass().getSimpleName()) + ": ";
        String text = from + message;
        // Levels above 3 print as errors too; 1, 0 and anything below 2 print as debug.
        if (level >= 3) {
            Log.e(TAG, text);
        } else if (level == 2) {
            Log.i(TAG, text);
        } else {
            Log.d(TAG, text);
        }
    }

    public static void markStart() {
        markTime = System.currentTimeMillis();
    }

    public static void markEnd() {
        log(null, "elapsed " + (System.currentTimeMillis() - markTime) + " ms", 1);
    }
}
