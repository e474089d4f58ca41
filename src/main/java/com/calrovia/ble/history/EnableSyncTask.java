/*
 * Pauses or resumes measured-data syncing for a list of device keys, depending on the service type
 * it was built with. With CALL_SERVICE it adds each normalized MAC address to the manager's paused
 * list. With ALL, and only if something is paused, it clears that list and re-enables measured
 * data on each key's PedometerSyncSession. Any other service type, or ALL with nothing paused,
 * does nothing.
 */
package com.calrovia.ble.history;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.session2.PedometerSyncSession;

import java.util.List;

import constant.GattServiceType;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

class EnableSyncTask implements Runnable {

    final  BleSessionManager manager;
    final GattServiceType syncMode;
    final List deviceKeys;

    EnableSyncTask(BleSessionManager manager, GattServiceType syncMode, List deviceKeys) {
        this.manager = manager;
        this.syncMode = syncMode;
        this.deviceKeys = deviceKeys;
    }

    @Override
    public void run() {
        if (GattServiceType.CALL_SERVICE == syncMode) {
            for (Object object : deviceKeys) {
                // Keys that formatMacAddress turns into null are skipped; the contains check keeps
                // the paused list free of duplicates.
                String mac = BleDescriptions.formatMacAddress((String)object);
                if (mac == null) continue;
                if (!manager.pausedSyncDevices.contains(mac)) manager.pausedSyncDevices.add(mac);
            }
            return;
        }

        if (manager.pausedSyncDevices.size() <= 0) return;
        if (GattServiceType.ALL != syncMode) return;

        // The whole paused list is cleared, not only the entries for the given keys.
        manager.pausedSyncDevices.clear();

        for (Object object : deviceKeys) {
            AbstractDeviceWorker session = manager.getSession((String)object);
            if (session != null && session instanceof PedometerSyncSession) {
                ((PedometerSyncSession) session).enableMeasuredData();
            } else {
                // A key with no session, or with a session that is not a PedometerSyncSession, is
                // only logged as a warning.
                String message = "failed to enable data syncing  >> " + session + "; key=" + object;
                manager.dispatchLog(manager.createErrorLog(null, message, LogLevel.Warning_Message, null, true));
            }
        }
    }

}
