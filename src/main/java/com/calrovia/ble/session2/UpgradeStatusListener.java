/*
 * Relays upgrade progress from the upgrade worker to a PedometerSyncSession's upgradeCallback. On
 * a terminal status, success or failure, it first clears the session's upgrade file, resets
 * progress and stores the status. If upgradeReconnect was set, it clears that flag and calls
 * retryConnect once. Other statuses are only forwarded.
 */
package com.calrovia.ble.session2;

import com.calrovia.ble.ResponseListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import constant.UpgradeStatus;

class UpgradeStatusListener implements ResponseListener {

    final PedometerSyncSession owner;

    UpgradeStatusListener(final PedometerSyncSession owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String mac, UpgradeStatus status, int progress) {
        if (UpgradeStatus.UPGRADE_FAILURE == status || UpgradeStatus.UPGRADE_SUCCESS == status) {
            String text = "upgrade status change from upgrade worker >> " + status;
            owner.dispatchLog(owner.createDebugLog(owner.deviceAddress, text, LogLevel.Upgrade_Message, null, true));
            owner.upgradeFile = null;
            owner.upgradeStatus = status;
            owner.upgradeProgress = 0;
            if (owner.upgradeReconnect) {
                owner.upgradeReconnect = false;
                owner.retryConnect();
            }
        }
        // Forwarding happens for every status, after the reset above.
        if (owner.upgradeCallback != null) {
            owner.upgradeCallback.onResult(mac, status, progress);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (owner.upgradeCallback != null) {
            owner.upgradeCallback.onError(errorCode);
        }
    }
}
