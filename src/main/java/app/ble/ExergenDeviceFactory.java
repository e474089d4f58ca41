/*
 * Chooses which connection class handles a thermometer from the model name given at construction.
 */
package app.ble;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class ExergenDeviceFactory extends BleOperator.BleOperatorFactory {
    public ExergenDeviceFactory(@NonNull BleManager host, @NonNull SNDevice device, @NonNull String modelName) {
        super(host, device, modelName);
    }

    public static ExergenDeviceFactory create(@NonNull BleManager host, @NonNull SNDevice device, @NonNull String modelName) {
        return new ExergenDeviceFactory(host, device, modelName);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Model names must match exactly and case-sensitively. "AET_exergen_ble" selects the
        // ASCII-text protocol and "AET_exergen_ble_new" the checksummed binary-frame protocol.
        if (modelName.equals("AET_exergen_ble")) {
            return new ExergenDevice(this.host, this.device);
        } else if (modelName.equals("AET_exergen_ble_new")) {
            return new ExergenFrameDevice(this.host, this.device);
        } else {
            // Any other model name yields null, so callers must check the result before using it.
            return null;
        }
    }
}
