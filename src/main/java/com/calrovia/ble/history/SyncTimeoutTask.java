/*
 * Runnable that HistorySyncManager posts with a 2000 ms delay; when it runs it drops the map entry
 * under its id and ends that sync at 100, which updateSyncState ignores unless the state is START
 * or SYNCING.
 */
package com.calrovia.ble.history;

import com.calrovia.ble.DataCallback;

import constants.SyncState;

class SyncTimeoutTask implements Runnable {
	final HistorySyncManager owner;
	private String broadcastId;
	private DataCallback callback;
	public SyncTimeoutTask (HistorySyncManager owner, String broadcastId, DataCallback callback) {
		this.owner = owner;
		this.broadcastId = broadcastId;
		this.callback = callback;
	}
	@Override
	public void run () {
		if (owner.timeoutTasks.get(broadcastId) != null) {
			owner.timeoutTasks.remove(broadcastId);
		}
		/* No more data arrived in time: end the sync.*/
		owner.updateSyncState(callback, broadcastId, SyncState.END, 100);
	}
}
