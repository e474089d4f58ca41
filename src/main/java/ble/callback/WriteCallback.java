/*
 * Write result callback with separate success, failure and finish hooks; success receives a byte
 * array.
 */
package ble.callback;

import ble.exception.BleException;

public abstract class WriteCallback extends HandlerCallback {
    public abstract void onWriteFailure(BleException bleException);

    public abstract void onWriteFinish();

    public abstract void onWriteSuccess(byte[] data);
}
