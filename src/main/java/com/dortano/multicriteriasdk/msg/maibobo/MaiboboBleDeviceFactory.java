/*
 * Factory handed to the BLE layer so that it can build a MaiboboBleDevice for the given manager
 * and device whenever an operator is needed.
 */
package com.dortano.multicriteriasdk.msg.maibobo;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class MaiboboBleDeviceFactory extends BleOperator.BleOperatorFactory {

    public MaiboboBleDeviceFactory(@NonNull BleManager bleManager, @NonNull SNDevice device) {
        super(bleManager, device);
    }

    /**
     * A static shortcut for the constructor; each call returns a new factory.
     */
    public static MaiboboBleDeviceFactory create(@NonNull BleManager bleManager, @NonNull SNDevice device) {
        return new MaiboboBleDeviceFactory(bleManager, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // host and device are the manager and device passed to the constructor.
        return new MaiboboBleDevice(host, device);
    }
}
