/*
 * Lets Android rebuild a HeightData from a Parcel through its Parcel constructor, and allocates
 * HeightData arrays of the requested size.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HeightDataCreator implements Parcelable.Creator<HeightData>
{
	@Override
	public HeightData createFromParcel(Parcel source)
	{
		return new HeightData(source);
	}

	@Override
	public HeightData[] newArray(int size)
	{
		return new HeightData[size];
	}
}
