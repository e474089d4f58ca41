/*
 * Extends the framework GATT callback with connection lifecycle hooks that pass the library's
 * BleDevice, plus a closing onFinish and an isActive flag on disconnect.
 */
package ble.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import ble.exception.BleException;

import com.clj.fastble.data.BleDevice;

@TargetApi(18)
public abstract class BleGattCallback extends BluetoothGattCallback {
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status);

    public abstract void onDisconnect(boolean isActive, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status);

    public abstract void onFinish();

    public abstract void onStartConnect(BleDevice bleDevice, BleException bleException);
}
