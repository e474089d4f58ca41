package device.oximeter;

import androidx.annotation.o0_2;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class OximeterHandler extends BleOperator.BleOperatorFactory {

    public OximeterHandler(@o0_2 BleManager manger, @o0_2 SNDevice device) {
        super(manger, device);
    }

    /**
     * This is a static shortcut for the constructor.
     */
    public static OximeterHandler create(@o0_2 BleManager manger, @o0_2 SNDevice device) {
        return new OximeterHandler(manger, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // A new BloodOxygenDevice is built on each call, using the inherited host and the device
        // given at construction.
        return new BloodOxygenDevice(host, device);
    }

}
