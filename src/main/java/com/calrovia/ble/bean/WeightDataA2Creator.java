/*
 * Parcelable creator that rebuilds WeightData_A2 through its Parcel constructor and makes empty
 * typed arrays during unparceling.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WeightDataA2Creator implements Parcelable.Creator<WeightData_A2> {
	@Override
	public WeightData_A2 createFromParcel(Parcel in) {
		return new WeightData_A2(in);
	}

	@Override
	public WeightData_A2[] newArray(int size) {
		return new WeightData_A2[size];
	}
}
