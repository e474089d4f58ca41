/*
 * Turns session listener callbacks into Messages for the manager's messageHandler. Each message is
 * tagged with an event code in arg1, so SessionHandler can dispatch it on its looper. Several
 * events pack their payload into a MeasurementData holding device info, raw data, data type, user
 * info or connection state. A few events act directly before or instead of posting: device status
 * resumes scanning and resets the session, a disconnect stops the connection monitor, and a user
 * info result is applied to the session package's BleSessionManager before being posted.
 */
package com.calrovia.ble.history;

import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;

import java.util.UUID;

import com.calrovia.ble.model.Availability;
import constant.ConnectionState;
import constant.DataType;
import constant.UserInfoResult;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

class SessionEventSender extends BleEventListener {

    final  BleSessionManager manager;

    SessionEventSender(BleSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onWrite(AbstractDeviceWorker session, boolean isWrite) {
        // Only logs the write result; nothing is posted to the handler.
        manager.logMessage("incoming call message process result:" + isWrite);
    }

    @Override
    public synchronized void onDeviceFound(LsDeviceInfo info) {
        if (info == null) return;
        // Posted with the LsDeviceInfo itself as obj; SessionHandler hands it to
        // dataCallback.onDeviceFound.
        Message msg = manager.messageHandler.obtainMessage();
        msg.obj = info;
        msg.arg1 = manager.DEVICE_FOUND;
        manager.messageHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onDeviceStatus(LsDeviceInfo info, AbstractDeviceWorker session) {
        if (info != null && info.getMacAddress() != null) {
            // Scanning resumes for this MAC, the session for the broadcast ID is reset, and the
            // manager's scan state is set to true; a null info or MAC only logs a warning.
            BleScanner.getInstance().resumeScan(info.getMacAddress());
            manager.resetSession(info.getBroadcastId());
            manager.updateScanState(true);
        } else {
            String message = "failed to restart data sync,no device:" + info;
            manager.dispatchLog(manager.createDebugLog(null, message, LogLevel.Warning_Message, null, true));
        }
    }

    @Override
    public void onDeviceData(LsDeviceInfo info, BaseDeviceInfo data, DataType type) {
        // info, data and type are not checked here, so an EXTRA_DATA message is always posted;
        // SessionHandler then chooses onInfo or onExtraData by the type.
        MeasurementData measurementData = new MeasurementData();
        measurementData.setDeviceInfo(info);
        measurementData.setDeviceData(data);
        measurementData.setDataType(type);
        Message msg = manager.messageHandler.obtainMessage();
        msg.arg1 = manager.EXTRA_DATA;
        msg.obj = measurementData;
        manager.messageHandler.sendMessage(msg);
    }

    @Override
    public void onDeviceObject(LsDeviceInfo info, Object data) {
        // data is sent as obj without wrapping; if it is null, SessionHandler logs a warning and
        // drops the message instead of calling handleDebugData.
        Message msg = manager.messageHandler.obtainMessage();
        msg.obj = data;
        msg.arg1 = manager.DEBUG_DATA;
        manager.messageHandler.sendMessage(msg);
    }

    @Override
    public void onCharacteristic(LsDeviceInfo info, String data, UUID serviceUUID, UUID charUUID) {
        // Returns without posting when info is null, data is empty, or messageHandler is not set.
        if (info == null || TextUtils.isEmpty(data) || manager.messageHandler == null ) return;
        MeasurementData measurementData = new MeasurementData();
        measurementData.setRawData(data);
        measurementData.setDeviceInfo(info);
        measurementData.setDataType(DataType.REAL_TIME_MEASURE_DATA);
        measurementData.setServiceUuid(serviceUUID);
        measurementData.setCharacteristicUuid(charUUID);
        Message msg = manager.messageHandler.obtainMessage();
        msg.obj = measurementData;
        msg.arg1 = manager.MEASURE_DATA;
        // arg2 carries the UNKNOWN code here, while onDeviceMessage puts the real type's code in
        // arg2.
        msg.arg2 = DataType.UNKNOWN.getCode();
        manager.messageHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onDeviceMessage(LsDeviceInfo info, String data, DataType type) {
        Logger2.log(this, "Data Results: CommandType=" + type + "; sourceData=" + data, 3);
        // Only non-empty data with a device is posted; otherwise the failure goes to EventReporter
        // and Logger2 at level 1.
        if (info != null && data != null && data.length() > 0) {
            MeasurementData measurementData = new MeasurementData();
            measurementData.setRawData(data);
            measurementData.setDeviceInfo(info);
            measurementData.setDataType(type);
            Message msg = manager.messageHandler.obtainMessage();
            msg.obj = measurementData;
            msg.arg1 = manager.MEASURE_DATA;
            msg.arg2 = type.getCode();
            manager.messageHandler.sendMessage(msg);
        } else {
            String exp = "failed to return measure data,is null; device=" + info + ";data=" + data;
            EventReporter.getInstance().report(null, LogLevel.Warning_Message, true, exp, null);
            Logger2.log(this, exp, 1);
        }

    }

    @Override
    public synchronized void onDeviceError(LsDeviceInfo device, String address, UserInfoResult result) {

        // A null device is only logged, and the result is not forwarded.
        if (device == null) {
            String message = "failed to handle user info update result,is null...";

            manager.dispatchLog(manager.createDebugLog(null, message, LogLevel.Warning_Message, null, true));
            return;
        }
        String message = "update device user info=" + result + "; success!";
        manager.dispatchLog(manager.createDebugLog(device.getMacAddress(), message, LogLevel.Push_Message, null, true));
        // The result is first applied to the BleSessionManager singleton of the session package, a
        // different class from this package's manager, keyed by MAC. It is then posted as
        // USER_INFO_UPDATED, which SessionHandler delivers through onLegacyData.
        com.calrovia.ble.session.BleSessionManager.getInstance().updateUserInfo(result, device.getMacAddress());
        MeasurementData measurementData = new MeasurementData();
        measurementData.setDeviceInfo(device);
        measurementData.setUserInfo(result);
        Message msg = manager.messageHandler.obtainMessage();
        msg.obj = measurementData;
        msg.arg1 = manager.USER_INFO_UPDATED;
        manager.messageHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onSessionRequest(String deviceConnectionId, Availability state) {
        int isUnAvailable = 0;
        // arg2 encodes availability as 1 for UNAVAILABLE and 0 otherwise; SessionHandler decodes
        // any non-zero value back to UNAVAILABLE.
        if (state == Availability.UNAVAILABLE) isUnAvailable = 0x01;

        Message msg = manager.messageHandler.obtainMessage();
        msg.obj = deviceConnectionId;
        msg.arg2 = isUnAvailable;
        msg.arg1 = manager.AVAILABILITY;
        manager.messageHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onSessionResult(String mac, ConnectionState status, AbstractDeviceWorker session) {
        // On DISCONNECTED, the connection monitor stops receiving for this MAC on the calling
        // thread, before the state is posted to the handler.
        if (status == ConnectionState.DISCONNECTED) manager.connectionMonitor.stopReceiving(mac);
        MeasurementData measurementData = new MeasurementData();
        measurementData.setConnectionState(status);
        measurementData.setMacAddress(mac);
        measurementData.setSession(session);

        Message msg = manager.messageHandler.obtainMessage();
        msg.arg1 = manager.CONNECTION_STATE;
        msg.obj = measurementData;
        manager.messageHandler.sendMessage(msg);
    }

}
