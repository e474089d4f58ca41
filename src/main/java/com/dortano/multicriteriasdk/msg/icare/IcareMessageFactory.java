/*
 * Holds a BleManager and an SNDevice and, on each createOperator call, builds a new
 * IcareMessageHandler for them, so every operator gets its own FrameParser.
 */
package com.dortano.multicriteriasdk.msg.icare;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class IcareMessageFactory extends BleOperator.BleOperatorFactory {

    public IcareMessageFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Static shorthand for the constructor; it adds no checks and no caching.
     */
    public static IcareMessageFactory forDevice(@NonNull BleManager host, @NonNull SNDevice device) {
        return new IcareMessageFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new IcareMessageHandler(host, device);
    }
}
