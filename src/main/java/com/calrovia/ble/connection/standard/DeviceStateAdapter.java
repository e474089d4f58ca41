/*
 * Forwards request outcomes to a Type5Session. Error and completion are handled the same way: the
 * pairing result is 0 when the session's connected flag is set and -1 otherwise. The session's
 * workflow then advances to its next state.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.RequestCallback;

class DeviceStateAdapter extends RequestCallback {
	final Type5Session owner;

	DeviceStateAdapter(Type5Session owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onError(int errorCode) {
		super.onError(errorCode);
		if (this.owner.connected) {
			this.owner.notifyPairingResult(this.owner.deviceInfo, 0);
		} else {
			this.owner.notifyPairingResult(this.owner.deviceInfo, -1);
		}
		this.owner.handleWorkflowState(this.owner.nextWorkflowState());
	}

	@Override
	public void onComplete(String errorMessage) {
		super.onComplete(errorMessage);
		if (this.owner.connected) {
			this.owner.notifyPairingResult(this.owner.deviceInfo, 0);
		} else {
			this.owner.notifyPairingResult(this.owner.deviceInfo, -1);
		}
		this.owner.handleWorkflowState(this.owner.nextWorkflowState());
	}

}
