/*
 * Turns pairing-session events from the BLE layer into messages on the owner PairCentre's handler,
 * or settles a device directly when its pairing or configuration ends. Most callbacks pack the
 * mac, device info or data into a Message and post it, with arg1 choosing one of the owner's
 * message kinds. The two completion callbacks, onSessionRecord and onDeviceRecord, notify the
 * device's registered DeviceCallback and clear the device. They also disconnect its pairing worker
 * and drop it from pendingDevices, setting the owner to FREE once none remain.
 */
package com.calrovia.ble.device;

import android.os.Bundle;
import android.os.Message;

import com.calrovia.ble.DeviceCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.session.BleSessionManager;

import java.util.List;

import constants.ConfigKey;
import model.ConfigResult;
import constant.ManagerState;
import constant.PairingMode;
import model.ProtocolType;
import constant.UserInfoResult;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

class PairingCallback extends BleEventListener {

    /**
     * Holds the handler, pending-device map and callback lookup that these events use.
     */
    final PairCentre owner;

    PairingCallback(PairCentre owner) {
        this.owner = owner;
    }

    @Override
    public void onSessionList(String mac, List list) {
        // The list is sent together with its mac, so one USER_LIST message carries both.
        MeasurementData data = new MeasurementData();
        data.setMacAddress(mac);
        data.setDataList(list);
        Message msg = owner.handler.obtainMessage();
        msg.obj = data;
        msg.arg1 = owner.USER_LIST;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onSessionRecord(String mac, ConfigKey key, int progress) {
        DeviceCallback cb = owner.findCallback(mac);
        if (cb != null) {
            // Only these two keys reach the callback; any other key still clears the device and
            // its worker below.
            if (ConfigKey.CLEAR_USER_RECORDS == key) {
                cb.onDeviceStatus(mac, progress);
            } else if (ConfigKey.UPDATE_DEVICE_UNIT == key) {
                cb.onProgress(mac, progress);
            }
            // Cleanup runs only when a callback was found; otherwise only a log entry is written.
            owner.clearDevice(mac);
            AbstractDeviceWorker pairingTask = owner.findPairingTask(mac);
            if (pairingTask != null) {
                pairingTask.disconnect();
                // Removal here depends on a worker existing, unlike onDeviceRecord, which removes
                // the mac regardless.
                owner.pendingDevices.remove(mac);
            }
        } else {
            owner.dispatchLog(owner.createLog("failed to return paired results,is null...",1));
        }
        // Checked even when no callback was found, so the manager goes FREE once no device is
        // pending.
        if (owner.pendingDevices == null || owner.pendingDevices.size() == 0) {
            owner.setState(ManagerState.FREE,"on paired results");
        }
    }

    @Override
    public void onSessionError(String mac, PairingMode pairingMode) {
        Message msg = owner.handler.obtainMessage();
        // The mac and the mode's integer value travel in a Bundle under the owner's keys rather
        // than in obj.
        Bundle data = new Bundle();
        data.putString(owner.DEVICE_MAC_KEY, mac);
        data.putInt(owner.PAIRING_MODE_KEY, pairingMode.getValue());
        msg.setData(data);
        msg.arg1 = owner.PAIRING_REQUEST;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onSessionStart(String mac) {
        Message msg = owner.handler.obtainMessage();
        msg.obj = mac;
        msg.arg1 = owner.PAIR_CONFIRM;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onDeviceError(LsDeviceInfo deviceInfo, String mac, UserInfoResult result) {
        if (deviceInfo == null) {
            owner.dispatchLog(owner.createDebugLog(null, "failed to handle user info update result,is null...", LogLevel.Warning_Message, null,true));
            return;
        }
        String message = "update device user info=" + result + " in pairing mode; success!";
        owner.dispatchLog(owner.createDebugLog(deviceInfo.getMac(), message, LogLevel.Push_Message, null,true));
        MeasurementData data = new MeasurementData();
        data.setDeviceInfo(deviceInfo);
        data.setUserInfo(result);
        // The session manager is updated before posting, so it already holds the new user info
        // when the message is handled.
        BleSessionManager.getInstance().updateUserInfo(result, deviceInfo.getMac());
        Message msg = owner.handler.obtainMessage();
        msg.obj = data;
        msg.arg1 = owner.USER_INFO_UPDATED;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String mac) {
        Message msg = owner.handler.obtainMessage();
        msg.obj = mac;
        msg.arg1 = owner.UNBIND_CONFIRM;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onDeviceStateChanged(LsDeviceInfo deviceInfo, int rssi) {
        Message msg = owner.handler.obtainMessage();
        msg.obj = deviceInfo;
        msg.arg1 = owner.UNBIND_RESULT;
        msg.arg2 = rssi;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onDeviceRssi(LsDeviceInfo deviceInfo, int rssi) {
        // Blood-pressure start-protocol devices get their mac's colons stripped in place, e.g.
        // "AA:BB" becomes "AABB", before posting; other protocols keep the mac as given.
        if (deviceInfo != null && ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString().equalsIgnoreCase(deviceInfo.getProtocolName())) {
            if (deviceInfo.getMac() != null) {
                deviceInfo.setMac(deviceInfo.getMac().replace(":", ""));
            }
        }
        Message msg = owner.handler.obtainMessage();
        msg.obj = deviceInfo;
        msg.arg1 = owner.PAIR_RESULT;
        msg.arg2 = rssi;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onDeviceRecord(LsDeviceInfo deviceInfo, ConfigResult configResult, int progress) {
        if (deviceInfo == null) {
            owner.dispatchLog(owner.createDebugLog(null, "failed to callback device config results....",  LogLevel.Warning_Message, null,true));
            return;
        }
        DeviceCallback cb = owner.findCallback(deviceInfo.getMac());
        if (cb == null) {
            owner.dispatchLog(owner.createLog("failed to callback config results,is null...",  1));
        } else {
            // Success is reported only for CONFIG_SUCCESS; any other result, null included, counts
            // as failure.
            cb.onDeviceBound(deviceInfo, configResult == ConfigResult.CONFIG_SUCCESS, progress);
        }
        // Cleanup runs even without a callback, unlike onSessionRecord.
        owner.clearDevice(deviceInfo.getMac());
        AbstractDeviceWorker pairingTask = owner.findPairingTask(deviceInfo.getMac());
        if (pairingTask != null) {
            pairingTask.disconnect();
        }
        owner.pendingDevices.remove(deviceInfo.getMac());
        if (owner.pendingDevices == null || owner.pendingDevices.size() == 0) {
            owner.setState(ManagerState.FREE,"on paired results");
        }
    }
}
