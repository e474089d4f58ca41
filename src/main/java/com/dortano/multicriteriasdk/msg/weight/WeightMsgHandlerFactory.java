/*
 * Builds WeightMsgHandler operators for BleOperator's factory mechanism. The constructor hands the
 * BleManager and SNDevice to BleOperatorFactory, and createOperator reads the inherited host and
 * device fields to build a new handler on each call.
 */
package com.dortano.multicriteriasdk.msg.weight;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class WeightMsgHandlerFactory
        extends BleOperator.BleOperatorFactory {

    public WeightMsgHandlerFactory(@NonNull BleManager connection,
                                   @NonNull SNDevice device) {
        super(connection, device);
    }

    /**
     * Static shorthand that does exactly what the constructor does.
     */
    public static WeightMsgHandlerFactory create(@NonNull BleManager connection, @NonNull SNDevice device) {
        return new WeightMsgHandlerFactory(connection, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new WeightMsgHandler(host, device);
    }

}
