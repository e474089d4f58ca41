/*
 * Builds the operator that talks to this glucose meter for a given BLE manager and device. Each
 * createOperator call returns a new GoldAqairMessageHandler, built from the host and device fields
 * the parent factory holds.
 */
package com.dortano.multicriteriasdk.msg.goldaqair;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class GoldAqairMessageFactory extends BleOperator.BleOperatorFactory {
    public GoldAqairMessageFactory(@NonNull BleManager manager,@NonNull SNDevice device) {
        super(manager, device);
    }

    /**
     * Static shorthand for the constructor. Both arguments are annotated non-null.
     */
    public static GoldAqairMessageFactory create(@NonNull BleManager bleManager,@NonNull  SNDevice device){
        return new GoldAqairMessageFactory(bleManager,device );
    }
    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new GoldAqairMessageHandler(host,device ) ;
    }
}
