package com.calrovia.ble.bean;

/**
 * The measurement status field (uint16, little-endian) of a blood-pressure measurement (flags: body movement, cuff
 * fit, irregular pulse, pulse rate range, measurement position), shown as hex.
 */
public class BloodPressureStatus implements java.io.Serializable {

    private final int value;

    public BloodPressureStatus(byte[] status) {
        // Needs at least two bytes, low byte first. For example, {0x05, 0x01} gives 0x0105, shown
        // as "105".
        value = (status[0] & 0xff) | ((status[1] & 0xff) << 8);
    }

    @Override
    public String toString() {
        return "BloodPressureStatus{" + Integer.toHexString(value) + "}";
    }
}
