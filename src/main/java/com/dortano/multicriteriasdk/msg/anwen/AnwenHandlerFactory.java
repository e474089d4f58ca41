package com.dortano.multicriteriasdk.msg.anwen;

import androidx.annotation.o0_2;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * Factory that gives the BLE layer a new AnwenDeviceHandler for each host and device pair.
 */
public class AnwenHandlerFactory extends BleOperator.BleOperatorFactory {
    public AnwenHandlerFactory(@o0_2 BleManager host, @o0_2 SNDevice device) {
        super(host, device);
    }

    public static AnwenHandlerFactory create(@o0_2 BleManager host, @o0_2 SNDevice device) {
        return new AnwenHandlerFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Returns a new handler on every call, so no parser state is shared between connections.
        return new AnwenDeviceHandler(host, device);
    }
}
