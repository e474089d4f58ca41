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
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for a lipid analyser that prints its result over Bluetooth (a CardioChek), played through Robolectric's
 * Bluetooth shadows. It answers the SDK's LE scan (BluetoothLeScanner), accepts the GATT connection the app's BluetoothService opens (one notifying characteristic,
 * FFE1) and notifies its report in 20-byte pieces: one quoted line per value ("CHOL", "HDL CHOL", "TRIG", "CALC LDL",
 * each "name : value unit "), then the report's end, a blank line and "N", as DortanoBleManager collects it.
 */
public class CardioChekStandIn {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID REPORT = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private final BluetoothGattCharacteristic report =
            new BluetoothGattCharacteristic(REPORT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    public CardioChekStandIn(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        report.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    /** Shows up in every running LE scan (BluetoothLeScanner). */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -50, 0);
        for (ScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    /** Accepts the connection the app opened to it. */
    public void accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) throw new IllegalStateException("the app did not connect");
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(report);
        shadowOf(gatt).addDiscoverableService(service);
        callback = shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    /** Prints a result (mmol/L, or another unit the analyser is set to); a NaN value's line is left out. */
    public void print(double tc, double hdl, double tg, double ldl, String unit) {
        String text = line("CHOL", tc, unit) + line("HDL CHOL", hdl, unit) + line("TRIG", tg, unit) + line("CALC LDL", ldl, unit) + "\nN\n";
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] piece = new byte[Math.min(20, bytes.length - i)];
            System.arraycopy(bytes, i, piece, 0, piece.length);
            report.setValue(piece);
            callback.onCharacteristicChanged(gatt, report);
            idle();
        }
    }

    private static String line(String name, double value, String unit) {
        if (Double.isNaN(value)) return "";
        return String.format(Locale.US, "\"%-8s: %5.2f %s \"\n", name, value, unit);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
