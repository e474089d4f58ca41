/*
 * RSSI read callback whose success carries an index, a count and raw bytes, unlike RssiCallback's
 * single int.
 */
package ble.callback;

import ble.exception.BleException;

public abstract class ReadRssiCallback extends HandlerCallback {
    public abstract void onReadRssiFailure(BleException bleException);

    public abstract void onReadRssiSuccess(int index, int count, byte[] data);
}
