/*
 * Relays BLE callbacks into a FirmwareUpgrader and reads and writes the upgrader's fields
 * directly, so the upgrader owns all workflow state. Service discovery arrives through onError,
 * which sets the protocol type and then either runs the next step or first enables a
 * characteristic. Enable and disable completions in onConnect advance the workflow. Notifications
 * on the DFU service drive the transfer: command answers advance steps, and packet receipts resume
 * frame writing. Write completions go back to the upgrader or release its next queued command.
 */
package com.calrovia.ble.upgrade2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import event.InfoEvent;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import model.ProtocolType;
import ble.packet.CharacteristicData;
import protocolstack.WorkflowState;

/**
 * Has no state of its own beyond the upgrader it forwards to; onMessage and onReceive are
 * deliberately empty.
 */
class DfuGattCallback extends BleCallback {
    final FirmwareUpgrader upgrader;

    DfuGattCallback(FirmwareUpgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override // BleCallback
    public void onMessage(String address) {
    }

    @Override // BleCallback
    public void onResponse(String address, ConnectionState connectionState) {
        // The new state is pushed first, so the upgrader has already recorded DISCONNECTED before
        // it is stopped or handed the disconnect.
        this.upgrader.updateConnectionState(connectionState);
        if (ConnectionState.DISCONNECTED == connectionState) {
            // If reconnecting is allowed, the upgrade is stopped with REQUEST and the GATT closed;
            // otherwise disconnect handling runs only while a gatt object still exists, so a
            // disconnect after gatt was cleared is ignored.
            if (this.upgrader.canReconnect()) {
                this.upgrader.stopUpgrade(CancelReason.REQUEST);
                this.upgrader.closeGatt();
            } else if (this.upgrader.gatt != null) {
                this.upgrader.handleDisconnect();
            }
        }
    }

    @Override // BleCallback
    public void onWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        if (serviceUuid != null && characteristicUuid != null) {
            if (serviceUuid.equals(BleConstants.WECHAT_SERVICE_UUID)) {
                // Data-service notifications bypass the DFU logic entirely and go to the packet
                // parser together with the device address.
                this.upgrader.packetParser.onNotify(characteristicUuid, value, this.upgrader.deviceAddress);
            } else if (serviceUuid.equals(BleConstants.DFU_SERVICE_UUID)) {
                Logger2.log(this, "Receive Dfu command Data:" + ByteUtils.toHex(value), 1);
                // 16 answers a command (byte 1 names it), 17 acknowledges received data
                if (value[0] == 16) {
                    // Command answers 1 and 4 both advance to the next workflow state, and any
                    // other code is ignored.
                    byte b = value[1];
                    if (b == 1) {
                        this.upgrader.handleProtocolStep(this.upgrader.nextWorkflowState());
                    } else if (b == 3) {
                        // The flag is set whatever the current state is, but the validate step is
                        // re-run only when the workflow already stands on it.
                        this.upgrader.isImageReceived = true;
                        if (this.upgrader.workflowState == WorkflowState.WRITE_VALIDATE_FIRMWARE_COMMAND) {
                            this.upgrader.handleProtocolStep(WorkflowState.WRITE_VALIDATE_FIRMWARE_COMMAND);
                        }
                    } else if (b == 4) {
                        this.upgrader.handleProtocolStep(this.upgrader.nextWorkflowState());
                    }
                } else if (value[0] == 17) {
                    // A receipt resets the sent-frame counter to zero and resumes writing only in
                    // the file-data state with a non-empty firmwareFrames; in any other case it
                    // just records the receipt.
                    this.upgrader.isPacketReceipt = true;
                    this.upgrader.sentFrameCount = 0;
                    if (this.upgrader.workflowState == WorkflowState.WRITE_FILE_DATA_TO_DEVICE && this.upgrader.firmwareFrames.size() > 0) {
                        this.upgrader.handleProtocolStep(this.upgrader.workflowState);
                    }
                }
            }
        }
    }

