package com.calrovia.ble.bean.kchiing;

/**
 * Kinds of reminder pushed to a band; the value goes in the high nibble of the reminder header (KReminder.buildHeader).
 */
public enum ReminderType {
    /**
     * The value must fit a 4-bit nibble, 0 to 15.
     */
    Appointment(1),
    Message(2);

    private final int value;

    ReminderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
