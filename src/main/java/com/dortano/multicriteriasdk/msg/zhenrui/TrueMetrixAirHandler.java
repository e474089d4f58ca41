package com.dortano.multicriteriasdk.msg.zhenrui;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * Factory that builds a GlucoseMessage operator (True Metrix Air glucose meter) for one host and device pair.
 */
public class TrueMetrixAirHandler extends BleOperator.BleOperatorFactory {
    public TrueMetrixAirHandler(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    /**
     * Static form of the constructor, shaped like the other handlers' create methods.
     */
    public static TrueMetrixAirHandler create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new TrueMetrixAirHandler(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // A new operator on every call; the factory keeps no reference to it.
        return new GlucoseMessage(host, device);
    }
}
