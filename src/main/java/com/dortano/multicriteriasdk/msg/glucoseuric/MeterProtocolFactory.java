package com.dortano.multicriteriasdk.msg.glucoseuric;

import androidx.annotation.o0_2;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * Factory registered with BleOperator that creates a MeterProtocol for the given manager and
 * device.
 */
public class MeterProtocolFactory extends BleOperator.BleOperatorFactory {

    public MeterProtocolFactory(@o0_2 BleManager manager, @o0_2 SNDevice sndevice) {
        super(manager, sndevice);
    }

    public static MeterProtocolFactory create(@o0_2 BleManager manager, @o0_2 SNDevice sndevice) {
        return new MeterProtocolFactory(manager, sndevice);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new MeterProtocol(host,device);
    }
}
