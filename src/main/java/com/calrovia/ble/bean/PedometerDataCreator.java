/*
 * Parcelable creator that rebuilds PedometerData through its Parcel constructor and makes empty
 * typed arrays during unparceling.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PedometerDataCreator implements Parcelable.Creator<PedometerData> {
	@Override
	public PedometerData createFromParcel(Parcel in) {
		return new PedometerData(in);
	}

	@Override
	public PedometerData[] newArray(int size) {
		return new PedometerData[size];
	}
}
