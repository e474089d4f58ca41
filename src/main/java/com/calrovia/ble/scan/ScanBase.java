/*
 * Holds the arg1 message codes that scan messages are tagged with, plus the two key strings
 * rssiKey and recordKey.
 */
package com.calrovia.ble.scan;

import com.calrovia.ble.callback.BleHandler;

public abstract class ScanBase extends BleHandler {

    final int MSG_RESTART_SCAN = 0x01, MSG_CLEAR_SCAN = 0x02, MSG_SCAN_RESULT = 0x03, MSG_SCAN_FAILURE = 0x04, MSG_NO_RESPONSE = 0x05;
    final String rssiKey = "kScanRssi", recordKey = "kScanRecord";

}
