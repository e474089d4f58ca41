/*
 * Indicate result callback: failure with a BleException, or success with an int value.
 */
package ble.callback;

import ble.exception.BleException;

public abstract class IndicateCallback extends HandlerCallback {
    public abstract void onIndicateFailure(BleException bleException);

    public abstract void onIndicateSuccess(int value);
}
