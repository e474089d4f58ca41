/*
 * Runs after the 3000 ms delay posted by BleGattCallback.onPacket and writes the head of
 * pendingPackets again, leaving it queued until a SUCCESS ack.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.callback.log.level.LogLevel;

class ResendTask implements Runnable {

    final DevicePairingConnection protocol;

    ResendTask(DevicePairingConnection connection) {
        protocol = connection;
    }

    @Override
    public void run() {
        protocol.dispatchLog(protocol.createDebugLog(protocol.deviceAddress, "resend write command", LogLevel.Warning_Message, null, true));
        protocol.processQueuedPacket(protocol.pendingPackets.peek());
    }
}
