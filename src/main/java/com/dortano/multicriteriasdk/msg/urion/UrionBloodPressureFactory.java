/*
 * Builds BLE operators for the blood pressure monitor. create and the public constructor both pass
 * the BleManager and SNDevice up to BleOperatorFactory, and each createOperator call returns a new
 * UrionBloodPressureHandler made from the inherited host and device.
 */
package com.dortano.multicriteriasdk.msg.urion;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * @Description: 血压计
 */
public class UrionBloodPressureFactory extends BleOperator.BleOperatorFactory {

    public static UrionBloodPressureFactory create(@NonNull BleManager bleManager, @NonNull SNDevice SNDevice) {
        return new UrionBloodPressureFactory(bleManager, SNDevice);
    }

    public UrionBloodPressureFactory(@NonNull BleManager bleManager, @NonNull SNDevice SNDevice) {
        super(bleManager, SNDevice);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Each call makes a fresh handler, so the memory of the last frame is never shared between
        // operators.
        return new UrionBloodPressureHandler(host, device);
    }
}
