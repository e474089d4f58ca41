/*
 * Handles expiry of the scan timer for upgrade scanning. When Bluetooth is on, a scan is active,
 * an upgrade listener exists, the scanner is in upgrade mode and upgradeTimeout is positive, it
 * logs a timeout and calls the listener's onReady.
 */
package com.calrovia.ble.scan;

import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.manager.BluetoothController;
import com.calrovia.ble.model.ScanMode;

class ScanTimeoutTask implements Runnable {

    final  BleScanner scanner;

    ScanTimeoutTask(BleScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        // If any of these three checks fails, an error is logged whatever the scan mode; once they
        // pass, a mode other than upgrade returns silently.
        if (!BluetoothController.getInstance().isBluetoothEnabled()||  !scanner.isScanActive() || scanner.upgradeListener == null) {
            scanner.dispatchLog(scanner.createErrorLog(null, "no permission to callback upgrading scan timeout", LogLevel.Scan_Message, null, true));
            return;
        }
        if (ScanMode.SCAN_FOR_UPGRADE == scanner.scanMode) {
            if (scanner.upgradeTimeout > 0) {
                String message = "no scan results about upgrade device broadcast....";
                scanner.dispatchLog(scanner.createErrorLog(null, message, LogLevel.Scan_Timeout, null, false));
                scanner.upgradeListener.onReady();
            }
        }
    }

}
