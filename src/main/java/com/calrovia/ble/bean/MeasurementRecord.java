package com.calrovia.ble.bean;

/**
 * A record handed to a ResultListener: the device it came from and the parsed reading, or (from GattEventHandler) a
 * connection event of a device, whose code is the data and whose name and model tell the device.
 */
public class MeasurementRecord {

    private String macAddress;
    private Object data;
    private String deviceName;
    private String deviceModel;

    /**
     * For a reading: set the address and the parsed data afterwards.
     */
    public MeasurementRecord() {
    }

    /** A connection event (ConnectionEvent's value) of the named device. */
    public MeasurementRecord(int eventCode, String deviceName, String deviceModel) {
        // The code is boxed into data as an Integer; macAddress stays null with this constructor.
        this.data = eventCode;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
