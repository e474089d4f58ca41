/*
 * Reports a device string with a connecting flag; passed to BleManager.subscribeDevice.
 */
package com.calrovia.ble;

public interface StateListener {

    void onStateChanged(String device, boolean isConnecting);
}
