/*
 * Listener for BleManager.uploadFile: onResult carries an UpgradeStatus and progress for an
 * address, and onError carries an int code.
 */
package com.calrovia.ble;

import constant.UpgradeStatus;

public interface ResponseListener {

    void onResult(String address, UpgradeStatus status, int progress);

    void onError(int code);
}
