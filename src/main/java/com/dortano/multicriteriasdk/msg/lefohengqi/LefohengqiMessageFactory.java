/*
 * Builds handlers for the scale: it stores the BleManager and SNDevice, and each createOperator
 * call makes a new LefohengqiMessageHandler, so its stored weight, resistance and history flag are
 * never shared between operators.
 */
package com.dortano.multicriteriasdk.msg.lefohengqi;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 体脂称
 */
public class LefohengqiMessageFactory extends BleOperator.BleOperatorFactory {

    public LefohengqiMessageFactory(BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    public static LefohengqiMessageFactory forDevice(@NonNull BleManager host, @NonNull SNDevice device) {
        return new LefohengqiMessageFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new LefohengqiMessageHandler(host, device);
    }
}
