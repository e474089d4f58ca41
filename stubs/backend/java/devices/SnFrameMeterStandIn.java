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
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Stand-in for a meter that speaks the dortano SDK's "SN" frames (53 4E, a length byte counting itself, the machine
 * code and the command, the two-byte machine code, the command, the payload, then the byte sum of length to payload),
 * here the SLX120 lipid analyser (slx_120_ble), played through Robolectric's Bluetooth shadows. It answers the SDK's
 * LE scan (BluetoothLeScanner), accepts each GATT connection the phone opens, from whichever thread (service FFB0,
 * characteristic FFB2 notifies and takes commands), and notifies a lipid panel as its result frame: command 04, the
 * date and time (year - 2000), the number of records, then one 10-byte record per value: the indicator (3 CHOL,
 * 4 HDL-C, 5 TG, 6 LDL-C; low byte first), the value in hundredths (high byte first), 2 decimals in the high nibble,
 * unit 00 (mmol/L), two bytes of this stand-in's own, the sign bits 11 (a plain value), a spare byte.
 */
public class SnFrameMeterStandIn {
    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final byte[] machineCode;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback phone;
    private volatile int connections;
    private volatile BluetoothGattCharacteristic data;

    public SnFrameMeterStandIn(String name, String address, String machineCode) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        this.machineCode = new byte[]{(byte) Integer.parseInt(machineCode.substring(0, 2), 16),
                (byte) Integer.parseInt(machineCode.substring(2), 16)};
    }

    /** Shows up in the LE scans running now. */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -55, 0);
        for (ScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    /** How many GATT connections the phone has opened to it. */
    public int connections() {
        return connections;
    }

    /** Whether the phone has switched its notifications on (written the CCCD). */
    public boolean notifying() {
        BluetoothGattCharacteristic c = data;
        return c != null && java.util.Arrays.equals(c.getDescriptor(CCCD).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(data);
        gatt = newGatt;
        phone = shadow.getGattCallback();
        connections++;
        main.post(() -> phone.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** A lipid panel (mmol/L) measured now, sent as the analyser's result frame. */
    public void lipids(double chol, double hdl, double tg, double ldl) {
        Calendar now = Calendar.getInstance();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        int[] time = {now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 4};
        for (int b : time) payload.write(b);
        double[] values = {chol, hdl, tg, ldl};
        for (int i = 0; i < values.length; i++) {
            int v = (int) Math.round(values[i] * 100);
            int[] record = {3 + i, 0, v >> 8, v & 0xFF, 0x20, 0x00, 0, 0, 0xC0, 0};
            for (int b : record) payload.write(b);
        }
        send(frame(0x04, payload.toByteArray()));
    }

    /** An SN frame: 53 4E, length, machine code, command, payload, sum of length to payload. */
    public byte[] frame(int command, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x53);
        out.write(0x4E);
        out.write(4 + payload.length);
        out.write(machineCode, 0, 2);
        out.write(command);
        out.write(payload, 0, payload.length);
        byte[] bytes = out.toByteArray();
        int sum = 0;
        for (int i = 2; i < bytes.length; i++) sum += bytes[i] & 0xFF;
        out.write(sum);
        return out.toByteArray();
    }

    /** Notifies bytes as they stand, in 20-byte pieces as the radio carries them. */
    public void send(byte[] bytes) {
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] piece = new byte[Math.min(20, bytes.length - i)];
            System.arraycopy(bytes, i, piece, 0, piece.length);
            // Notifies whether or not the phone has written the CCCD (see notifying()); a GATT
            // server following the Bluetooth standard sends notifications only once they are
            // enabled.
            data.setValue(piece);
            phone.onCharacteristicChanged(gatt, data);
        }
        idle();
    }

    /** The link to the phone is lost (out of range, switched off). */
    public void dropConnection() {
        BluetoothGatt lost = gatt;
        main.post(() -> phone.onConnectionStateChange(lost, 8, BluetoothProfile.STATE_DISCONNECTED));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
