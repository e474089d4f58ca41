/*
 * Builds BLE operators for the weight scale. create and the constructor pass the BleManager and
 * SNDevice to BleOperatorFactory, and createOperator returns a new WeightScaleHandler built from
 * the inherited host and device.
 */
package com.dortano.multicriteriasdk.msg.weight;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * @Description: 体重秤
 **/
public class WeightScaleFactory extends BleOperator.BleOperatorFactory {

    public static WeightScaleFactory create(@NonNull BleManager bleManager, @NonNull SNDevice SNDevice) {
        return new WeightScaleFactory(bleManager, SNDevice);
    }

    public WeightScaleFactory(BleManager bleManager, @NonNull SNDevice SNDevice) {
        super(bleManager, SNDevice);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // The new handler takes its Context from host once, when it is constructed.
        return new WeightScaleHandler(host, device);
    }
}
