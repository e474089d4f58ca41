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
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the BeneCheck 3-in-1 meter (glucose, uric acid, cholesterol) that the glucose, uric-acid and lipid
 * screens reach through the app's DortanoScanner and BluetoothService, played through Robolectric's Bluetooth shadows:
 * it answers the LE scan, accepts the GATT connection (service FFF0: command answers notified on FFF1, measurements
 * on FFF4) and sends frames built from a reading, in the layout DortanoBleManager reads. Answers (8 bytes): byte 5 is
 * the command (03 ready for blood, 0B blood applied). Measurements (20 bytes): byte 4 is the mode (41 glucose, 51 uric acid, 61 cholesterol) and bytes 17 and 18
 * add up to the reading in the meter's units (glucose mmol/L x 18, uric acid umol/L x 0.1681, cholesterol mmol/L x
 * 38.66). The other bytes are this stand-in's own. As a real link, it takes one notification switch at a time (one
 * written before the last one's answer is lost) and notifies only the characteristics switched on.
 */
public class BeneCheckStandIn {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID RESPONSE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID MEASUREMENT = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private final Set<UUID> switchedOn = new HashSet<>();
    private boolean switching;
    private final BluetoothGattCharacteristic response = notifying(RESPONSE);
    private final BluetoothGattCharacteristic measurement = notifying(MEASUREMENT);

    public BeneCheckStandIn(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("BeneCheck-" + address.substring(address.length() - 2));
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Shows up in every running LE scan, then accepts the connection the app opens. */
    public void advertiseAndAccept() {
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            cb.onLeScan(device, -50, new byte[0]);
        }
        idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) throw new IllegalStateException("the app did not connect");
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(response);
        service.addCharacteristic(measurement);
        shadowOf(gatt).addDiscoverableService(service);
        callback = shadowOf(gatt).getGattCallback();
        switchedOn.clear();
        switching = false;
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                callback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                callback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (switching) return;                        // the link is busy: this write is lost
                switching = true;
                switchedOn.add(d.getCharacteristic().getUuid());
                new Handler(Looper.getMainLooper()).post(() -> {
                    switching = false;
                    callback.onDescriptorWrite(g, d, status);
                });
            }
        });
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    /** A strip is in: the meter is ready for blood. */
    public void stripIn() {
        answer(0x03, 0, 0);
    }

    /** A strip is in, blood is applied, the reading (mode 0x41, 0x51 or 0x61) is measured and sent. */
    public void measure(int mode, double reading) {
        stripIn();
        answer(0x0B, 0, 0);
        double factor = mode == 0x41 ? 18 : mode == 0x51 ? 0.1681 : 38.66;
        int sum = (int) Math.round(reading * factor);
        byte[] frame = new byte[20];
        frame[0] = 0x24;
        frame[4] = (byte) mode;
        frame[17] = (byte) Math.max(0, sum - 255);
        frame[18] = (byte) Math.min(255, sum);
        send(measurement, frame);
    }

    /** The link drops (out of range, battery removed). */
    public void dropConnection() {
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    private void answer(int command, int first, int second) {
        send(response, new byte[]{0x24, 0x01, 0x01, 0x08, 0x00, (byte) command, (byte) first, (byte) second});
    }

    private void send(BluetoothGattCharacteristic c, byte[] bytes) {
        if (!switchedOn.contains(c.getUuid())) return;
        c.setValue(bytes);
        callback.onCharacteristicChanged(gatt, c);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
