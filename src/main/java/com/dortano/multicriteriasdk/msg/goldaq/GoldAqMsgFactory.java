/*
 * Creates the glucose meter BLE operator: the BleOperatorFactory base holds the host and device,
 * and createOperator wraps them in a new GoldAqDecoder.
 */
package com.dortano.multicriteriasdk.msg.goldaq;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class GoldAqMsgFactory extends BleOperator.BleOperatorFactory {

    public GoldAqMsgFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Same as calling the constructor. Nothing is cached.
     */
    public static GoldAqMsgFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        GoldAqMsgFactory factory = new GoldAqMsgFactory(host, device);
        return factory;
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Each call builds a new decoder with its own FrameParser and history counter.
        return new GoldAqDecoder(host, device);
    }
}
