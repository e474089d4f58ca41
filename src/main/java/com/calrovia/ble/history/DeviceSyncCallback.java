/*
 * Handles two listener events for the session manager. On initialization it starts at most one
 * device connection, and when a session device is reported it posts that device to the manager's
 * message handler. Device selection walks the pending list first and then the full device map. It
 * skips any device that already has a session, and it stops scanning just before the single
 * connection it starts. Both methods are synchronized on this listener.
 */
package com.calrovia.ble.history;

import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.scan.BleScanner;

import java.util.Map;

class DeviceSyncCallback extends BleEventListener {

    final  BleSessionManager manager;

    DeviceSyncCallback(BleSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public synchronized void onInit() {
        if (manager.deviceMap != null && manager.deviceMap.size() != 0) {
            // Returns early when BleManager reports a connection in progress for the device map,
            // so a new attempt is not started on top of it.
            if (BleManager.isConnecting(manager.deviceMap)) return;

            if (manager.pendingDevices != null && manager.pendingDevices.size() > 0) {

                for (LsDeviceInfo info : manager.pendingDevices) {
                    if (info == null) continue;
                    // A pending device is used only if the manager still lists it as enabled by
                    // MAC and has no session for its broadcast ID.
                    if (manager.getEnabledDevice(info.getMacAddress()) == null) continue;
                    if (manager.hasSession(info.getBroadcastId())) continue;
                    BleScanner.getInstance().stopScan();

                    manager.connectDevice(info, manager.dataCallback);
                    return;
                }
            }

            // Fallback when no pending device qualified: the first map entry that BleManager says
            // can connect and has no session is used.
            for (Map.Entry<String, LsDeviceInfo> entry : manager.deviceMap.entrySet()) {
                LsDeviceInfo info = entry.getValue();

                if (!BleManager.getInstance().canConnect(info)) continue;
                if (manager.hasSession(info.getBroadcastId())) continue;
                BleScanner.getInstance().stopScan();

                manager.connectDevice(info, manager.dataCallback);
                return;
            }
        }

    }

    @Override
    public synchronized void onSessionDevice(String mac, LsDeviceInfo info) {
        if (info == null || mac == null) return;
        Message msg = manager.messageHandler.obtainMessage();
        // SessionHandler dispatches on arg1, so the SESSION_DEVICE code routes this device to
        // handleSessionDevice on the handler's looper.
        msg.arg1 = manager.SESSION_DEVICE;

        msg.obj = info;
        manager.messageHandler.sendMessage(msg);
    }

}
