/*
 * Handles the upgrade scan's timeout and its scan results for an UpgradeCentre. When the timeout
 * fires, each pending address whose worker is missing or not connected is failed. Its listener and
 * worker are removed, and a failure is reported with progress 15. The scanner is then stopped and
 * reset if no scans remain active. Scan results that carry an address are passed to the centre.
 */
package com.calrovia.ble.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.calrovia.ble.ResponseListener;
import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;
import constant.ConnectionState;
import constant.UpgradeStatus;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

class UpgradeTimeoutHandler extends BleEventListener {

    final UpgradeCentre owner;

    UpgradeTimeoutHandler(UpgradeCentre owner) {
        this.owner = owner;
    }

    @Override
    public void onReady() {
        if (owner.pendingListeners == null && owner.pendingListeners.size() == 0)
            return;

        Set<String> keys = owner.pendingListeners.keySet();
        // Addresses are gathered first and handled after the loop, so the pending map is not
        // changed while its key set is being iterated.
        List<String> keysToRemove = new ArrayList<>();
        for (String key : keys) {

            AbstractDeviceWorker worker = owner.findWorker(key);
            //upgrade fail
            if (worker == null || ConnectionState.CONNECTED_SUCCESS != worker.getConnectionState()) {
                ResponseListener listener = owner.pendingListeners.get(key);
                if (listener != null) {
                    owner.dispatchLog(owner.createDebugLog(key, "failed to upgrade device,scan timeout...", LogLevel.Upgrade_Message, null, true));
                    keysToRemove.add(key);
                }
            }
        }
        if (keysToRemove.size() > 0) {
            for (String key : keysToRemove) {
                // The listener returned by the removal is the one that receives the failure
                // report.
                ResponseListener listener = owner.removeListener(key);
                owner.removeWorker(key);
                owner.notifyResult(key, listener, UpgradeStatus.UPGRADE_FAILURE, 15);
            }
        }

        if (owner.activeScans == null || owner.activeScans.size() == 0) {
            owner.dispatchLog(owner.createDebugLog(null, "cancel upgrade scan timeout...", LogLevel.Scan_Message, null, true));
            BleScanner.getInstance().stopScan();
            BleScanner.getInstance().reset();
        }
    }

    @Override
    public void onRequest(BleScanResults result) {
        if (result != null && result.getAddress() != null) {
            owner.handleScanResult(result);
        }
    }
}
