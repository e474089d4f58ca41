/*
 * Runs scan control on the given looper, dispatching on the arg1 codes defined in ScanBase. It
 * shares restartCount, scanStatus, scannedAddresses and the scan timer with BleScanner. A restart
 * resets the address list, stops any running scan, re-arms the timer and starts scanning. Results
 * go to the upgrade listener in upgrade mode, and are otherwise recorded and passed to
 * handleScanResult. Failure and no-response messages schedule another restart only on positive
 * even restart counts.
 */
package com.calrovia.ble.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.callback.log.level.LogLevel;

import java.util.ArrayList;

import com.calrovia.ble.model.ScanMode;

class ScanHandler extends Handler {

    final  BleScanner scanner;

    public ScanHandler(BleScanner scanner, Looper looper) {
        super(looper);
        this.scanner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) return;
        int action = msg.arg1;

        if (action == scanner.MSG_RESTART_SCAN) {
            // Only sync mode counts restarts and moves scanStatus from 0 to 1.
            if (ScanMode.SCAN_FOR_SYNC == scanner.scanMode) {
                if (scanner.scanStatus == 0) {
                    scanner.scanStatus = 1;
                }
                scanner.restartCount++;
            }
            // A fresh list on each restart means scanned addresses are tracked per scan cycle.
            scanner.scannedAddresses = new ArrayList<String>();
            if (BleScanner.getInstance().isScanning()) {
                BleScanner.getInstance().stopScan();
            }
            // The old timer is cancelled before the new one starts, so an earlier timeout does not
            // stay armed alongside it.
            scanner.cancelScanTimer();
            scanner.scanStarted = true;
            scanner.startScanTimer();
            BleScanner.getInstance().startScan(scanner.scanCallback);
        } else if (action == scanner.MSG_CLEAR_SCAN) {

            scanner.scannedAddresses = new ArrayList<String>();
            scanner.cancelScanTimer();
            BleScanner.getInstance().stopScan();
        } else if (action == scanner.MSG_SCAN_RESULT) {
            Object object = msg.obj;
            if (object == null) return;
            BleScanResults results = (BleScanResults) object;
            if (results.getDevice() == null || results.getDevice().getAddress() == null) return;
            // Name and address are copied from the device onto the result; results without a
            // device or address were already dropped.
            results.setName(results.getDevice().getName());

            results.setAddress(results.getDevice().getAddress());
            // In upgrade mode, results bypass the address list and handleScanResult entirely.
            if (ScanMode.SCAN_FOR_UPGRADE == scanner.scanMode) {

                if (scanner.upgradeListener != null) {
                    scanner.upgradeListener.onRequest(results);
                }
                return;
            }

            // Each address is recorded once; the no-response branch treats a non-empty list as
            // proof that something was heard.
            if (scanner.scannedAddresses != null && !scanner.scannedAddresses.contains(results.getAddress())) {
                scanner.scannedAddresses.add(results.getAddress());
            }
            scanner.handleScanResult(results);
        } else if (action == scanner.MSG_SCAN_FAILURE) {
            // only every second failed restart is reported and rescheduled
            if (scanner.restartCount > 0 && (scanner.restartCount % 2 == 0)) {
                // With restartCount 2 or 4 this logs and reschedules; with 0, 1 or 3 nothing
                // happens.
                String message = "failed to start scan has exception...." + scanner.restartCount;
                scanner.dispatchLog(scanner.createDebugLog(null, message, LogLevel.Warning_Message, null, true));
                scanner.scheduleRestartScan();
            }
        } else if (action == scanner.MSG_NO_RESPONSE) {
            if (scanner.upgradeListener != null) {
                // Rescheduling needs an upgrade listener, an empty address list, an active scan
                // and a positive even restartCount; for example, 2 restarts with nothing heard
                // logs and reschedules.
                if (scanner.scannedAddresses.size() > 0) return;
                if (!scanner.isScanActive() || scanner.restartCount <= 0 || (scanner.restartCount % 2 != 0)) return;
                String message = "no scan response=" + scanner.restartCount;
                scanner.dispatchLog(scanner.createDebugLog(null, message, LogLevel.Scan_Message, null, true));
                scanner.scheduleRestartScan();
            }
        }
    }

}
