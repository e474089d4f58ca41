/*
 * Handles parsed data-service packets for an UpgradeManager. onLoginRequest stores the login
 * packet and its random key. A valid request sets loginVerified and runs the auth-response step if
 * the service is already enabled. An invalid one is answered with an encoded header packet on the
 * auth characteristic. onPacket takes the key from the later data packet, advances past the
 * auth-response state, and runs upgrade mode only once the write completion in UpgradeGattCallback
 * has also set wechatAuthenticated.
 */
package com.calrovia.ble.upgrade2;

import android.bluetooth.BluetoothGattCharacteristic;

import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import model.CancelReason;
import constant.ConnectionState;
import model.ProtocolType;
import packet.DataPacket;
import protocolstack.WorkflowState;

class WechatAuthCallback extends DataCallback {
    final UpgradeManager controller;

    WechatAuthCallback(UpgradeManager controller) {
        this.controller = controller;
    }

    @Override
    public void onPacket(String address, DataPacket dataPacket) {
        if (dataPacket != null) {
            // After the switch to APOLLO_UPGRADE, any further data packet is reported and logged
            // as a repeat and otherwise ignored.
            if (controller.protocolType == ProtocolType.APOLLO_UPGRADE) {
                String message = "warning,repeat receive measure data from device....." + dataPacket.toString();
                EventReporter.getInstance().report(controller.logTag, LogLevel.Upgrade_Message, true, message, null);
                Logger2.log(this, message, 2);
                return;
            }
            controller.sessionKey = dataPacket.getRandomKey();
            controller.updateConnectionState(ConnectionState.CONNECTED_SUCCESS);
            if (controller.workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                controller.workflowState = controller.nextWorkflowState();
            }
            // Whichever arrives second, this packet or the data-service write completion, finds
            // the other's result in place and starts upgrade mode.
            if (controller.workflowState == WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE && controller.wechatAuthenticated) {
                controller.runStep(controller.workflowState);
            }
        }
    }

    @Override
    public void onLoginRequest(String address, DataPacket dataPacket) {
        if (dataPacket == null) {
            controller.dispatchLog(controller.createDebugLog(controller.deviceAddress, "failed to upgrade device,login package exception.....", LogLevel.Upgrade_Message, null, true));
            controller.stopUpgrade(CancelReason.CANCEL);
            return;
        }
        controller.loginPacket = dataPacket;
        // The session key always comes from the latest login packet, even one that then fails
        // validation, because the reply below encodes with it.
        controller.sessionKey = controller.loginPacket.getRandomKey();
        if (dataPacket.isValid()) {
            controller.loginVerified = true;
            // If the service is not enabled yet, the method just returns, and ENABLE_DONE in
            // UpgradeGattCallback later sees loginVerified and continues; a valid login in any
            // state other than indicate or auth-response cancels the upgrade.
            if (controller.serviceEnabled) {
                if (controller.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    controller.workflowState = controller.nextWorkflowState();
                }
                if (controller.workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    controller.runStep(controller.workflowState);
                    return;
                } else {
                    controller.stopUpgrade(CancelReason.CANCEL);
                    return;
                }
            }
            return;
        }
        Logger2.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
        // The invalid request is answered rather than ignored: a header packet built from "00" and
        // the session key, encoded with the packet's key, is written with default write type.
        byte[] buildHeaderPacket = CommandEncoder.buildHeaderPacket("00", controller.sessionKey);
        byte[] encryptAuth = controller.protocol.encodeData(dataPacket.getKey(), buildHeaderPacket, controller.sessionKey);
        controller.sendPacket(encryptAuth, BleConstants.AUTH_WRITE_CHARACTERISTIC, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }
}
