/*
 * Joins the GATT and scan callbacks in one type; onConnectStart defaults to a no-op, while
 * onConnectFail must be implemented.
 */
package ble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleGattHandler extends BleGattCallback implements BleCallback {
    public abstract void onConnectFail(BleDevice bleDevice);

    public void onConnectStart(BleDevice bleDevice) {
    }
}
