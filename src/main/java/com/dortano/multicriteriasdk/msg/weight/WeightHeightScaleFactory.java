/*
 * Builds BLE operators for the weight-and-height scale. create and the constructor pass the
 * BleManager and SNDevice to BleOperatorFactory, and createOperator returns a new
 * WeightHeightScaleHandler built from the inherited host and device.
 */
package com.dortano.multicriteriasdk.msg.weight;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * @Description: 体重身高仪
 **/
public class WeightHeightScaleFactory extends BleOperator.BleOperatorFactory {

    public static WeightHeightScaleFactory create(@NonNull BleManager bleManager, @NonNull SNDevice SNDevice) {
        return new WeightHeightScaleFactory(bleManager, SNDevice);
    }

    public WeightHeightScaleFactory(BleManager bleManager, @NonNull SNDevice SNDevice) {
        super(bleManager, SNDevice);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Each call makes a new handler with its own empty text buffer.
        return new WeightHeightScaleHandler(host, device);
    }
}
