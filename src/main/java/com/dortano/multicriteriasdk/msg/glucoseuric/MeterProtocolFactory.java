/*
 * Supplies the BLE layer with a MeterProtocol for one device. create is a static shortcut for the
 * constructor, and createOperator builds a new MeterProtocol from the manager and device kept by
 * the superclass as host and device.
 */
package com.dortano.multicriteriasdk.msg.glucoseuric;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class MeterProtocolFactory extends BleOperator.BleOperatorFactory {

    public MeterProtocolFactory(@NonNull BleManager manager, @NonNull SNDevice sndevice) {
        super(manager, sndevice);
    }

    public static MeterProtocolFactory create(@NonNull BleManager manager, @NonNull SNDevice sndevice) {
        return new MeterProtocolFactory(manager, sndevice);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Each call returns a new MeterProtocol with its own parser and history count.
        return new MeterProtocol(host,device);
    }
}
