/*
 * Holds a BleManager and an SNDevice and, on each createOperator call, builds a new
 * HpalcProtocolHandler for that pair, typed as a BleOperator of DeviceDetectionData.
 */
package com.dortano.multicriteriasdk.msg.hpalc;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class HpalcMessageFactory extends BleOperator.BleOperatorFactory {

    public HpalcMessageFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Static shorthand for the constructor; each call returns a new factory.
     */
    public static HpalcMessageFactory forDevice(@NonNull BleManager host, @NonNull SNDevice device) {
        return new HpalcMessageFactory(host,device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new HpalcProtocolHandler(host, device);
    }
}
