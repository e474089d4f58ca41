/*
 * Supplies AnwenDeviceHandler instances to the BLE layer. The constructor and the static create
 * both pass the BleManager and device to the base factory, and each createOperator call builds a
 * new handler from the host and device held there.
 */
package com.dortano.multicriteriasdk.msg.anwen;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class AnwenHandlerFactory extends BleOperator.BleOperatorFactory {
    public AnwenHandlerFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    public static AnwenHandlerFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new AnwenHandlerFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new AnwenDeviceHandler(host, device);
    }
}
