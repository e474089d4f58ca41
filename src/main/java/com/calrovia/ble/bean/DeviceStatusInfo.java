/*
 * Collects the optional values the phone sends back to a device, plus the flags telling which of
 * packet size, UTC time, time offset and date the device asked for. Boxed Integer fields stay null
 * until set, and each has... test lets an encoder send only the fields present.
 */
package com.calrovia.ble.bean;

/**
 * The phone's answer to a device's init request (CommandEncoder.buildInitResponseCommand): optional fields, each sent
 * only when set (has...).
 */
public class DeviceStatusInfo {

    /**
     * Boxed so that null means not set; each getter unboxes, so calling it while its has... test
     * is false throws NullPointerException.
     */
    private Integer batteryLevel;
    private Integer version;
    private Integer timeZone;
    private Integer deviceInfoValue;
    private Integer serialNumber;
    private Integer flashAddress;
    /**
     * Five slots that read 0 until filled; getFlashValue1 to getFlashValue5 read indexes 0 to 4.
     */
    private int[] flashValues = new int[5];
    private int packetSize;
    private int utcTime;
    private int[] dateTime;
    /** What a device's init request asks for: bit 0 packet size, bit 1 UTC time, bit 2 time offset, bit 3 date. */
    private int requestFlags;

    public void setRequestFlags(int requestFlags) {
        this.requestFlags = requestFlags;
    }

    /**
     * Example: flags 0x0B (binary 1011) make needsPacketSize, needsUtcTime and needsDateTime true
     * and needsTimeOffset false.
     */
    public boolean needsPacketSize() {
        return (requestFlags & 0x01) != 0;
    }

    public boolean needsUtcTime() {
        return (requestFlags & 0x02) != 0;
    }

    public boolean needsTimeOffset() {
        return (requestFlags & 0x04) != 0;
    }

    public boolean needsDateTime() {
        return (requestFlags & 0x08) != 0;
    }

    public boolean hasBattery() {
        return batteryLevel != null;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean hasVersion() {
        return version != null;
    }

    public int getVersion() {
        return version;
    }

    public boolean hasTimeZone() {
        return timeZone != null;
    }

    public int getTimeZone() {
        return timeZone;
    }

    /** The phone's time zone in the devices' form (BleDescriptions.getTimeOffset). */
    public void setTimeOffset(int offset) {
        // Fills the field hasTimeZone tests, so afterwards hasTimeZone is true and getTimeZone
        // returns this offset.
        this.timeZone = offset;
    }

    public boolean hasDeviceInfo() {
        return deviceInfoValue != null;
    }

    public int getDeviceInfoValue() {
        return deviceInfoValue;
    }

    public boolean hasSerial() {
        return serialNumber != null;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public boolean hasFlashInfo() {
        return flashAddress != null;
    }

    public int getFlashAddress() {
        return flashAddress;
    }

    public int getFlashValue1() {
        return flashValues[0];
    }

    public int getFlashValue2() {
        return flashValues[1];
    }

    public int getFlashValue3() {
        return flashValues[2];
    }

    public int getFlashValue4() {
        return flashValues[3];
    }

    public int getFlashValue5() {
        return flashValues[4];
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public void setUtcTime(int utcTime) {
        this.utcTime = utcTime;
    }

    /**
     * Kept in argument order year, month, day, hour, minute, second, stored as given with no range
     * check; dateTime stays null until this is called.
     */
    public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        this.dateTime = new int[]{year, month, day, hour, minute, second};
    }
}
