/*
 * Drives an UpgradeManager from BLE callbacks through authentication into upgrade mode. onError
 * sets the protocol and starts the workflow. ENABLE_DONE events and data-service write completions
 * advance it, and upgrade-service traffic goes to the manager's own handlers. The flags
 * serviceEnabled, loginVerified and wechatAuthenticated are set here and by WechatAuthCallback.
 * Each step runs only when its flags are set and workflowState holds the expected state, so it
 * does not matter which event arrives first. A connection made while already UPGRADING skips
 * authentication and goes straight to the upgrade-mode step.
 */
package com.calrovia.ble.upgrade2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.callback.log.level.LogLevel;
import event.InfoEvent;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import model.ProtocolType;
import constant.UpgradeStatus;
import ble.packet.CharacteristicData;
import protocolstack.WorkflowState;

class UpgradeGattCallback extends BleCallback {
    final UpgradeManager controller;

    UpgradeGattCallback(UpgradeManager controller) {
        this.controller = controller;
    }

    @Override // BleCallback
    public void onMessage(String address) {
    }

    @Override // BleCallback
    public void onResponse(String address, ConnectionState connectionState) {
        // Recording the state comes before the disconnect check; a reconnectable disconnect stops
        // with REQUEST and closes, and otherwise handling runs only while gatt is non-null.
        controller.updateConnectionState(connectionState);
        if (ConnectionState.DISCONNECTED == connectionState) {
            if (controller.canReconnect()) {
                controller.stopUpgrade(CancelReason.REQUEST);
                controller.closeGatt();
            } else if (controller.gatt != null) {
                controller.handleUpgradeDisconnect();
            }
        }
    }

    @Override // BleCallback
    public void onWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Unlike the DFU variant, a null value is also dropped here.
        if (serviceUuid != null && characteristicUuid != null && value != null) {
            if (serviceUuid.equals(BleConstants.DATA_SERVICE_UUID)) {
                controller.protocol.onNotify(characteristicUuid, value, controller.deviceAddress);
            } else if (serviceUuid.equals(BleConstants.UPGRADE_SERVICE_UUID)) {
                // Notifications on the upgrade service are handled entirely by the manager.
                controller.handleCharacteristicChanged(serviceUuid, characteristicUuid, value);
            }
        }
    }



    @Override // BleCallback
    public void onPacket(UUID serviceUuid, UUID characteristicUuid, byte[] value, CharacteristicData characteristicData) {
        if (serviceUuid != null && characteristicUuid != null) {
            if (serviceUuid.equals(BleConstants.DATA_SERVICE_UUID)) {
                // A data-service write completion counts as authentication done; the upgrade-mode
                // step runs at once if the workflow reaches it.
                this.controller.updateConnectionState(ConnectionState.CONNECTED_SUCCESS);
                this.controller.wechatAuthenticated = true;
                if (this.controller.workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    this.controller.workflowState = this.controller.nextWorkflowState();
                }
                if (this.controller.workflowState == WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    this.controller.runStep(this.controller.workflowState);
                }
            } else if (serviceUuid.equals(BleConstants.UPGRADE_SERVICE_UUID)) {
                // Upgrade-service completions go to handleWriteResponse with their characteristic.
                this.controller.handleWriteResponse(value, characteristicUuid);
            }
        }
    }

    @Override // BleCallback
    public void onConnect(CharacteristicEvent characteristicEvent, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // awaitingService is cleared before stepping, so a repeated DISABLE_DONE cannot advance
        // the workflow twice.
        if (CharacteristicEvent.DISABLE_DONE == characteristicEvent && controller.awaitingService) {
            controller.awaitingService = false;
            WorkflowState nextWorkflowState = controller.nextWorkflowState();
            controller.runStep(nextWorkflowState);
        } else if (CharacteristicEvent.ENABLE_DONE == characteristicEvent) {
            controller.serviceEnabled = true;
            // Once the protocol is APOLLO_UPGRADE, further ENABLE_DONE events are ignored.
            if (ProtocolType.APOLLO_UPGRADE == controller.protocolType) {
                return;
            }
            if (controller.workflowState == WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                // The first enable seen in the upgrade-mode state switches the protocol and runs
                // the following step; the switch also blocks any re-run through the return above.
                controller.protocolType = ProtocolType.APOLLO_UPGRADE;
                controller.runStep(controller.nextWorkflowState());
                return;
            }
            // Otherwise both the enabled service and a verified login must be present before the
            // flow moves on to the auth response.
            if (controller.serviceEnabled && controller.loginVerified) {
                if (controller.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    controller.workflowState = controller.nextWorkflowState();
                }
                if (controller.workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    controller.runStep(controller.workflowState);
                }
            }
        }
    }

    @Override // BleCallback
    public void onError(InfoEvent infoEvent) {
        // The flag is cleared even when parsing then fails.
        controller.awaitingProtocol = false;
        String description = BleDescriptions.describe(infoEvent.getServices());
        controller.protocolType = BleManager.getInstance().parseProtocol(infoEvent.getServices());
        if (controller.protocolType == ProtocolType.UNKNOWN) {
            String message = "failed to parse device's proto from " + description;
            controller.dispatchLog(controller.createDebugLog(controller.deviceAddress, message, LogLevel.Warning_Message, null, true));
            controller.stopUpgrade(CancelReason.CANCEL);
            return;
        }
        String message = "device's proto=" + controller.protocolType + "; services=" + description;
        controller.dispatchLog(controller.createInfoLog(controller.deviceAddress, message, LogLevel.Data_Parse, null, true));
        controller.updateConnectionState(ConnectionState.CONNECTED_SUCCESS);
        // When UPGRADING, the next state must be upgrade mode, and both auth flags are forced true
        // because authentication is not repeated. Any other state, for example
        // SET_INDICATE_FOR_CHARACTERISTICS, is logged as a Program_Exception and the upgrade is
        // cancelled.
        if (controller.getUpgradeStatus() == UpgradeStatus.UPGRADING) {
            WorkflowState workflowState = controller.nextWorkflowState();
            if (workflowState == WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                controller.serviceEnabled = true;
                controller.loginVerified = true;
                controller.runStep(workflowState);
                return;
            }
            String message2 = "failed to enable upgrade service,work flow error >> " + workflowState;
            controller.dispatchLog(controller.createDebugLog(controller.deviceAddress, message2, LogLevel.Program_Exception, null, true));
            controller.stopUpgrade(CancelReason.CANCEL);
            return;
        }
        // A fresh connection goes on with its next step: the notifications of the band's data service, after which
        // the band asks to log in.
        controller.runStep(controller.nextWorkflowState());
    }

    @Override // BleCallback
    public void onReceive(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
    }
}
