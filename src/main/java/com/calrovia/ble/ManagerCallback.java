/*
 * Holds its DevicePushSender owner and adds nothing else to BlockOps.
 */
package com.calrovia.ble;

class ManagerCallback extends BlockOps {
    final DevicePushSender owner;

    ManagerCallback(DevicePushSender owner) {
        this.owner = owner;
    }
}
