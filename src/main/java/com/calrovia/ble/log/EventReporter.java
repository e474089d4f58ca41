package com.calrovia.ble.log;

import com.calrovia.ble.callback.log.level.LogLevel;

/**
 * Reports the SDK's events (device, kind, success, message, type), as BaseLogger.dispatchLog and the sessions send
 * them, to the SDK's log.
 */
public final class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String macAddress, LogLevel eventType, boolean success, String message, String type) {
        Logger2.log(this, macAddress + " " + eventType + (success ? "" : " failed") + ": " + message + (type == null ? "" : " [" + type + "]"), success ? 1 : 2);
    }
}
