package com.calrovia.ble.bean.kchiing;

import java.util.EnumSet;
import java.util.Set;

import constant.Weekday;

/**
 * On which weekdays a reminder repeats; sent as the repeat-setting item (tag 0xA9, length 1, one bit a day, Monday
 * in bit 0).
 */
public class RepeatSetting {

    /**
     * An EnumSet, so a day given twice counts once.
     */
    private final Set<Weekday> days = EnumSet.noneOf(Weekday.class);

    public RepeatSetting(Set<Weekday> days) {
        if (days != null) {
            this.days.addAll(days);
        }
    }

    public byte[] toBytes() {
        int bits = 0;
        for (Weekday day : days) {
            // Bit is the ordinal, so ordinals 0 and 2 give 0b101.
            bits |= 1 << day.ordinal();
        }
        return new byte[]{(byte) KReminder.TAG_REPEAT_SETTING, 1, (byte) bits};
    }
}
