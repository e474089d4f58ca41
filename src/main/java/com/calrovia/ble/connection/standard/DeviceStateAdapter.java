package com.calrovia.ble.connection.standard;

import com.calrovia.ble.StateCallback;

/**
 * Error callbacks report state 0 when the session is connected and -1 otherwise, then always
 * advance the owner to its next workflow state.
 */
class DeviceStateAdapter extends StateCallback {
	final Type5Session owner;

	DeviceStateAdapter(Type5Session owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onErrorCode(int errorCode) {
		super.onErrorCode(errorCode);
		if (this.owner.connected) {
			this.owner.reportState(this.owner.deviceInfo, 0);
		} else {
			this.owner.reportState(this.owner.deviceInfo, -1);
		}
		this.owner.runState(this.owner.nextState());
	}

	@Override
	public void onErrorMessage(String errorMessage) {
		super.onErrorMessage(errorMessage);
		if (this.owner.connected) {
			this.owner.reportState(this.owner.deviceInfo, 0);
		} else {
			this.owner.reportState(this.owner.deviceInfo, -1);
		}
		this.owner.runState(this.owner.nextState());
	}

}
