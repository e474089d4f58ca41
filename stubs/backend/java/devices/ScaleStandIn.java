package devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.weight.algorithm.BodyCompositionCalculator;
import com.calrovia.weight.algorithm.WeightStatus;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a body-fat scale of the calrovia SDK (an A3 fat scale), played through Robolectric's Bluetooth
 * shadows: it advertises itself (name and the maker's service data: type "02", protocol "A3"), offers the GATT data
 * service of BleConstants, answers the pairing commands the SDK writes (0x20 pair request, 0x21 device id, 0x22
 * confirm) with the 0xA1/0xA2/0xA3 messages, and sends a weighing as the SDK's parser reads it: a weight frame on
 * 0x8A24 (weight, time, user, impedance, "fat data follows") and a fat frame on 0x8A22 (its fat figures, worked out
 * from the weight and impedance with the SDK's body-composition formulas, as the scale's firmware does).
 */
public class ScaleStandIn {

    /** How the scale answers a pair request. */
    public enum Pairing { ACCEPT, REFUSE, SILENT }

    public final String name;
    public final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final List<byte[]> commands = new ArrayList<>();
    private Pairing pairing = Pairing.ACCEPT;
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattService service;
    private int age = 30;
    private boolean male = true;
    private float heightCm = 170;

    /** A scale near a phone whose Bluetooth LE is on. */
    public ScaleStandIn(Context context, String name, String address) {
        this.name = name;
        this.address = address;
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onConnection);
    }

    public ScaleStandIn pairing(Pairing answer) {
        this.pairing = answer;
        return this;
    }

    /** Starts advertising: scans running now and scans started later see the scale. */
    public void advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        ScanResult result = new ScanResult(device, advertisement(), -60, SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(result);
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private ScanRecord advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] protocol = "A3".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        out.write(3 + 1 + protocol.length);
        out.write(0x16);
        out.write(0x02);
        out.write(0x78);
        out.write(0x02);
        out.write(protocol, 0, protocol.length);
        return ScanRecord.parseFromBytes(out.toByteArray());
    }

    /** The phone opened a GATT connection: offer the data service and accept the connection. */
    private void onConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        phone = shadowGatt.getGattCallback();
        service = new BluetoothGattService(BleConstants.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConstants.COMMAND_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        for (java.util.UUID uuid : new java.util.UUID[]{BleConstants.NOTIFY_CHARACTERISTIC_UUID, BleConstants.APPEND_MEASURE_UUID, BleConstants.FAT_MEASURE_UUID}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
            c.addDescriptor(new BluetoothGattDescriptor(BleConstants.DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            shadowGatt.allowCharacteristicNotification(c);
        }
        shadowGatt.addDiscoverableService(service);
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] command = c.getValue().clone();
                phone.onCharacteristicWrite(g, c, status);
                main.post(() -> onCommand(command));
            }
        });
        main.post(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private void onCommand(byte[] command) {
        commands.add(command);
        int code = command[0] & 0xff;
        if (code == 0x51) {
            male = command[3] == 1 || command[3] == 3;
            age = command[4] & 0xff;
            int raw = (command[5] & 0xff) | ((command[6] & 0xff) << 8);
            heightCm = (raw & 0x0fff) * (float) Math.pow(10, ((raw >> 12) & 0x0f) >= 8 ? ((raw >> 12) & 0x0f) - 16 : (raw >> 12) & 0x0f);
        } else if (code == 0x20 && pairing != Pairing.SILENT) {
            notify(BleConstants.NOTIFY_CHARACTERISTIC_UUID, new byte[]{(byte) 0xA1});
        } else if (code == 0x21) {
            notify(BleConstants.NOTIFY_CHARACTERISTIC_UUID, new byte[]{(byte) 0xA2});
        } else if (code == 0x22) {
            boolean accepted = pairing == Pairing.ACCEPT && command[1] == 0;
            notify(BleConstants.NOTIFY_CHARACTERISTIC_UUID, new byte[]{(byte) 0xA3, (byte) (accepted ? 0 : 1), 1});
        } else if (code == 0x23) {
            dropConnection();
        }
    }

    /** The commands the phone wrote to the scale, in order. */
    public List<byte[]> commands() {
        return commands;
    }

    /** Someone steps on the scale: the weight frame, then (when the impedance is good) the fat frame. */
    public void weigh(double weightKg, double impedanceOhm) {
        boolean fat = impedanceOhm > 0;
        notify(BleConstants.APPEND_MEASURE_UUID, weightFrame(weightKg, impedanceOhm, fat));
        if (fat) {
            notify(BleConstants.FAT_MEASURE_UUID, fatFrame(weightKg, impedanceOhm));
        }
    }

    /** Only the weight frame of a weighing that announces fat data, as when the link drops mid-measurement. */
    public void weighWithoutFatFrame(double weightKg, double impedanceOhm) {
        notify(BleConstants.APPEND_MEASURE_UUID, weightFrame(weightKg, impedanceOhm, true));
    }

    /** Sends raw bytes on the weight characteristic. */
    public void sendRaw(byte[] frame) {
        notify(BleConstants.APPEND_MEASURE_UUID, frame);
    }

    public static byte[] weightFrame(double weightKg, double impedanceOhm, boolean fatFollows) {
        int flags = DataParser.FLAG_TIME | DataParser.FLAG_USER | (impedanceOhm > 0 ? DataParser.FLAG_IMPEDANCE : 0) | (fatFollows ? DataParser.FLAG_APPEND : 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(flags);
        out.write(ByteUtils.floatToIntBytes((float) weightKg), 0, 4);
        out.write(ByteUtils.toByteArray((int) (System.currentTimeMillis() / 1000)), 0, 4);
        out.write(1);
        if (impedanceOhm > 0) {
            out.write(ByteUtils.floatToIntBytes((float) impedanceOhm), 0, 4);
        }
        return out.toByteArray();
    }

    private byte[] fatFrame(double weightKg, double impedanceOhm) {
        WeightStatus s = BodyCompositionCalculator.calculate(weightKg, heightCm / 100.0, age, male, impedanceOhm);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        for (double v : new double[]{s.getPbf(), s.getWater(), s.getRateOfMuscle(), s.getBone(), s.getBasalMetabolism(), s.getVisceralFat()}) {
            out.write(ByteUtils.floatToShortBytes(v >= 100 ? Math.round(v) : Math.round(v * 10) / 10f), 0, 2);
        }
        return out.toByteArray();
    }

    private void notify(java.util.UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
        main.post(() -> phone.onCharacteristicChanged(gatt, c, value));
    }

    /** The link to the phone is lost. */
    public void dropConnection() {
        main.post(() -> phone.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED));
    }
}
