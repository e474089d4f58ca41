package app.device;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.a_2;
import com.dortano.multicriteriasdk.blebooth.e_2;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class HxjSpirometerHandler extends e_2.a_2 {
    /**
     * @param device 该蓝牙设备实体
     */
    public HxjSpirometerHandler(@NonNull a_2 host, @NonNull SNDevice device) {
        super(host, device);
    }

    public static HxjSpirometerHandler create(@NonNull a_2 host, @NonNull SNDevice device) {
        return new HxjSpirometerHandler(host, device);
    }

    @Override
    public e_2<DeviceDetectionData> a() {
        // Each call builds a new LungCapacityDevice with an empty buffer, so no partial frame
        // carries over.
        return new LungCapacityDevice(a, b);
    }
}
