/*
 * Creates BloodPressureMessage connections. The constructor and the static create both hand the
 * BleManager and SNDevice to the base factory, and createOperator builds a fresh
 * BloodPressureMessage from the stored host and device on every call.
 */
package com.dortano.multicriteriasdk.msg.yukang;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 血压设备操作器工厂。
 */
public class BloodPressureMessageFactory extends BleOperator.BleOperatorFactory {
    /**
     * 使用提供的连接构造 OperatorFactory。
     */
    public BloodPressureMessageFactory(@NonNull BleManager btmgr, @NonNull SNDevice device) {
        super(btmgr, device);
    }

    /**
     * 工厂方法构造一个新的操作工厂，并使用给定的连接作为基础构造。
     */
    public static BloodPressureMessageFactory create(@NonNull BleManager btmgr, @NonNull SNDevice device) {
        return new BloodPressureMessageFactory(btmgr, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new BloodPressureMessage(host, device);
    }
}
