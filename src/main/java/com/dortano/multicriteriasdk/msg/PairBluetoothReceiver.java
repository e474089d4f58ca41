/*
 * Answers each pairing-request broadcast by confirming the pairing and setting the pin field's
 * value on the requesting device through reflection helpers.
 */
package com.dortano.multicriteriasdk.msg;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.ReflectUtils;

public class PairBluetoothReceiver extends BroadcastReceiver {
    private final String TAG = PairBluetoothReceiver.class.getSimpleName();
    String pin = "1234";
    String backUpPin = "0000";
    private int pairingRequestCount = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // The action is compared with a literal string, and other actions are ignored.
        if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
            LogUtils.error("action2=", action);
            pairingRequestCount++;
            try {
                ReflectUtils.setPairingConfirm(device.getClass(), device, true);
                // abortBroadcast stops this ordered broadcast from reaching lower-priority
                // receivers. Any exception from the reflective calls is only printed.
                abortBroadcast();
                int parity = pairingRequestCount % 2;
                ReflectUtils.setPin(device.getClass(), device, pin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
