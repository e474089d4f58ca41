/*
 * An immutable connection-state code that can travel in a Parcel; the int code is its only state.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connection state of a meter, broadcast by SnDeviceReceiver: 0 disconnected, 1 connecting, 2 connected.
 */
public class BoothDeviceConnectState implements Parcelable {
    public static final int DEVICE_STATE_DISCONNECTED = 0;
    public static final int DEVICE_STATE_CONNECTING = 1;
    public static final int DEVICE_STATE_CONNECTED = 2;

    private final int code;

    public BoothDeviceConnectState(int code) {
        this.code = code;
    }

    /**
     * Reads the single int that writeToParcel writes; if fields are added, both methods must keep
     * the same order.
     */
    protected BoothDeviceConnectState(Parcel in) {
        code = in.readInt();
    }

    /** The state's text. */
    public String getDesc() {
        // Any code other than 1 or 2 falls to the default, so 0 and an unknown value such as 5
        // both read as disconnected.
        switch (code) {
            case DEVICE_STATE_CONNECTED: return "已连接";
            case DEVICE_STATE_CONNECTING: return "连接中";
            default: return "已断开";
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform rebuilds instances from a Parcel through this field, which must be public,
     * static and named CREATOR.
     */
    public static final Creator<BoothDeviceConnectState> CREATOR = new Creator<BoothDeviceConnectState>() {
        @Override
        public BoothDeviceConnectState createFromParcel(Parcel in) { return new BoothDeviceConnectState(in); }
        @Override
        public BoothDeviceConnectState[] newArray(int size) { return new BoothDeviceConnectState[size]; }
    };
}
