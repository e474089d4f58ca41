/*
 * Runs on the given looper and dispatches messages posted by the session listeners. It routes each
 * message by the event code in arg1 to the manager's handler methods or to its dataCallback. A
 * message with a null obj is logged and dropped before dispatch, so every branch can cast obj
 * directly. Branches that deliver to dataCallback return quietly when it is null. A
 * connection-state message may also set the manager's scan state to false, depending on the
 * session type.
 */
package com.calrovia.ble.history;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.session2.DeviceConnection;
import com.calrovia.ble.session2.ProtocolConnection;

import com.calrovia.ble.model.Availability;
import constant.ConnectionState;
import constant.DataType;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

class SessionHandler extends Handler {

    final  BleSessionManager manager;

    public SessionHandler(BleSessionManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            String exp = "faield to callback measure data,obj is null...; msg=" + msg + "; data callback=" + manager.dataCallback;
            manager.dispatchLog(manager.createDebugLog(null, exp, LogLevel.Warning_Message, null, false));
            return;
        }
        // arg1 is the event code set by the session listeners
        int command = msg.arg1;

        if (manager.SESSION_DEVICE == command) {
            LsDeviceInfo device = (LsDeviceInfo) msg.obj;

            manager.handleSessionDevice(device);

        } else if (manager.MEASURE_DATA == command) {
            MeasurementData measurementData = (MeasurementData) msg.obj;
            manager.handleMeasureData(measurementData);

        } else if (manager.CONNECTION_STATE == command) {
            MeasurementData measurementData = (MeasurementData) msg.obj;
            // The state goes to the manager first; the checks after this only decide whether
            // updateScanState(false) is called.
            manager.handleConnectionState(measurementData.getMacAddress(), measurementData.getConnectionState(), measurementData.getSession());

            // Scan state is left as it is when there is no session, for a DeviceConnection, and
            // for a ProtocolConnection that has disconnected.
            if (measurementData.getSession() == null) return;

            AbstractDeviceWorker session = measurementData.getSession();

            if (session instanceof DeviceConnection) return;
            if (session instanceof ProtocolConnection && ConnectionState.DISCONNECTED == measurementData.getConnectionState()) return;
            manager.updateScanState(false);
        } else if (manager.DEVICE_FOUND == command) {
            if (manager.dataCallback == null) return;
            LsDeviceInfo entity = (LsDeviceInfo) msg.obj;
            manager.dataCallback.onDeviceFound(entity);
        } else if (manager.USER_INFO_UPDATED == msg.arg1) {
            if (manager.dataCallback == null) return;
            MeasurementData measurementData = (MeasurementData) msg.obj;
            // A message whose MeasurementData has no device info is dropped, because the MAC and
            // name passed to onLegacyData come from it.
            if (measurementData.getDeviceInfo() == null) return;
            LsDeviceInfo entity = measurementData.getDeviceInfo();

            manager.dataCallback.onLegacyData(entity.getMacAddress(), entity.getDeviceName(), measurementData.getUserInfo());

        } else if (manager.AVAILABILITY == msg.arg1) {
            if (manager.dataCallback == null) return;
            String deviceConnectionId = (String) msg.obj;
            Availability state = Availability.AVAILABLE;
            if (msg.arg2 != 0) {
                state = Availability.UNAVAILABLE;
            }
            manager.dataCallback.onDataReceived(deviceConnectionId, state);
        } else if (manager.REMOVE_WORKER == command) {
            // REMOVE_WORKER carries only the connection ID string and is handled even when
            // dataCallback is null.
            String deviceConnectionId = (String) msg.obj;
            manager.removeInvalidWorker(deviceConnectionId);
        } else if (manager.EXTRA_DATA == command) {
            if (manager.dataCallback == null) return;
            MeasurementData measurementData = (MeasurementData) msg.obj;
            DataType requsetType = measurementData.getDataType();

            // A3_PRODUCT_USER_INFO data is cast to WeightUserInfo and delivered through onInfo;
            // every other type goes to onExtraData together with the extra info.
            if (DataType.A3_PRODUCT_USER_INFO == requsetType) {
                WeightUserInfo userInfo = (WeightUserInfo) measurementData.getDeviceData();
                manager.dataCallback.onInfo(userInfo);
                return;
            }

            manager.dataCallback.onExtraData(measurementData.getDeviceData(), requsetType, measurementData.getExtraInfo());
        } else if (manager.DEBUG_DATA == msg.arg1) {
            manager.handleDebugData(msg.obj);
        }

    }

}
