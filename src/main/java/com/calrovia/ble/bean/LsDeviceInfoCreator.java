/*
 * Lets Android rebuild LsDeviceInfo objects from a Parcel and allocate typed arrays of them for
 * Parcelable.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LsDeviceInfoCreator implements Parcelable.Creator {
    @Override
    public LsDeviceInfo createFromParcel(Parcel source) {
        return new LsDeviceInfo(source);
    }

    @Override
    public LsDeviceInfo[] newArray(int size) {
        return new LsDeviceInfo[size];
    }
}
