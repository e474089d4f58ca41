/*
 * Drives a packet queue held in the owning DevicePushSender. Each completion wraps the next packet
 * in a WeightCommand and enqueues it with the owner's defaultCallback. An error, or a completion
 * with nothing left to send, is passed to pendingCallback, which is then cleared so it is notified
 * at most once.
 */
package com.calrovia.ble;

import com.calrovia.ble.session.BleSessionManager;

import device.message.WeightCommand;
import constant.DataType;

class QueueCallback extends RequestCallback {

    final DevicePushSender owner;

    QueueCallback(DevicePushSender owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int error) {
        if (this.owner.pendingCallback != null) {
            this.owner.pendingCallback.onError(error);
            this.owner.pendingCallback = null;
        }
    }

    // Sends the next queued packet; reports completion once the queue yields nothing more to send.
    @Override
    public void onComplete(String address) {
        if (this.owner.pendingPackets != null && !this.owner.pendingPackets.isEmpty()) {
            // remove(0) takes the head, so packets go out in list order, one per completion.
            byte[] payload = (byte[])this.owner.pendingPackets.remove(0);
            // A null or empty entry ends the chain: completion is reported at once, and any
            // packets behind it stay in pendingPackets unsent.
            if (payload != null && payload.length != 0) {
                WeightCommand command = new WeightCommand();
                command.setPushData(payload);
                command.setPushMacAddress(address);
                command.setPushType(DataType.PUSH_KCHIING_REMINDER);
                BleSessionManager.getInstance().enqueueCommand(address, command, this.owner.defaultCallback);
            } else {
                if (this.owner.pendingCallback != null) {
                    this.owner.pendingCallback.onComplete(address);
                    this.owner.pendingCallback = null;
                }

            }
        } else {
            if (this.owner.pendingCallback != null) {
                this.owner.pendingCallback.onComplete(address);
                this.owner.pendingCallback = null;
            }

        }
    }
}
