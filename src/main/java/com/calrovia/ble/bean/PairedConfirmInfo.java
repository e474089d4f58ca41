/*
 * Holds a pairing confirmation state and a user number. The constructor requires the state, while
 * the user number stays 0 until setUserNumber is called.
 */
package com.calrovia.ble.bean;

import constant.BindType;

public class PairedConfirmInfo {

	private BindType confirmState;
	private int userNumber;


	public PairedConfirmInfo(BindType confirmState) {
		super();
		this.confirmState = confirmState;
	}

	public BindType getConfirmState() {
		return confirmState;
	}

	public int getUserNumber() {
		return userNumber;
	}

	public void setConfirmState(BindType confirmState) {
		this.confirmState = confirmState;
	}

	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}

	@Override
	public String toString() {
		return "PairedConfirmInfo [confirmState=" + confirmState + ", userNumber=" + userNumber + "]";
	}
}
