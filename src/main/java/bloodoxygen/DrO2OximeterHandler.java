/*
 * Factory that builds BloodOxygenDevice operators for a BLE manager and device; create is a static
 * shorthand for the constructor.
 */
package bloodoxygen;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class DrO2OximeterHandler extends BleOperator.BleOperatorFactory {

    public DrO2OximeterHandler(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }


    public static DrO2OximeterHandler create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new DrO2OximeterHandler(host, device);
    }

    @Override
    public BleOperator<?> createOperator() {
        // Returns a new BloodOxygenDevice on each call, built from the host and device held by the
        // base factory.
        return new BloodOxygenDevice(host, device);
    }

    }
