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

import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for an A5 band (pedometer) of the calrovia SDK, played through Robolectric's Bluetooth shadows, beside
 * ScaleStandIn. In its app mode it offers
 * <ul>
 * <li>the device-information service (0x180A: model 0x2A24, serial 0x2A25, device id 0x8A06);</li>
 * <li>the A5 data service (0x7801): frames to the phone on 0x8A01, its login request on 0x8A25, the phone's frames
 * on 0x8A03, and 0xA701: its notifications switched on again in a logged-in session (the sync worker's
 * startUpgrade) restart the band in its upgrade mode.</li>
 * </ul>
 * Its frames are the SDK's A5 frames (PacketAssembler: key, length, page, payload, CRC-32, cut into 20-byte pages).
 * When the phone turns on the login characteristic the band asks to log in; it answers the pairing (0x21 random key
 * -> 0x3D with the number it shows; the phone's 0x3D answer -> 0x41, the pairing confirmation it asks for), and once
 * a sync worker answered its login it uploads what it recorded, one frame per acknowledgement: steps (0x8B),
 * sleep (0xCE) and heart rate (0xCA). Settings the phone pushes are kept (settings()).
 * <p>
 * In its upgrade mode it offers Nordic's DFU service (0x1530: control point 0x1531, packet 0x1532) and takes an image:
 * start (1) and the image size, receipts every n packets (8), receive (3) with [17, bytes] receipts, [16, 3, 1] once
 * the image is in, validate (4), activate and reset (5), after which it restarts in its app mode.
 */
public class BandStandIn {

    public static final String MODEL = "405A0";
    public static final String KEY = "8001";
    public static final UUID UPGRADE_SWITCH_UUID = BleConstants.uuid16(0xA701);

    /** How the band answers the phone. */
    public enum Behaviour { NORMAL, SILENT, DROP_MID_SYNC, BAD_FRAME }

    public final String name;
    public final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final List<byte[]> commands = new ArrayList<>();
    private final List<byte[]> settings = new ArrayList<>();
    private final Deque<byte[]> records = new ArrayDeque<>();
    private final PacketAssembler codec;
    private Behaviour behaviour = Behaviour.NORMAL;
    private String randomNumber = "3815";
    private boolean dfuMode;
    private boolean syncing;
    private boolean paired;
    private byte[] lastRecord;
    private int framesSent;
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private final List<BluetoothGattService> services = new ArrayList<>();
    // the upgrade mode's state
    private int imageSize = -1;
    private boolean receiving;
    private int packetsSinceReceipt;
    private int receiptEvery;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private boolean activated;

    /** A band near a phone whose Bluetooth LE is on. */
    public BandStandIn(Context context, String name, String address) {
        this.name = name;
        this.address = address;
        this.codec = new PacketAssembler(address, new DataCallback() {
        });
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onConnection);
    }

    public BandStandIn behaviour(Behaviour b) {
        this.behaviour = b;
        return this;
    }

    /** The number the band shows while it pairs. */
    public String randomNumber() {
        return randomNumber;
    }

    /** Starts advertising (name, and the maker's service data: type "04" pedometer, protocol "A5"). */
    public void advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        ScanResult result = new ScanResult(device, advertisement(), -55, SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(result);
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private ScanRecord advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        out.write(3 + 1 + 2);
        out.write(0x16);
        out.write(0x02);
        out.write(0x78);
        out.write(0x04);
        out.write('A');
        out.write('5');
        return ScanRecord.parseFromBytes(out.toByteArray());
    }

    // ---------------------------------------------------------------- what the band recorded

    /** A quarter of an hour of walking, as the band records it (one 0x8B record). */
    public BandStandIn recordSteps(long utc, int steps, int calories, int distanceM) {
        ByteBuffer b = ByteBuffer.allocate(1 + 24);
        b.put((byte) 0x8B);
        b.put((byte) 1).put((byte) 0).putInt(steps).putInt((int) utc).putShort((short) 0).putShort((short) calories)
                .putShort((short) 15).putShort((short) distanceM).put(new byte[]{80, 0, 1}).putShort((short) 3900);
        records.add(b.array());
        return this;
    }

    /** A night's sleep: one activity value (0-255) a sleep interval from utc (one 0xCE record). */
    public BandStandIn recordSleep(long utc, int... values) {
        ByteBuffer b = ByteBuffer.allocate(1 + 4 + 2 + 1 + values.length);
        b.put((byte) 0xCE).putInt((int) utc).putShort((short) 0).put((byte) values.length);
        for (int v : values) {
            b.put((byte) v);
        }
        records.add(b.array());
        return this;
    }

    /** Heart rates (bpm) every deltaUtc seconds from utc (one 0xCA record). */
    public BandStandIn recordHeartRates(long utc, int deltaUtc, int... bpm) {
        ByteBuffer b = ByteBuffer.allocate(1 + 4 + 2 + 2 + bpm.length);
        b.put((byte) 0xCA).putInt((int) utc).putShort((short) deltaUtc).putShort((short) 0);
        for (int v : bpm) {
            b.put((byte) v);
        }
        records.add(b.array());
        return this;
    }

    /** The A5 payloads the phone wrote to the band, in order. */
    public List<byte[]> commands() {
        return commands;
    }

    /** The settings the phone pushed (payloads whose first byte is a push command below 0x30), in order. */
    public List<byte[]> settings() {
        return settings;
    }

    /** Whether the band was paired with a phone (it then uploads its records to the phone's sync worker). */
    public boolean isPaired() {
        return paired;
    }

    /** A band paired before (its pairing is not part of the test). */
    public BandStandIn paired() {
        this.paired = true;
        return this;
    }

    public boolean inUpgradeMode() {
        return dfuMode;
    }

    /** The image the band received in its upgrade mode. */
    public byte[] receivedImage() {
        return image.toByteArray();
    }

    /** Whether the band activated a new image (and restarted). */
    public boolean activated() {
        return activated;
    }

    // ---------------------------------------------------------------- the link

    private void onConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        phone = shadowGatt.getGattCallback();
        services.clear();
        if (dfuMode) {
            BluetoothGattService dfu = new BluetoothGattService(BleConstants.DFU_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            dfu.addCharacteristic(notifying(BleConstants.DFU_CONTROL_POINT_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, shadowGatt));
            dfu.addCharacteristic(new BluetoothGattCharacteristic(BleConstants.DFU_PACKET_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            services.add(dfu);
        } else {
            BluetoothGattService info = new BluetoothGattService(BleConstants.DEVICE_INFO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            info.addCharacteristic(readable(BleConstants.MODEL_NUMBER_UUID, MODEL.getBytes(StandardCharsets.US_ASCII)));
            info.addCharacteristic(readable(BleConstants.SERIAL_NUMBER_UUID, "SN0001".getBytes(StandardCharsets.US_ASCII)));
            info.addCharacteristic(readable(BleConstants.DEVICE_ID_CHARACTERISTIC_UUID, com.calrovia.ble.call.ByteUtils.hexToBytes(address.replace(":", ""))));
            services.add(info);
            BluetoothGattService data = new BluetoothGattService(BleConstants.PEDOMETER_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            data.addCharacteristic(notifying(BleConstants.DATA_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, shadowGatt));
            data.addCharacteristic(notifying(BleConstants.LOGIN_REQUEST_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE, shadowGatt));
            data.addCharacteristic(notifying(UPGRADE_SWITCH_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, shadowGatt));
            data.addCharacteristic(new BluetoothGattCharacteristic(BleConstants.A5_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            services.add(data);
        }
        for (BluetoothGattService s : services) {
            shadowGatt.addDiscoverableService(s);
        }
        syncing = false;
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
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                UUID uuid = d.getCharacteristic().getUuid();
                if (UPGRADE_SWITCH_UUID.equals(uuid) && syncing) {
                    // asked during a session, the band restarts in its upgrade mode
                    dfuMode = true;
                    dropConnection();
                }
                phone.onDescriptorWrite(g, d, status);
                main.post(() -> onNotificationsOn(uuid));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
                UUID uuid = c.getUuid();
                phone.onCharacteristicWrite(g, c, status);
                main.post(() -> onWritten(uuid, value));
            }
        });
        BluetoothGatt connected = gatt;
        main.post(() -> phone.onConnectionStateChange(connected, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, int properties, ShadowBluetoothGatt shadowGatt) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(BleConstants.DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowGatt.allowCharacteristicNotification(c);
        return c;
    }

    private void onNotificationsOn(UUID uuid) {
        if (BleConstants.LOGIN_REQUEST_UUID.equals(uuid) && behaviour != Behaviour.SILENT) {
            sendFrame(BleConstants.LOGIN_REQUEST_UUID, new byte[]{0x01, 0x02, 0x00, 0x01});
        }
    }

    private void onWritten(UUID uuid, byte[] value) {
        if (BleConstants.A5_CHAR_UUID.equals(uuid)) {
            byte[] payload = decode(value);
            if (payload != null && payload.length > 0) {
                onCommand(payload);
            }
        } else if (BleConstants.DFU_CONTROL_POINT_UUID.equals(uuid)) {
            onDfuCommand(value);
        } else if (BleConstants.DFU_PACKET_UUID.equals(uuid)) {
            onDfuPacket(value);
        }
    }

    private void onCommand(byte[] payload) {
        commands.add(payload);
        int code = payload[0] & 0xff;
        if (code == 0x21) {
            byte[] digits = randomNumber.getBytes(StandardCharsets.US_ASCII);
            byte[] frame = new byte[digits.length + 1];
            frame[0] = 0x3D;
            System.arraycopy(digits, 0, frame, 1, digits.length);
            sendFrame(BleConstants.DATA_CHARACTERISTIC_UUID, frame);
        } else if (code == 0x3D) {
            if (payload.length > 1 && payload[1] == 0) {
                sendFrame(BleConstants.DATA_CHARACTERISTIC_UUID, new byte[]{0x41, 0x01});
            } else {
                dropConnection();                      // the user typed another number
            }
        } else if (code == 0x41) {
            paired = payload.length > 1 && payload[1] == 0;
        } else if (code == 0x56) {
            dropConnection();
        } else if (code == 0x01 && payload.length == 7) {
            if (paired) {
                onLoginAnswered();
            }
        } else if (payload.length == 2 && lastRecord != null && code == (lastRecord[0] & 0xff)) {
            if (payload[1] == 1) {
                lastRecord = null;
                sendNextRecord();
            } else {
                byte[] again = lastRecord;
                lastRecord = null;
                records.addFirst(again);
                sendNextRecord();
            }
        } else if (code < 0x30) {
            settings.add(payload);
        }
    }

    /** The phone answered the band's login: a sync worker gets what the band recorded. */
    private void onLoginAnswered() {
        syncing = true;
        sendNextRecord();
    }

    private void sendNextRecord() {
        if (!syncing || records.isEmpty()) {
            return;
        }
        if (behaviour == Behaviour.DROP_MID_SYNC && framesSent == 1) {
            dropConnection();
            return;
        }
        byte[] record = records.poll();
        lastRecord = record;
        if (behaviour == Behaviour.BAD_FRAME && framesSent == 0) {
            byte[] frame = codec.encodeData(KEY, record, null);
            frame[frame.length - 1] ^= 0x5A;           // the CRC no longer matches
            framesSent++;
            sendPages(BleConstants.DATA_CHARACTERISTIC_UUID, frame);
            return;
        }
        framesSent++;
        sendFrame(BleConstants.DATA_CHARACTERISTIC_UUID, record);
    }

    // ---------------------------------------------------------------- the upgrade mode

    private void onDfuCommand(byte[] value) {
        int op = value[0] & 0xff;
        if (op == 1) {
            imageSize = -1;
        } else if (op == 8) {
            receiptEvery = (value[1] & 0xff) | ((value[2] & 0xff) << 8);
        } else if (op == 3) {
            receiving = true;
            packetsSinceReceipt = 0;
            image.reset();
        } else if (op == 4) {
            boolean ok = image.size() == imageSize;
            notifyDfu(new byte[]{16, 4, (byte) (ok ? 1 : 6)});
        } else if (op == 5) {
            activated = true;
            dfuMode = false;
            dropConnection();
        }
    }

    private void onDfuPacket(byte[] value) {
        if (imageSize < 0) {
            imageSize = ByteBuffer.wrap(value, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            notifyDfu(new byte[]{16, 1, 1});
            return;
        }
        if (!receiving) {
            return;
        }
        image.write(value, 0, value.length);
        if (image.size() >= imageSize) {
            receiving = false;
            notifyDfu(new byte[]{16, 3, 1});
            return;
        }
        if (receiptEvery > 0 && ++packetsSinceReceipt >= receiptEvery) {
            packetsSinceReceipt = 0;
            byte[] receipt = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).putInt(image.size()).array();
            notifyDfu(receipt);
        }
    }

    private void notifyDfu(byte[] value) {
        notify(BleConstants.DFU_CONTROL_POINT_UUID, value);
    }

    // ---------------------------------------------------------------- frames

    /** An A5 frame with the payload, in 20-byte pages, notified on the characteristic. */
    public void sendFrame(UUID characteristic, byte[] payload) {
        sendPages(characteristic, codec.encodeData(KEY, payload, null));
    }

    private void sendPages(UUID characteristic, byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            notify(characteristic, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }

    /** The payload of an A5 frame the phone wrote (its pages put together, the CRC left off). */
    static byte[] decode(byte[] frame) {
        if (frame.length < 8) {
            return null;
        }
        int length = frame[2] & 0xff;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(frame, 4, Math.min(16, frame.length - 4));
        for (int i = 20; i < frame.length; i += 20) {
            body.write(frame, i + 1, Math.min(19, frame.length - i - 1));
        }
        byte[] all = body.toByteArray();
        return all.length < length || length < 4 ? null : Arrays.copyOf(all, length - 4);
    }

    /**
     * Values reach the phone whether or not it enabled notifications through the characteristic's
     * client configuration descriptor. A real GATT server sends notifications only after the
     * client has written that descriptor, so this does not show a missing subscription.
     */
    private void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = null;
        for (BluetoothGattService s : services) {
            if (s.getCharacteristic(uuid) != null) {
                c = s.getCharacteristic(uuid);
            }
        }
        BluetoothGattCharacteristic target = c;
        BluetoothGatt to = gatt;
        // Answers are posted to the main looper, so the phone sees them only when the test runs
        // that looper. On a device, GATT callbacks arrive on a Bluetooth binder thread unless the
        // app passed its own handler when connecting.
        main.post(() -> {
            target.setValue(value);
            phone.onCharacteristicChanged(to, target);
        });
    }

    /** The link to the phone is lost (the band went out of range or restarted). */
    public void dropConnection() {
        BluetoothGatt to = gatt;
        BluetoothGattCallback cb = phone;
        syncing = false;
        main.post(() -> cb.onConnectionStateChange(to, 8, BluetoothProfile.STATE_DISCONNECTED));
    }
}
