/*
 * Turns start and end time strings into hour and minute numbers through CommandEncoder, and marks
 * the range invalid when any part falls outside the accepted bounds. The object has no setters, so
 * its values stay as parsed.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.command.CommandEncoder;

public class DetectionTimeRange {

    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    private boolean invalid = false;

    public DetectionTimeRange(String startTime, String endTime) {

        startHour = CommandEncoder.parseHour(startTime);
        startMinute = CommandEncoder.parseMinute(startTime);
        endHour = CommandEncoder.parseHour(endTime);
        endMinute = CommandEncoder.parseMinute(endTime);
        // The parsed values are kept even when invalid is set, so callers must check isInvalid
        // before using them.
        if (isInvalidHour(startHour) || isInvalidHour(endHour) || isInvalidMinute(startMinute) || isInvalidMinute(endMinute)) {

            invalid = true;
        }
    }

    private boolean isInvalidHour(int value) {
        // Accepts 0 through 24 inclusive, so 24 passes while 25 or -1 sets invalid; minutes below
        // likewise accept 0 through 60.
        if (value < 0 || value > 24) {
            return true;
        }
        return false;
    }

    private boolean isInvalidMinute(int value) {
        if (value < 0 || value > 60) {
            return true;
        }
        return false;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public boolean isInvalid() {
        return invalid;
    }

}
