package bloodoxygen;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.blebooth.a_2;
import com.dortano.multicriteriasdk.blebooth.e_2;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class DrO2OximeterHandler extends e_2.a_2 {

    public DrO2OximeterHandler(@NonNull a_2 host, @NonNull SNDevice device) {
        super(host, device);
    }


    public static DrO2OximeterHandler create(@NonNull a_2 host, @NonNull SNDevice device) {
        return new DrO2OximeterHandler(host, device);
    }

    @Override
    public e_2<?> a() {
        // Each call builds a new BloodOxygenDevice, so its sensorOff flag starts false and is not
        // shared between devices.
        return new BloodOxygenDevice(a, b);
    }

    }
