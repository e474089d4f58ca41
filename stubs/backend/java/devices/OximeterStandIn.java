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

import com.obletia.doctor.bluetooth.healforse.HealForseManager;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the finger oximeter (a "POD" model) of the blood-oxygen screen, played through Robolectric's
 * Bluetooth shadows: it answers the LE scan, accepts the GATT connection (the UART-style service HealForseManager
 * looks for: notify on TX, commands on RX) and notifies live readings as the oximeter SDK's packets: AA 55 0F 08 01,
 * SpO2, pulse rate (two bytes, low first), PI in tenths, a status byte (bit 1 set: the finger is out, the measurement
 * is over), a power byte, then the CRC-8 of the bytes before it.
 */
public class OximeterStandIn {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private final BluetoothGattCharacteristic tx =
            new BluetoothGattCharacteristic(HealForseManager.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    public OximeterStandIn(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("POD-" + address.substring(address.length() - 2));
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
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
        BluetoothGattService service = new BluetoothGattService(HealForseManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(tx);
        service.addCharacteristic(new BluetoothGattCharacteristic(HealForseManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        callback = shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    /** One live reading while the finger is in (measuring) or the last one as it is taken out. */
    public void reading(int spo2, int pulseRate, double pi, boolean fingerOut) {
        byte[] p = {(byte) 0xAA, 0x55, 0x0F, 0x08, 0x01, (byte) spo2, (byte) pulseRate, (byte) (pulseRate >> 8),
                (byte) Math.round(pi * 10), (byte) (fingerOut ? 0x02 : 0x00), 0x1E, 0};
        p[p.length - 1] = crc8(p, p.length - 1);
        tx.setValue(p);
        callback.onCharacteristicChanged(gatt, tx);
    }

    /** CRC-8, polynomial x^8 + x^5 + x^4 + 1 (reflected, 0x8C), initial 0: the oximeter's packet check. */
    static byte crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
        }
        return (byte) crc;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
