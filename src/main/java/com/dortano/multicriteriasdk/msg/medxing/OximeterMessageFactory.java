/*
 * Builds OximeterMessage operators for the BLE layer: the constructor and the static create
 * shorthand pass the manager and device to BleOperatorFactory, and createOperator makes a new
 * OximeterMessage from the inherited host and device fields on every call.
 */
package com.dortano.multicriteriasdk.msg.medxing;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * @Description: 血氧仪工厂代理
 */
public class OximeterMessageFactory extends BleOperator.BleOperatorFactory {

    public OximeterMessageFactory(@NonNull BleManager manager, @NonNull SNDevice deviceInfo) {
        super(manager, deviceInfo);
    }

    public static OximeterMessageFactory create(@NonNull BleManager manager, @NonNull SNDevice device) {
        return new OximeterMessageFactory(manager, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new OximeterMessage(host,device);
    }

}
