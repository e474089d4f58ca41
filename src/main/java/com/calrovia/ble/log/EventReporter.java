package com.calrovia.ble.log;

import com.calrovia.ble.callback.log.level.LogLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reports the SDK's events (device, kind, success, message, type), as BaseLogger.dispatchLog and the sessions send
 * them, to the SDK's log. Each report is a LogInfo run through a LogTask: the events that tell what became of a
 * device (abnormal disconnects, reconnects, pairing results, upgrades, timeouts) are the target events, logged at
 * once and kept in the recent-events list; the others are only logged.
 */
public final class EventReporter {

    /**
     * One reporter for the SDK, so every caller feeds the same recent-events list.
     */
    private static final EventReporter INSTANCE = new EventReporter();
    private static final int MAX_KEPT = 100;

    private final List<LogInfo> recent = new ArrayList<>();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String macAddress, LogLevel eventType, boolean success, String message, String type) {
        LogInfo info = new LogInfo();
        info.setMacAddress(macAddress);
        info.setEventType(eventType);
        info.setSuccess(success);
        info.setMessage(message);
        info.setType(type);
        info.setTimestamp(System.currentTimeMillis());
        // The save flag follows isTargetEvent, so saving and the target list always agree on which
        // kinds count.
        info.setSaveFile(isTargetEvent(eventType));
        // run() is a plain call: the report is handled on the caller's thread before report
        // returns.
        new LogTask(this, eventType, macAddress, info).run();
    }

    boolean isTargetEvent(LogLevel eventType) {
        // A report without an event type counts as another event, never a target one.
        if (eventType == null) {
            return false;
        }
        switch (eventType) {
            case Abnormal_Disconnect:
            case Reconnect_Message:
            case Pair_Results:
            case Upgrade_Message:
            case Connect_Timeout:
            case Program_Exception:
                return true;
            default:
                return false;
        }
    }

    void handleTargetEvent(String tag, LogInfo info) {
        synchronized (recent) {
            recent.add(info);
            // Capped at MAX_KEPT: the 101st report drops the oldest, so the list keeps the newest
            // 100.
            if (recent.size() > MAX_KEPT) {
                recent.remove(0);
            }
        }
        // Printed outside the lock; successes go out at level 1, failures at level 2.
        Logger2.log(this, describe(tag, info), info.isSuccess() ? 1 : 2);
    }

    void handleOtherEvent(String tag, LogInfo info) {
        Logger2.log(this, describe(tag, info), 3);
    }

    /** The target events reported lately, oldest first. */
    public List<LogInfo> getRecentEvents() {
        synchronized (recent) {
            // A copy taken under the lock, so later reports never change the list the caller
            // holds.
            return Collections.unmodifiableList(new ArrayList<>(recent));
        }
    }

    private static String describe(String tag, LogInfo info) {
        // Example: tag "AA", Pair_Results, failed, message "timeout", no type gives "AA
        // Pair_Results failed: timeout".
        return tag + " " + info.getEventType() + (info.isSuccess() ? "" : " failed") + ": " + info.getMessage()
                + (info.getType() == null ? "" : " [" + info.getType() + "]");
    }
}
