package operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

/**
 * A BluetoothGattCallback that is also told when its gatt is created and of the connection's errors and messages.
 */
public abstract class GattCallbackBase extends BluetoothGattCallback {

    /**
     * Called once the gatt exists, with the device address it belongs to.
     */
    public abstract void onGattCreated(BluetoothGatt gatt, String address);

    /**
     * Errors and messages arrive as plain strings.
     */
    public abstract void onGattError(String error);

    public abstract void onGattMessage(String msg);
}
