/*
 * Describes a failed GATT connection with code GATT_CODE, a fixed description, and the
 * BluetoothGatt handle and status given by the caller; the setters return this for chaining.
 */
package ble.exception;

import android.bluetooth.BluetoothGatt;

public class GattConnectException extends BleException {

    private BluetoothGatt gatt;
    private int status;

    public GattConnectException(BluetoothGatt gatt, int status) {
        super(GATT_CODE, "Gatt Exception Occurred! ");
        this.gatt = gatt;
        this.status = status;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getStatus() {
        return status;
    }

    public GattConnectException setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
        return this;
    }

    public GattConnectException setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        // The label reads ConnectException rather than the class name, so logs show that word,
        // followed by the base text.
        return "ConnectException{" +
                "gattStatus=" + status +
                ", bluetoothGatt=" + gatt +
                "} " + super.toString();
    }
}
