/*
 * Notification callback: setup success or failure, with each changed characteristic value arriving
 * as bytes.
 */
package ble.callback;

import ble.exception.BleException;

public abstract class NotifyCallback extends HandlerCallback {
    public abstract void onCharacteristicChanged(byte[] data);

    public abstract void onNotifyFailure(BleException bleException);

    public abstract void onNotifySuccess();
}
