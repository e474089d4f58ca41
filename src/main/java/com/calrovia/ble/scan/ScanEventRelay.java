/*
 * Forwards scan listener events to the scanner's scanHandler: a non-null scan result is posted as
 * MSG_SCAN_RESULT with the results as obj, and onReady is posted as MSG_SCAN_FAILURE.
 */
package com.calrovia.ble.scan;

import android.os.Message;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.callback.BleEventListener;

class ScanEventRelay extends BleEventListener {

    final BleScanner scanner;

    ScanEventRelay(BleScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onRequest(BleScanResults results) {
        if (results == null) return;
        Message msg = scanner.scanHandler.obtainMessage();
        msg.arg1 = scanner.MSG_SCAN_RESULT;
        msg.obj = results;
        scanner.scanHandler.sendMessage(msg);
    }

    @Override
    public void onReady() {
        // onReady is reported to the handler as a scan failure, and nothing is posted when no
        // handler is set.
        if (scanner.scanHandler != null) {
            Message msg = scanner.scanHandler.obtainMessage();
            msg.arg1 = scanner.MSG_SCAN_FAILURE;
            scanner.scanHandler.sendMessage(msg);
        }
    }

}
