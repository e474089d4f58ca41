/*
 * Routes each broadcast to one ReceiverCallback method by matching its action against four fixed
 * strings. The context and intent are passed through unchanged, so the callback reads extras such
 * as the hex payload itself.
 */
package com.obletia.doctor.bluetooth.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the broadcasts of BPBluetoothService (connected, disconnected, services discovered, data
 * available) to its ReceiverCallback.
 */
public class BPBroadcastReceiver extends BroadcastReceiver {

    public interface ReceiverCallback {
        void onConnected(Context context, Intent intent);

        void onDisconnected(Context context, Intent intent);

        void onDataAvailable(Context context, Intent intent);

        void onServicesDiscovered(Context context, Intent intent);
    }

    private final ReceiverCallback callback;

    public BPBroadcastReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action, or a receiver built with a null callback, is ignored.
        if (action == null || callback == null) return;
        switch (action) {
            // These literals must equal the ACTION_ constants BPBluetoothService broadcasts; any
            // mismatch means the event never reaches the callback.
            case "com.obletia.doctor.press.le.ACTION_GATT_CONNECTED":
                callback.onConnected(context, intent);
                break;
            case "com.obletia.doctor.press.le.ACTION_GATT_DISCONNECTED":
                callback.onDisconnected(context, intent);
                break;
            case "com.obletia.doctor.press.le.ACTION_GATT_SERVICES_DISCOVERED":
                callback.onServicesDiscovered(context, intent);
                break;
            case "com.obletia.doctor.press.le.ACTION_DATA_AVAILABLE":
                callback.onDataAvailable(context, intent);
                break;
            // Other actions have no effect.
            default:
                break;
        }
    }
}
