/*
 * Outcome codes passed to notifyPairResult and abortFlow by this package.
 */
package com.calrovia.ble.connection.standard;

enum ResultCode {
    DEFAULT,
    REGISTER_FAIL,
    SUCCESS,
    FAIL,
    TIMEOUT,
    FAILED_USER_CANCEL,
    FAILED_BLUETOOTH_CLOSE,

}
