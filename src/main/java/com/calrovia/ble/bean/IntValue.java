/*
 * Mutable holder for a single int, zero until setValue is called.
 */
package com.calrovia.ble.bean;

public class IntValue {
	private int value;

	public int getValue() {
		return this.value;
	}

	public void setValue(final int value) {
		this.value = value;
	}
}
