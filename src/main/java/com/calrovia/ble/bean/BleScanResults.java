/*
 * Holds one Bluetooth LE scan hit as a plain mutable bean: the device handle, its name and
 * address, the raw advertisement bytes and the signal strength, each set through its setter and
 * read back unchanged.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

public class BleScanResults {
    private BluetoothDevice device;
    private String name;
    private String address;
    private byte[] scanRecord;
    private int rssi;


    public String getAddress() {
        return address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * The array is kept by reference, not copied, so later writes to the caller's array show
     * through getScanRecord.
     */
    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a signed decimal, and a null record prints as null.
        return "BleScanResults [device=" + device + ", name=" + name + ", address=" + address + ", scanRecord="
                + Arrays.toString(scanRecord) + ", rssi=" + rssi + "]";
    }
}
