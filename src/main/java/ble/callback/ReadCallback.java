/*
 * Read result callback: the bytes read on success, or a BleException.
 */
package ble.callback;

import ble.exception.BleException;

public abstract class ReadCallback extends HandlerCallback {
    public abstract void onReadFailure(BleException bleException);

    public abstract void onReadSuccess(byte[] data);
}
