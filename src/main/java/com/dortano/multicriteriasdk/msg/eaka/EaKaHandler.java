/*
 * Each createOperator call builds a new MultiIndicatorBleDevice from the host and device given at
 * construction.
 */
package com.dortano.multicriteriasdk.msg.eaka;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * Factory that builds a MultiIndicatorBleDevice operator (EA-KA glucose/uric acid/ketone meter) for one host and device pair.
 */
public class EaKaHandler extends BleOperator.BleOperatorFactory {
    public EaKaHandler(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Static shorthand for the constructor.
     */
    public static EaKaHandler create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new EaKaHandler(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Nothing is cached, so two calls give two separate operators.
        return new MultiIndicatorBleDevice(host, device);
    }
}
