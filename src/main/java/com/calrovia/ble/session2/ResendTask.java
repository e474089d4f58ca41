/*
 * Runnable posted once all chunks of a command have been written. When it runs, it logs a warning
 * and sends the head of the owner's command queue again without removing it.
 */
package com.calrovia.ble.session2;

import com.calrovia.ble.callback.log.level.LogLevel;

class ResendTask implements Runnable {

    final DeviceSession owner;

    ResendTask(final DeviceSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dispatchLog(owner.createDebugLog(owner.deviceAddress, "resend write command", LogLevel.Warning_Message, null, true));
        owner.sendPendingCommand((DataPackage) owner.commandQueue.peek());
    }
}
