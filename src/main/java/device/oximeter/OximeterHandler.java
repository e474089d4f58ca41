/*
 * Builds operators for a device. Each createOperator call returns a new BloodOxygenDevice bound to
 * the inherited host and device, so no frame buffer is shared between operators. create is a
 * static shorthand for the constructor.
 */
package device.oximeter;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class OximeterHandler extends BleOperator.BleOperatorFactory {

    public OximeterHandler(@NonNull BleManager manger, @NonNull SNDevice device) {
        super(manger, device);
    }

    public static OximeterHandler create(@NonNull BleManager manger, @NonNull SNDevice device) {
        return new OximeterHandler(manger, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        return new BloodOxygenDevice(host, device);
    }

}
