/*
 * Base class for pairing and connection events. Each method is an empty no-op, so subclasses
 * override only what they handle; events carry an address or an LsDeviceInfo, int status or error
 * codes, and a bound flag.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.List;

import constant.PairingMode;
import constant.UserInfoResult;

public abstract class DeviceCallback {

    public void onDeviceStatus(String address, int code) {
    }

    @Deprecated
    public void onLegacyEvent(String address, UserInfoResult result) {
    }



    public void onDataEvent(String address, PairingMode mode, Object obj) {
    }

    public void onProgress(String address, int progress) {
    }

    public void onListResult(String device, List result) {
    }


    public void onDeviceConnected(LsDeviceInfo deviceInfo, int error) {
    }


    public void onDeviceDisconnected(LsDeviceInfo deviceInfo, int error) {
    }


    public void onDeviceBound(LsDeviceInfo deviceInfo, boolean bound, int error) {
    }





}
