package com.calrovia.ble.bean;

/**
 * Texts for the flag byte of a band's battery reading (Voltage): bit 0 low battery, bit 1 the device gives its own
 * percentage, bit 2 charging.
 */
public final class BleCommonModel {

    private BleCommonModel() {
    }

    public static String getRemindMessage(int flag) {
        StringBuilder text = new StringBuilder();
        if ((flag & 0x01) != 0) {
            text.append("low battery;");
        }
        if ((flag & 0x02) != 0) {
            text.append("percent from device;");
        }
        if ((flag & 0x04) != 0) {
            text.append("charging;");
        }
        // Each set bit appends its text with a trailing ';'. For example, 0x05 gives "low
        // battery;charging;", and 0 gives "normal".
        return text.length() == 0 ? "normal" : text.toString();
    }
}
