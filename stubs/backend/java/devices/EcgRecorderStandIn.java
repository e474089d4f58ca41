package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.obletia.doctor.bluetooth.ble.BleUtils;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the PC-80B ECG recorder, played through Robolectric's Bluetooth shadows: it answers
 * the app's BLE scan under the name "PC-80B", accepts the GATT connection (service FFF0, notify
 * FFF1) and notifies a recording as the recorder's frames: 0xA5, token, length, data, CRC-8
 * (battery 0xFF, upload command 0xAA, wave 0xDD with 16-bit samples, end 0xDE with result index,
 * heart rate, mode 2).
 */
public class EcgRecorderStandIn {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private BluetoothGattCharacteristic notify;

    public EcgRecorderStandIn(String address) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName("PC-80B");
    }

    /** Shows up in every running LE scan, then accepts the connection the app opens. */
    public void advertiseAndAccept() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(device, -50, new byte[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) throw new IllegalStateException("the app did not connect");
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        callback = shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a battery level, an upload command, the samples (25 a frame), then the result. */
    public void record(int battery, int[] samples, int heartRate, int resultIndex) {
        send(0xFF, battery);
        send(0xAA, 1, 0);
        for (int i = 0; i < samples.length; i += 25) {
            int n = Math.min(25, samples.length - i);
            int[] d = new int[3 + 2 * n];
            d[0] = 2;
            d[1] = 0x02;
            d[2] = heartRate;
            for (int k = 0; k < n; k++) {
                d[3 + 2 * k] = (samples[i + k] >> 8) & 0xFF;
                d[4 + 2 * k] = samples[i + k] & 0xFF;
            }
            send(0xDD, d);
        }
        send(0xDE, resultIndex, heartRate, 2);
    }

    private void send(int token, int... data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xA5);
        out.write(token);
        out.write(data.length);
        for (int d : data) out.write(d);
        byte[] body = out.toByteArray();
        out.write(BleUtils.computeCrc(body));
        byte[] frame = out.toByteArray();
        // split in two notifications, as a 20-byte MTU would
        int half = frame.length / 2;
        notifyBytes(java.util.Arrays.copyOfRange(frame, 0, half));
        notifyBytes(java.util.Arrays.copyOfRange(frame, half, frame.length));
    }

    private void notifyBytes(byte[] bytes) {
        notify.setValue(bytes);
        callback.onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
