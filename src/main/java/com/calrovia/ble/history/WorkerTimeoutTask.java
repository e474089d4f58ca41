package com.calrovia.ble.history;

/**
 * When run, clears the manager's messageWorker reference and logs that the message worker
 * connection timed out.
 */
class WorkerTimeoutTask implements Runnable {

    final  BleSessionManager manager;

    WorkerTimeoutTask(BleSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.messageWorker = null;
        manager.logMessage("message worker connection timeout....");
    }

}
