/*
 * Relays callbacks from the BLE layer into the ProtocolConnection it is built with, reading and
 * writing that connection's fields, such as serviceUuid, protocolType, workflowState,
 * workingStatus and notifyEnabled, and driving its command workflow. Discovered services select
 * the protocol and advance the workflow, and each finished read advances it again. Pushed data is
 * routed by its first byte to random-number storage, user info or measurement handling on the
 * owner's handler. On disconnect it tears the session down when a stop was requested or results
 * are being processed; otherwise, when device info exists, it schedules a reconnect.
 */
package com.calrovia.ble.session2;

import android.os.Message;

import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;

import java.util.UUID;

import ble.packet.CharacteristicData;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import constant.DataType;
import model.ProtocolType;
import protocolstack.WorkflowState;
import event.InfoEvent;

class BleDeviceCallback extends BleCallback {

    /**
     * Every callback here reads or changes this connection; the callback keeps no state of its
     * own.
     */
    final ProtocolConnection owner;

    BleDeviceCallback(ProtocolConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onPacket(UUID serviceUuid, UUID uuid, byte[] data, CharacteristicData characteristicData) {
        owner.onWriteCompleted();
    }

    @Override
    public void onError(InfoEvent infoEvent) {
        // The first service in the list becomes the session's service, so an empty list would
        // throw here; the full list is then matched to a protocol.
        owner.serviceUuid = (UUID) infoEvent.getServices().get(0);
        owner.protocolType = BleManager.getInstance().parseProtocol(infoEvent.getServices());
        // A recognized protocol marks the connection successful and advances the workflow; an
        // unrecognized one cancels the connection.
        if (owner.protocolType != null) {
            owner.deviceInfo.setProtocolType(owner.protocolType.toString());
            owner.onConnectionStateChanged(ConnectionState.CONNECTED_SUCCESS);
            Logger2.log(this, "current discovered service-" + owner.serviceUuid + " ;protocol type-" + owner.protocolType, 3);
            owner.dispatchCommand(owner.nextWorkflowState());
        } else {
            Logger2.log(this, "Error,failed to get device protocol..." + infoEvent.getServices().toString(), 1);
            owner.resetConnection(CancelReason.CANCEL);
        }
    }

    @Override
    public void onMessage(String data) {
        owner.updateConnectionState(ConnectionState.CONNECTING);
    }

    @Override
    public void onResponse(String result, ConnectionState state) {
        //通知外层监听器
        owner.onConnectionStateChanged(state);
        if (ConnectionState.DISCONNECTED == state) {
            // A requested stop ends the session with REQUEST as its reason and reports no abnormal
            // disconnect.
            if (owner.isStopRequested()) {
                owner.resetConnection(CancelReason.REQUEST);
                owner.disconnect();
            } else if (owner.deviceInfo != null) {
                // An unrequested drop is reported as abnormal, and the GATT is closed before
                // choosing between teardown and reconnect.
                EventReporter.getInstance().report(owner.deviceAddress, LogLevel.Abnormal_Disconnect, true, owner.getWorkerId(), null);
                owner.closeGatt();
                if (ProtocolType.A3_3 == owner.protocolType) {
                    //测量中断开连接，通知handler
                    if (owner.workflowState == WorkflowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                        Message msg = owner.handler.obtainMessage();
                        // arg1 = 1 separates this interruption signal from measurement-data
                        // messages, which use arg1 = 2.
                        msg.arg1 = 1;
                        msg.obj = Boolean.TRUE;
                        owner.handler.sendMessage(msg);
                    }
                }
                // If results are already being processed, the session ends and the listener gets
                // the final device status instead of a reconnect.
                if (WorkflowState.PROCESSING_UPLOADED_RESULTS == owner.workflowState) {
                    owner.resetConnection(CancelReason.REQUEST);
                    owner.disconnect();
                    owner.getEventListener().onDeviceStatus(owner.deviceInfo, owner);
                } else {
                    // The worker is marked free and a reconnect runs 5 * 1000 = 5000 ms later.
                    owner.workingStatus = BleDeviceManager.FREE;
                    owner.handler.postDelayed(owner.reconnectRunnable, 5 * 1000);
                }
            }
        }
    }

    @Override
    public void onWrite(UUID serviceUUID, UUID uuid, byte[] value) {
        // Routing reads value[0], so an empty array would throw; any first byte other than 0xA1 or
        // 0xC0 is treated as measurement data.
        if (((byte) 0xA1) == value[0]) {
            Logger2.log(this, "receive push data(0xa1) random—" + ByteUtils.toHexString(value), 3);
            owner.storeRandomNumber(value);
        } else if (((byte) 0xC0) == value[0]) {//用户信息
            Logger2.log(this, "receive push data(0xc0) user info—" + ByteUtils.toHexString(value), 3);
            WeightUserInfo userInfo = DataParser.parseWeightUserInfo(value);
            if (owner.getEventListener() != null) {
                owner.getEventListener().onDeviceData(owner.deviceInfo, userInfo, DataType.A3_PRODUCT_USER_INFO);
            }
        } else {
            Logger2.log(this, "measurement data is being uploaded.", 3);
            MeasurementData measurementData = new MeasurementData();
            measurementData.setCharacteristicUuid(uuid);
            measurementData.setRawData(value);
            //进行接收数据处理
            Message msg = owner.handler.obtainMessage();
            // arg1 = 2 tells the handler this is measurement data, which carries its
            // characteristic UUID and raw bytes.
            msg.arg1 = 2;
            msg.obj = measurementData;
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    public void onReceive(UUID uuid, UUID characteristicUuid, byte[] value) {
        //进行接收数据处理
        owner.saveDeviceInfoValue(uuid, characteristicUuid, value);
        // The read value is stored first, so the next command runs after it is saved.
        owner.processNextCommand();
    }

    @Override
    public void onConnect(CharacteristicEvent event, boolean success, UUID uuid, UUID characteristicUuid) {
        if (CharacteristicEvent.READ_DONE == event) {
            // Device-found is reported only while syncing with a listener set; the workflow
            // advances either way.
            if (BleDeviceManager.SYNCING == owner.workingStatus && owner.getEventListener() != null) {
                //此处认为是进行数据读取中
                owner.getEventListener().onDeviceFound(owner.deviceInfo);
            }
            owner.dispatchCommand(owner.nextWorkflowState());
        } else if (CharacteristicEvent.ENABLE_DONE == event) {
            // The flag is set before onDataNotified, so that call already sees notifications as
            // enabled.
            owner.notifyEnabled = true;
            owner.onDataNotified(event);
        }
    }


}
