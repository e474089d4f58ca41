/*
 * Builds the BLE operator for a ruler, a new RulerDetectionHandler on each createOperator call,
 * using the host and device passed to the constructor. The static create method only wraps that
 * constructor.
 */
package app.ruler;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class RulerDetectorFactory extends BleOperator.BleOperatorFactory {

    public RulerDetectorFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    public static RulerDetectorFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new RulerDetectorFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new RulerDetectionHandler(host, device);
    }
}
