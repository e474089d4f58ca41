/*
 * Declares, with no bodies, the contract for a per-device GATT handler built on BaseLogger.
 * Subclasses supply the device address, the log tag, the public connect, disconnect and
 * handleMessage entry points, and protected hooks. The hooks cover connection changes,
 * characteristic writes, notifications, descriptor writes, and packets sent, received or failed.
 * No state or call order is fixed here.
 */
package com.calrovia.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.calrovia.ble.log.BaseLogger;

import java.util.UUID;

import ble.packet.CharacteristicData;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import event.InfoEvent;
import packet.DataPacket;

public abstract class GattEventHandler extends BaseLogger {
    protected abstract String getDeviceAddress();

    protected abstract String getLogTag();

    /**
     * Receives the BluetoothGatt object on connection, apart from onConnectionStateChange, which
     * also carries a status code and an InfoEvent.
     */
    protected abstract void onGattConnected(final BluetoothGatt mGatt);

    protected abstract void onConnectionStateChange(final BluetoothGatt gatt, int status, final InfoEvent event);

    protected abstract void onCharacteristicWrite(BluetoothGatt gatt, ConnectionState state, int packetSource, final int status);

    public abstract void handleMessage(Message msg);

    protected abstract void onNameChanged(final String name);

    protected abstract void onCharacteristicNotify(final UUID profileUuid, final UUID characteristicUuid, final byte[] value, final CharacteristicData data);

    protected abstract void onDescriptorWrite(final CharacteristicEvent event, final UUID profileUuid, final UUID characteristicUuid);

    protected abstract void onCommandSent(final DataPacket sendPkt);

    protected abstract void onStringReceived(final String data);

    protected abstract void onValueChanged(UUID profileUuid, UUID characteristicUuid, byte[] value);

    /**
     * The only protected member that returns a value, a boolean whose meaning each implementation
     * decides.
     */
    protected abstract boolean writeCharacteristic(final UUID characteristicUuid, int packetSource, final byte[] value);

    protected abstract void onTaskResult(final CancelReason reason);

    protected abstract void onPacketSent(final DataPacket sendPkt);

    protected abstract void onPacketReceived(final DataPacket recPkt);

    protected abstract void onPacketFailed(final DataPacket pkt);

    protected abstract void onRawDataReceived(final UUID profileUuid, final UUID characteristicUuid, final byte[] value);

    public abstract void connect();

    public abstract void disconnect();


}
