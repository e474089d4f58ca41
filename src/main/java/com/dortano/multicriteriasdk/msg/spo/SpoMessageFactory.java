/*
 * Factory for the BLE layer: it keeps the BleManager and device in the base factory, and each
 * createOperator call builds a new SpoBleMessage from them.
 */
package com.dortano.multicriteriasdk.msg.spo;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SpoMessageFactory  extends BleOperator.BleOperatorFactory {

    public SpoMessageFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Static shortcut that does the same as calling the constructor.
     */
    public static SpoMessageFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new SpoMessageFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new SpoBleMessage(host, device);    }
}
