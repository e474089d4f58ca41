/*
 * Dispatches each broadcast by its action string to one GattCallback method. The context and
 * intent are passed through unchanged, so the callback reads EXTRA_DATA and the characteristic tag
 * from the intent itself.
 */
package com.obletia.doctor.bluetooth.dortano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the broadcasts of the meters' BluetoothService (connected, disconnected, services discovered, data available)
 * to its GattCallback (DortanoBleManager).
 */
public class DortanoBroadcastReceiver extends BroadcastReceiver {

    public interface GattCallback {
        void onGattDisconnected(Context context, Intent intent);

        void onGattConnected(Context context, Intent intent);

        void onServicesDiscovered(Context context, Intent intent);

        void onDataAvailable(Context context, Intent intent);
    }

    private final GattCallback callback;

    public DortanoBroadcastReceiver(GattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with no action, or a receiver built with a null callback, are dropped.
        if (action == null || callback == null) return;
        switch (action) {
            // These literals must equal BluetoothService's ACTION_ constants character for
            // character; an event whose action differs never reaches the callback.
            case "com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_CONNECTED":
                callback.onGattConnected(context, intent);
                break;
            case "com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_DISCONNECTED":
                callback.onGattDisconnected(context, intent);
                break;
            case "com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_SERVICES_DISCOVERED":
                callback.onServicesDiscovered(context, intent);
                break;
            case "com.obletia.doctor.bluetooth.dortano.le.ACTION_DATA_AVAILABLE":
            // An intent whose action is the BLUETOOTH_UUID key is also treated as data, so both of
            // these actions reach onDataAvailable.
            case "com.obletia.doctor.bluetooth.dortano.le.BLUETOOTH_UUID":
                callback.onDataAvailable(context, intent);
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }
}
