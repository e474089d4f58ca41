package com.calrovia.ble.bean;

/**
 * A measurement handed to a ResultListener: the device it came from and the parsed reading.
 */
public class MeasurementRecord {

    private String macAddress;
    private Object data;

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
