/*
 * Base class for data pushed from devices. Every method has an empty body, so a subclass overrides
 * only the events it needs and the rest are ignored. Methods cover glucose, blood pressure,
 * height, kitchen scale, pedometer and two weight record types, plus device state and generic
 * payloads tagged with a DataType.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.BloodGlucoseData;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SportsNotify;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;

import constant.ConnectionState;
import constant.DataType;
import constant.UserInfoResult;
import com.calrovia.ble.model.Availability;
import constants.SyncState;

public abstract class DataCallback {

    public void onDataReceived(String address, Availability requestMessage) {

    }
    @Deprecated
    public void onLegacyData(String address, String deviceName, UserInfoResult userInfoResult) {

    }

    public void onDeviceInfo(ConnectionState state, String address) {

    }

    public void onMeasurement(String address, SyncState measureStatus, int msg) {

    }

    public void onHistory(String address, SportsNotify sportsNotify) {

    }

    public void onRecordDetail(BloodGlucoseData bloodItem) {

    }

    public void onBloodPressure(BloodPressureData bloodPressureData) {

    }

    public void onDeviceFound(LsDeviceInfo deviceInfo) {

    }

    public void onHeight(HeightData data) {

    }

    public void onSpecialData(KitchenScaleData data) {

    }

    public void onPedometer(PedometerData pedometerData) {

    }

    /**
     * Same parameter list as onExtraData, but overriding one does not receive calls made to the
     * other; the Object payload must be cast using the DataType.
     */
    public void onCustomData(Object mObject, DataType dataType, String deviceName) {

    }

    /**
     * Payload is an untyped Object identified only by the type string, so an override must check
     * it before casting.
     */
    public void onStringData(String type, Object obj) {

    }

    public void onInfo(WeightUserInfo userInfo) {

    }

    public void onWeightA3(WeightData_A3 weightData) {

    }

    public void onWeightA2(WeightData_A2 weightData) {

    }

    public void onExtraData(Object mObject, DataType dataType, String deviceName) {

    }


}
