/*
 * Builds ThermometerMessage operators for the BLE layer: the constructor and the static create
 * shorthand pass the manager and device to BleOperatorFactory, and createOperator makes a new
 * ThermometerMessage from the inherited host and device fields on each call.
 */
package com.dortano.multicriteriasdk.msg.medxing;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class ThermometerMessageFactory extends BleOperator.BleOperatorFactory {
    public ThermometerMessageFactory(@NonNull BleManager manager, @NonNull SNDevice deviceInfo) {
        super(manager, deviceInfo);
    }

    public static ThermometerMessageFactory create(@NonNull BleManager manager, @NonNull SNDevice device) {
        return new ThermometerMessageFactory(manager, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new ThermometerMessage(host,device);
    }

}
