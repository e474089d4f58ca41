/*
 * Reacts to upgrade-worker events for an UpgradeCentre. A failed pairing restarts the upgrade scan
 * with a 120000 ms timeout. Packet events for a FirmwareUpgrader drop the address from the centre;
 * on success or failure, the device's worker and listener are torn down before the result is
 * reported. Progress events are logged at selected percentages and are always forwarded to the
 * device's listener.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.ResponseListener;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;
import com.calrovia.ble.upgrade2.FirmwareUpgrader;
import com.calrovia.ble.model.ScanMode;
import constant.UpgradeStatus;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

class UpgradeCallback extends BleEventListener {
    final UpgradeCentre owner;

    UpgradeCallback(UpgradeCentre owner) {
        this.owner = owner;
    }

    @Override
    public void onPairFailed(String macAddress) {
        // restart scanning for the devices to upgrade
        BleScanner.getInstance().reset();
        BleScanner.getInstance().setTimeout(120000, BleDeviceManager.UPGRADING);
        BleScanner.getInstance().startScan(ScanMode.SCAN_FOR_UPGRADE, owner.scanListener);
    }

    @Override
    public synchronized void onPacket(AbstractDeviceWorker worker, String macAddress, UpgradeStatus status, int progress) {
        if (worker != null && worker instanceof FirmwareUpgrader)
            owner.forgetAddress(macAddress);

        // The listener is fetched before the removal below, so the final result can still be
        // delivered to it.
        ResponseListener listener = owner.findListener(macAddress);
        /**
         * if the upgrade process complete or fail
         * the worker and listener will be removed
         */
        if (status == UpgradeStatus.UPGRADE_SUCCESS || status == UpgradeStatus.UPGRADE_FAILURE) {
            owner.dispatchLog(owner.createLog("remove upgrade worker and listener >> " + macAddress, 1));
            owner.removeWorker(macAddress);
            owner.removeListener(macAddress);
            if (worker != null) {
                worker.disconnect();
            }
            owner.cleanup();
        }
        owner.notifyResult(macAddress, listener, status, progress);
    }

    @Override
    public void onSessionProgress(String macAddress, int progress) {
        ResponseListener listener = owner.findListener(macAddress);
        if (listener == null) {
            owner.dispatchLog(owner.createLog("faield to call back upgrade progress,program exception...", 1));
            return;
        }
        // Logging happens only at 1%, at each positive multiple of 10 and at 99%, so a run from 0
        // to 100 logs at most 12 lines.
        if (progress == 1 || (progress > 0 && progress % 10 == 0) || progress == 99) {
            String message = "progress:" + progress + "%";
            owner.dispatchLog(owner.createInfoLog(macAddress, message, LogLevel.Upgrade_Message, null, true));
        }
        // Progress reaches the listener through onError on every call, whether or not it was
        // logged.
        listener.onError(progress);
    }
}
