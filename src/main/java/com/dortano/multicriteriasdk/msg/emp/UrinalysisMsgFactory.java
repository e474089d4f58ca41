/*
 * Creates the urinalysis BLE operator: the BleOperatorFactory base holds the host and device, and
 * createOperator wraps them in a new UrinalysisDecoder.
 */
package com.dortano.multicriteriasdk.msg.emp;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class UrinalysisMsgFactory extends BleOperator.BleOperatorFactory {

    public UrinalysisMsgFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Same as calling the constructor. No instance is cached or shared.
     */
    public static UrinalysisMsgFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        UrinalysisMsgFactory factory = new UrinalysisMsgFactory(host, device);
        return factory;
    }

    /**
     * Each call returns a fresh decoder built from the host and device held by the base factory.
     */
    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new UrinalysisDecoder(host, device);
    }
}
