/*
 * Parcelable creator that rebuilds WeightData_A3 through its Parcel constructor and makes empty
 * typed arrays during unparceling.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WeightDataA3Creator implements Parcelable.Creator<WeightData_A3> {
	@Override
	public WeightData_A3 createFromParcel(Parcel in) {
		return new WeightData_A3(in);
	}

	@Override
	public WeightData_A3[] newArray(int size) {
		return new WeightData_A3[size];
	}
}
