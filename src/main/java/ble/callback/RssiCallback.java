/*
 * RSSI callback: the signal value as an int, or a BleException.
 */
package ble.callback;

import ble.exception.BleException;

public abstract class RssiCallback extends HandlerCallback {
    public abstract void onRssiFailure(BleException bleException);

    public abstract void onRssiSuccess(int rssi);
}
