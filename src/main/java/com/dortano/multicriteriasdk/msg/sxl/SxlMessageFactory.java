/*
 * Factory for the BLE layer: it keeps the BleManager and device in the base factory, and each
 * createOperator call builds a new SxlBleMessage, so each one gets its own FrameParser state.
 */
package com.dortano.multicriteriasdk.msg.sxl;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SxlMessageFactory extends BleOperator.BleOperatorFactory {
    public SxlMessageFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Static shortcut that does the same as calling the constructor.
     */
    public static SxlMessageFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new SxlMessageFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new SxlBleMessage(host, device);
    }
}
