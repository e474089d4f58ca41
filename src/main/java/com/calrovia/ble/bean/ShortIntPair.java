/*
 * Holds one int and one short, both starting at 0, with a plain getter and setter for each.
 */
package com.calrovia.ble.bean;

public class ShortIntPair {
private int intValue;

private short shortValue;

public int getIntValue() {
	return intValue;
}

public short getShortValue() {
	return shortValue;
}

public void setIntValue(int intValue) {
	this.intValue = intValue;
}

public void setShortValue(short shortValue) {
	this.shortValue = shortValue;
}

}