    @Override // BleCallback
    public void onPacket(UUID serviceUuid, UUID characteristicUuid, byte[] value, CharacteristicData characteristicData) {
        if (serviceUuid != null && characteristicUuid != null) {
            if (serviceUuid.equals(BleConstants.DATA_SERVICE_UUID)) {
                // On the data service, a completion only releases the next queued command if
                // getNextCommand(false) returns one.
                if (this.upgrader.getNextCommand(false) != null) {
                    this.upgrader.processNextCommand();
                }
            } else if (serviceUuid.equals(BleConstants.DFU_SERVICE_UUID)) {
                // DFU-service completions are passed with their characteristic to onWriteResponse,
                // which decides what follows.
                this.upgrader.onWriteResponse(value, characteristicUuid);
            }
        }
    }

    @Override // BleCallback
    public void onConnect(CharacteristicEvent characteristicEvent, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // DISABLE_DONE counts only while isWaiting, which onError sets for non-UPGRADE protocols;
        // clearing it before stepping keeps a repeated event from advancing twice.
        if (CharacteristicEvent.DISABLE_DONE == characteristicEvent && this.upgrader.isWaiting) {
            this.upgrader.isWaiting = false;
            this.upgrader.handleProtocolStep(this.upgrader.nextWorkflowState());
        } else if (CharacteristicEvent.ENABLE_DONE == characteristicEvent) {
            // The flag is stored before the protocol check so the login path can see it later.
            this.upgrader.notifyEnabled = true;
            if (this.upgrader.protocolType == ProtocolType.UPGRADE) {
                if (this.upgrader.notifyEnabled) {
                    if (this.upgrader.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                        // The advance happens only from the indicate state, so a late ENABLE_DONE
                        // in another state skips nothing; the start-DFU command then runs only if
                        // that is where the workflow landed.
                        this.upgrader.workflowState = this.upgrader.nextWorkflowState();
                    }
                    if (this.upgrader.workflowState == WorkflowState.WRITE_START_DFU_COMMAND) {
                        this.upgrader.handleProtocolStep(WorkflowState.WRITE_START_DFU_COMMAND);
                    }
                } else {
                    return;
                }
            } else if (this.upgrader.notifyEnabled && this.upgrader.isLoginReceived) {
                if (this.upgrader.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    this.upgrader.workflowState = this.upgrader.nextWorkflowState();
                }
                if (this.upgrader.workflowState == WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    this.upgrader.handleProtocolStep(WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE);
                }
            }
        }
    }

    @Override // BleCallback
    public void onError(InfoEvent infoEvent) {
        String proto = BleDescriptions.describe(infoEvent.getServices());
        // The protocol is parsed from the discovered services; UNKNOWN logs a warning with the
        // service description and cancels the upgrade.
        this.upgrader.protocolType = BleManager.getInstance().parseProtocol(infoEvent.getServices());
        if (this.upgrader.protocolType == ProtocolType.UNKNOWN) {
            String message = "faield to parse device's proto from " + proto;
            this.upgrader.dispatchLog(this.upgrader.createDebugLog(this.upgrader.deviceAddress, message, LogLevel.Warning_Message, null, true));
            this.upgrader.stopUpgrade(CancelReason.CANCEL);
            return;
        }
        String message = "device's protocol=" + this.upgrader.protocolType + "; services " + proto;
        this.upgrader.dispatchLog(this.upgrader.createDebugLog(this.upgrader.deviceAddress, message, LogLevel.Data_Parse, null, true));
        this.upgrader.updateConnectionState(ConnectionState.CONNECTED_SUCCESS);
        // UPGRADE devices need no characteristic enabling, so the next step runs at once with
        // isWaiting cleared.
        if (ProtocolType.UPGRADE == this.upgrader.protocolType) {
            this.upgrader.isWaiting = false;
            this.upgrader.handleProtocolStep(this.upgrader.nextWorkflowState());
            return;
        }
        // isWaiting is set before enabling "FEC8" so that the DISABLE_DONE it produces is allowed
        // to advance the workflow in onConnect.
        this.upgrader.isWaiting = true;
        List arrayList = new ArrayList();
        arrayList.add("FEC8");
        this.upgrader.enableCharacteristics(arrayList, infoEvent.getCharacteristics());
    }

    @Override // BleCallback
    public void onReceive(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
    }
}
