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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the blood pressure meter ("Bluetooth BP"), played through Robolectric's Bluetooth shadows: it answers
 * the app's LE scan, accepts the GATT connection (service FFF0: notify FFF1, write FFF2), records the command the app
 * writes, and notifies a measurement as the meter's frames: FD FD FB 00 &lt;cuff pressure&gt; 0D 0A while pumping, then
 * FD FD FC &lt;systolic&gt; &lt;diastolic&gt; &lt;pulse&gt; 0D 0A. The dortano SDK's urion_BPG_ble handler reads the same
 * frames: for it the meter answers BluetoothLeScanner scans and accepts the connection whenever it is opened.
 */
public class BpMeterStandIn {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback callback;
    private volatile BluetoothGattCharacteristic notify;

    public BpMeterStandIn(String address) {
        // the adapter's own instance: the app's GATT service looks the meter up by its address
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("Bluetooth BP");
    }

    /** Shows up in every running LE scan, then accepts the connection the app opens. */
    public void advertiseAndAccept() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(device, -50, new byte[0]);
        }
        idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty()) throw new IllegalStateException("the app did not connect");
        accept(gatts.get(gatts.size() - 1));
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    /** Shows up in the running BluetoothLeScanner scans and accepts the connection when the phone opens it. */
    public void advertiseToScanner() {
        shadowOf(device).setGattConnectionInterceptor(g -> {
            accept(g);
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        });
        ScanResult result = new ScanResult(device, null, -50, 0);
        for (ScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        callback = shadowOf(gatt).getGattCallback();
    }

    /** The last command the app wrote, as hex without spaces (e.g. FDFDFA050D0A), or null. */
    public String lastCommand() {
        byte[] b = shadowOf(gatt).getLatestWrittenBytes();
        if (b == null) return null;
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    /** Pumps the cuff to the systolic pressure (live frames), then sends the result. */
    public void measure(int systolic, int diastolic, int pulse) {
        for (int p = 40; p < systolic; p += 40) send(0xFD, 0xFD, 0xFB, 0x00, p, 0x0D, 0x0A);
        send(0xFD, 0xFD, 0xFC, systolic, diastolic, pulse, 0x0D, 0x0A);
    }

    private void send(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) bytes[i] = (byte) frame[i];
        notify.setValue(bytes);
        callback.onCharacteristicChanged(gatt, notify);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
