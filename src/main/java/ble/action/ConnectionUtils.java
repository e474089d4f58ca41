/*
 * Turns connection event codes into exception categories, and the time elapsed since a start
 * timestamp into coarse buckets; both methods are static and keep no state.
 */
package ble.action;

import connection.ConnectionEvent;
import period.TimePeriod;

public class ConnectionUtils {
    /**
     * Checks run in order, so a code shared by two events maps to the first match; a code that
     * matches no listed event falls back to BLUETOOTH_EXCEPTION.
     */
    public static ExceptionType getExceptionType(int code) {
        return ConnectionEvent.GATT_RESOURCE_BLOCKING.getCode() == code ? ExceptionType.BLUETOOTH_UNAVAILIABLE : ConnectionEvent.FREQUENTLY_DISCONNECTED.getCode() == code ? ExceptionType.FREQUENTLY_DISCONNECT_EXCEPTION : (ConnectionEvent.CONNECT_FAILURE_WITH_SCAN_RESULT.getCode() == code || ConnectionEvent.CONNECT_FAILURE_WITHOUT_SCAN_RESULT.getCode() == code || ConnectionEvent.CONNECT_FAILURE.getCode() == code) ? ExceptionType.CONNECT_EXCEPTION : ConnectionEvent.ABNORMAL_DISCONNECTED.getCode() == code ? ExceptionType.ABNORMAL_DISCONNECT_EXCEPTION : ExceptionType.BLUETOOTH_EXCEPTION;
    }

    public static TimePeriod getTimePeriod(long startTime) {
        if (startTime == 0) {
            return TimePeriod.UNKNOWN;
        }
        TimePeriod period = TimePeriod.UNKNOWN;
        // Counts whole elapsed seconds, truncated. A start 90.9 s ago gives 90, which lands in
        // (60, 120] and yields PERIOD_120, and exactly 600 gives PERIOD_MAX. A start time in the
        // future gives a negative count that matches no branch, so the result stays UNKNOWN.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds >= 0 && seconds <= 5) {
            period = TimePeriod.PERIOD_5;
        } else if (seconds > 5 && seconds <= 60) {
            period = TimePeriod.PERIOD_60;
        } else if (seconds > 60 && seconds <= 120) {
            period = TimePeriod.PERIOD_120;
        } else if (seconds > 120 && seconds <= 300) {
            period = TimePeriod.PERIOD_300;
        } else if (seconds > 300 && seconds < 600) {
            period = TimePeriod.PERIOD_600;
        } else if (seconds >= 600) {
            period = TimePeriod.PERIOD_MAX;
        }
        return period;
    }
}
