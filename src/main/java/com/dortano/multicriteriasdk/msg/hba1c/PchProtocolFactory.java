/*
 * Chooses the HbA1c handler for a device. A data protocol code of pch_50_ble gets PchFileProtocol,
 * which also uploads files and reads stored results. Every other code gets PchResultProtocol,
 * which handles only real-time results.
 */
package com.dortano.multicriteriasdk.msg.hba1c;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class PchProtocolFactory extends BleOperator.BleOperatorFactory {

    public PchProtocolFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    public static PchProtocolFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new PchProtocolFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Compared case-sensitively with equals.
        if (device.getDataProtocolCode().equals("pch_50_ble")){
            return new PchFileProtocol(host, device);
        }
        return new PchResultProtocol(host, device);
    }
}
