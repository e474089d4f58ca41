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

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Dortano glucose meter ("Dortano BGM"), played through Robolectric's Bluetooth shadows: it answers
 * the app's LE scan, accepts the GATT connection (service FFF0: command answers notified on FFF1, measurements on
 * FFF4), and sends a reading as a 20-byte measurement frame with the fields DortanoBleManager reads: byte 4 is the
 * kind (41 glucose), bytes 17 and 18 add up to the value in mg/dL (the app divides by 18 for mmol/L); the other bytes
 * are left 0 (the tree holds no description of them).
 */
public class DortanoGlucoseMeterStandIn {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID RESPONSE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID MEASUREMENT = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private BluetoothGattCharacteristic measurement;

    public DortanoGlucoseMeterStandIn(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("Dortano BGM");
    }

    /** Shows up in every running LE scan, then accepts the connection the app opens and offers its service. */
    public void advertiseAndAccept() {
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            cb.onLeScan(device, -50, new byte[0]);
        }
        idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) throw new IllegalStateException("the app did not connect");
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        measurement = notifying(MEASUREMENT);
        service.addCharacteristic(notifying(RESPONSE));
        service.addCharacteristic(measurement);
        shadowOf(gatt).addDiscoverableService(service);
        callback = shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    /** A drop of blood measured: the glucose reading in mg/dL (e.g. 126 for 7.0 mmol/L), at most 510. */
    public void measure(int mgPerDl) {
        byte[] frame = new byte[20];
        frame[4] = 0x41;
        frame[17] = (byte) Math.max(0, mgPerDl - 255);
        frame[18] = (byte) Math.min(255, mgPerDl);
        measurement.setValue(frame);
        callback.onCharacteristicChanged(gatt, measurement);
        idle();
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
