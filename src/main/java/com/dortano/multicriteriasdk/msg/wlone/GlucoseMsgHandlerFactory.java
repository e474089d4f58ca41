/*
 * Builds GlucoseMsgHandler operators for BleOperator's factory mechanism. The constructor hands
 * the BleManager and SNDevice to BleOperatorFactory, and createOperator reads the inherited host
 * and device fields to build a new handler, with its own frame parser, on each call.
 */
package com.dortano.multicriteriasdk.msg.wlone;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class GlucoseMsgHandlerFactory
        extends BleOperator.BleOperatorFactory {

    public GlucoseMsgHandlerFactory(@NonNull BleManager connection,
                                    @NonNull SNDevice device) {
        super(connection, device);
    }

    /**
     * Static shorthand that does exactly what the constructor does.
     */
    public static GlucoseMsgHandlerFactory create(@NonNull BleManager connection, @NonNull SNDevice device) {
        return new GlucoseMsgHandlerFactory(connection, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new GlucoseMsgHandler(host, device);
    }

}
