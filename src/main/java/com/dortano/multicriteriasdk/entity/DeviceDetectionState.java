/*
 * Carries one StateCode plus an optional Bundle of extras, written to and read from a Parcel, so
 * that a process event can be sent between components.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A measuring-process event of a meter (test started, blood drop detected, time set, history cleared...),
 * broadcast by SnDeviceReceiver.sendDetectionStatus.
 */
public class DeviceDetectionState implements Parcelable {

    public enum StateCode {
        STATE_CONNECTION_SUCCESS("连接成功"),
        STATE_START_TEST("开始测试"),
        STATE_BLOOD_SPARKLING("已滴血，正在测试"),
        STATE_SHUTDOWN("设备关机"),
        STATE_DEVICE_ERROR("设备异常"),
        STATE_TIME_SET_SUCCESS("时间设置成功"),
        STATE_TIME_SET_FAI("时间设置失败"),
        STATE_SET_SUCCESS("设置成功"),
        STATE_SET_FAIL("设置失败"),
        STATE_CLEAN_HISTORY_DATA_SUCCESS("清除历史数据成功"),
        STATE_CLEAN_HISTORY_DATA_FAIL("清除历史数据失败"),
        DEVICE_TEPY_ERROR("设备类型错误"),
        DEVICE_OPEN_SOUND_SUCCEEDED("打开声音成功"),
        DEVICE_COSLE_SOUND_SUCCEEDED("关闭声音成功"),
        DEVICEINFO_SN("设备序列号"),
        DEVICEINFO_UP("固件升级中"),
        DEVICEINFO_UPSUCCESS("固件升级成功"),
        DEVICEINFO_UPFAIL("固件升级失败"),
        DEVICEINFO_STOP_UP("停止固件升级"),
        TESTING_HEART_RATE("正在测量心率");

        /**
         * Only the constant's name is written to a Parcel, so progress does not travel with it.
         * The value sits on the enum constant itself: there is one per process, shared by every
         * state that holds that code.
         */
        private final String msg;
        /** Firmware upload progress ("3/40"), set by the HbA1c handler on DEVICEINFO_UP. */
        public String progress;

        StateCode(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    private StateCode stateCode;
    private Bundle bundle;

    /** The state code is set afterwards (setStateCode). */
    public DeviceDetectionState() {
    }

    public DeviceDetectionState(StateCode stateCode) {
        this.stateCode = stateCode;
    }

    protected DeviceDetectionState(Parcel in) {
        String name = in.readString();
        // A null name gives a null code. A name with no matching constant makes valueOf throw
        // IllegalArgumentException, so renaming a constant breaks reading a parcel that carries
        // the old name.
        stateCode = name == null ? null : StateCode.valueOf(name);
        // The class loader lets Parcelable values inside the bundle be rebuilt.
        bundle = in.readBundle(getClass().getClassLoader());
    }

    public StateCode getStateCode() { return stateCode; }
    public void setStateCode(StateCode stateCode) { this.stateCode = stateCode; }
    /** Extra values of the event (a serial number, a progress...). */
    public Bundle getBundle() {
        // Created on first use. If it is never asked for, writeToParcel writes a null bundle, and
        // the copy read back also holds null until its own getBundle creates one.
        if (bundle == null) bundle = new Bundle();
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stateCode == null ? null : stateCode.name());
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows only the code; the bundle's extras are left out.
        return "DeviceDetectionState{" + stateCode + "}";
    }

    public static final Creator<DeviceDetectionState> CREATOR = new Creator<DeviceDetectionState>() {
        @Override
        public DeviceDetectionState createFromParcel(Parcel in) { return new DeviceDetectionState(in); }
        @Override
        public DeviceDetectionState[] newArray(int size) { return new DeviceDetectionState[size]; }
    };
}
