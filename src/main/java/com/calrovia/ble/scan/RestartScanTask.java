/*
 * Asks the scanner's handler to restart scanning by posting MSG_RESTART_SCAN, but only when the
 * handler exists and Bluetooth is enabled; otherwise the run does nothing.
 */
package com.calrovia.ble.scan;

import android.os.Message;

import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.manager.BluetoothController;

class RestartScanTask implements Runnable {

    final  BleScanner scanner;

    RestartScanTask(BleScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.scanHandler != null && BluetoothController.getInstance().isBluetoothEnabled()) {
            // The pause time is divided by 1000 before it is logged with an "s" suffix.
            Logger2.log(this, "restart scan,pauses time:" + scanner.getPauseTime() / 1000 + " s", 2);
            Message msg = scanner.scanHandler.obtainMessage();
            msg.arg1 = scanner.MSG_RESTART_SCAN;
            scanner.scanHandler.sendMessage(msg);
        }
    }

}
