/*
 * Lets Android rebuild BloodPressureData objects from a Parcel and allocate arrays of them, as a
 * Parcelable.Creator requires.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BloodPressureDataCreator implements Parcelable.Creator {
    @Override
    public BloodPressureData createFromParcel(Parcel source) {
        return new BloodPressureData(source);
    }

    @Override
    public BloodPressureData[] newArray(int size) {
        return new BloodPressureData[size];
    }
}
