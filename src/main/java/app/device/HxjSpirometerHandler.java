/*
 * Supplies the spirometer connection to the SDK's operator-factory layer: create and the
 * constructor only hand the manager and device to the base factory, and createOperator builds the
 * connection from them.
 */
package app.device;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class HxjSpirometerHandler extends BleOperator.BleOperatorFactory {
    /**
     * @param device 该蓝牙设备实体
     */
    public HxjSpirometerHandler(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    public static HxjSpirometerHandler create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new HxjSpirometerHandler(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // A new connection on each call, each with its own empty frame buffer.
        return new LungCapacityDevice(host, device);
    }
}
