/*
 * Ends pairing when run. If Bluetooth is off, it reports FAILED_BLUETOOTH_CLOSE and returns at
 * once. Otherwise it reports TIMEOUT, removes any pending reconnectTask, and ends the flow with
 * CancelReason.CANCEL.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.manager.BluetoothController;
import model.CancelReason;

class TimeoutTask implements Runnable {

    final DevicePairingConnection protocol;

    TimeoutTask(DevicePairingConnection connection) {
        protocol = connection;
    }

    @Override
    public void run() {
        if (!BluetoothController.getInstance().isBluetoothEnabled()) {
            protocol.notifyPairResult(protocol.deviceInfo, ResultCode.FAILED_BLUETOOTH_CLOSE);
            return;
        }

        protocol.notifyPairResult(protocol.deviceInfo, ResultCode.TIMEOUT);
        protocol.handler.removeCallbacks(protocol.reconnectTask);
        protocol.endFlow(CancelReason.CANCEL);
    }

}
