package com.calrovia.ble.call;

import com.calrovia.ble.command.BleConstants;
import ble.action.ConnectionUtils;
import period.TimePeriod;
import constant.GattServiceType;
import model.ProtocolType;
import java.util.List;
import java.util.LinkedList;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.calrovia.ble.bean.EncourageMultiInfo;
import com.calrovia.ble.bean.EventReminderInfo;
import com.calrovia.ble.bean.WeatherInfo;

import java.util.Collection;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;

import constants.CharacteristicEvent;

/**
 * Text forms of the SDK's BLE objects for its logs (UUIDs, addresses, GATT states, queues), emptiness checks of the
 * settings it pushes, and the phone-side values written into command headers (phone type code, time offset).
 */
public final class BleDescriptions {

    /** Device type code of an Android phone in command headers. */
    public static final int ANDROID_PHONE = 0x50;

    private BleDescriptions() {
    }

    /** A UUID on the Bluetooth base UUID as its 16-bit form ("8A24"), any other in full. */
    public static String describeUuid(UUID uuid) {
        if (uuid == null) {
            return "null";
        }
        // Fixed locale so the suffix check does not depend on the phone's language.
        String s = uuid.toString().toUpperCase(Locale.ROOT);
        // The short form is characters 4 to 8, e.g. 00002A19-0000-1000-8000-00805F9B34FB gives
        // "2A19".
        if (s.endsWith("-0000-1000-8000-00805F9B34FB") && s.startsWith("0000")) {
            return s.substring(4, 8);
        }
        return s;
    }

    public static String formatUuid(UUID uuid) {
        return describeUuid(uuid);
    }

    public static String describe(UUID uuid) {
        return describeUuid(uuid);
    }

    /** The UUIDs (or other items) of a list, described one by one. */
    public static String describe(Collection items) {
        return describeQueue(items);
    }

    public static String getUuidDescription(UUID uuid) {
        return describeUuid(uuid);
    }

    public static String describeGatt(BluetoothGatt gatt) {
        return gatt == null ? "gatt=null" : "gatt{" + gatt.getDevice().getAddress() + "}";
    }

    public static String describeConnectionState(BluetoothGatt gatt, int status, int newState, String source) {
        // Any other value, unknown ones too, reads as disconnected.
        String state = newState == BluetoothProfile.STATE_CONNECTED ? "connected" : newState == BluetoothProfile.STATE_CONNECTING ? "connecting"
                : newState == BluetoothProfile.STATE_DISCONNECTING ? "disconnecting" : "disconnected";
        return source + ": " + describeGatt(gatt) + " state=" + state + " status=" + status;
    }

    public static String describeAction(CharacteristicEvent event) {
        return event == null ? "unknown" : event.name().toLowerCase(Locale.ROOT);
    }

    public static String describeQueue(Collection queue) {
        if (queue == null) {
            // Null gives an empty string, not "null".
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : queue) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // UUIDs in short form; other items by String.valueOf, so a null item prints "null".
            sb.append(o instanceof UUID ? describeUuid((UUID) o) : String.valueOf(o));
        }
        return sb.toString();
    }

    /** A MAC address in the form "AA:BB:CC:DD:EE:FF" (from any case, with or without colons). */
    public static String formatAddress(String address) {
        if (address == null) {
            return null;
        }
        String plain = address.replace(":", "").toUpperCase(Locale.ROOT);
        // Colons are dropped before the length check; any other length comes back only
        // upper-cased, so "ab-cd" gives "AB-CD".
        if (plain.length() != 12) {
            return address.toUpperCase(Locale.ROOT);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(plain, i, i + 2);
        }
        return sb.toString();
    }

    public static String formatMacAddress(String address) {
        return formatAddress(address);
    }

    /** The product key a device's settings are sent under: its plain MAC address, or null without one. */
    public static String describeDevice(String macAddress) {
        // Null and empty both give null; "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF".
        return macAddress == null || macAddress.isEmpty() ? null : macAddress.replace(":", "").toUpperCase(Locale.ROOT);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(EncourageMultiInfo info) {
        // Without a type it counts as empty, whatever else is set.
        return info == null || info.getType() == null;
    }

    public static boolean isEmpty(EventReminderInfo info) {
        return info == null || info.getContent() == null;
    }

    public static boolean isEmpty(WeatherInfo info) {
        return info == null;
    }

    public static int getDeviceTypeCode() {
        return ANDROID_PHONE;
    }

    /** The current time in milliseconds, cut to an int as the header's time byte takes only its low bits. */
    public static int getTimeMillis() {
        // The mask clears the sign bit, so the result is never negative.
        return (int) (System.currentTimeMillis() & Integer.MAX_VALUE);
    }

    /** The hex prefix of a weight push: the unit byte, "00" for kilograms. */
    public static String getPrefix() {
        return "00";
    }

    /** The phone's time zone as a device takes it: quarter hours from UTC-12:00 (DataParser.toTimeZone reads it back). */
    public static int getTimeOffset() {
        // The offset includes daylight saving in force now; +48 puts UTC-12:00 at 0, so UTC+8
        // gives 32 + 48 = 80 and UTC-5 gives 28.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (15 * 60 * 1000) + 48;
    }

    /** The characteristics in the order a worker enables and reads them: those of its protocol's services first. */
    public static Queue<BluetoothGattCharacteristic> buildCharacteristicQueue(List<BluetoothGattCharacteristic> characteristics, ProtocolType protocol) {
        LinkedList<BluetoothGattCharacteristic> queue = new LinkedList<>();
        if (characteristics != null) {
            // addFirst reverses the other characteristics, A, B, C coming out C, B, A ahead of the
            // device-info ones, which keep their order; a null list gives an empty queue.
            for (BluetoothGattCharacteristic c : characteristics) {
                if (BleConstants.DEVICE_INFO_SERVICE_UUID.equals(c.getService().getUuid())) {
                    queue.addLast(c);
                } else {
                    queue.addFirst(c);
                }
            }
        }
        return queue;
    }

    /** The characteristics of the services a sync mode uses: the call service alone, all but it, or all. */
    public static Queue<BluetoothGattCharacteristic> buildQueue(Collection characteristics, GattServiceType type) {
        LinkedList<BluetoothGattCharacteristic> queue = new LinkedList<>();
        if (characteristics != null) {
            for (Object o : characteristics) {
                // An element of another type throws ClassCastException.
                BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) o;
                boolean call = BleConstants.CALL_SERVICE_UUID.equals(c.getService().getUuid());
                // ALL takes all, CALL_SERVICE only call-service ones, any other type, null too,
                // all but those.
                if (type == GattServiceType.ALL || (type == GattServiceType.CALL_SERVICE) == call) {
                    queue.add(c);
                }
            }
        }
        return queue;
    }

    /** The period between two times (ms), in the buckets ConnectionUtils uses for a period up to now. */
    public static TimePeriod getPeriodBetween(long start, long end) {
        // Either time 0 gives UNKNOWN; otherwise the gap is moved back from now, so a 5-minute gap
        // is bucketed like a time 5 minutes ago.
        return start == 0 || end == 0 ? TimePeriod.UNKNOWN : ConnectionUtils.getTimePeriod(System.currentTimeMillis() - (end - start));
    }
}
