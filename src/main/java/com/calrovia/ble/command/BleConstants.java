package com.calrovia.ble.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * GATT services and characteristics of the SDK's devices. They are 16-bit UUIDs on the Bluetooth base UUID, like the
 * SIG ones in BatteryUuids and BloodPressureUuids: the standard device-information service (0x180A) and client
 * configuration descriptor (0x2902), the WeChat service (0xFEE7), and the maker's own 0x7800-0x78FF services with their
 * 0x8Axx characteristics (0x8A01-0x8A08 as in BloodPressureUuids; the scale sends its weight on 0x8A24 and its fat data
 * on 0x8A22, see MeasureDataParser).
 */
public final class BleConstants {

    private BleConstants() {
    }

    /**
     * Places the value on the Bluetooth base UUID: 0x2A24 gives
     * 00002A24-0000-1000-8000-00805f9b34fb. %08X also takes 32-bit values, and UUID equality
     * ignores the case of the hex digits.
     */
    public static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("%08X-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    // standard
    public static final UUID DEVICE_INFO_SERVICE_UUID = uuid16(0x180A);
    public static final UUID MODEL_NUMBER_UUID = uuid16(0x2A24);
    public static final UUID SERIAL_NUMBER_UUID = uuid16(0x2A25);
    public static final UUID DESCRIPTOR_UUID = uuid16(0x2902);
    public static final UUID HEART_RATE_SERVICE_UUID = uuid16(0x180D);
    /** Device-information characteristics read after connecting: model, serial, firmware, hardware, software, maker. */
    public static final List<String> DEVICE_INFO_UUIDS = Collections.unmodifiableList(Arrays.asList("2A24", "2A25", "2A26", "2A27", "2A28", "2A29"));
    /**
     * Aliases of DEVICE_INFO_UUIDS: the same unmodifiable list.
     */
    public static final List<String> DEVICE_INFO_CHARACTERISTICS = DEVICE_INFO_UUIDS;
    public static final List<String> DEVICE_INFO_CHARS = DEVICE_INFO_UUIDS;

    // WeChat
    public static final UUID WECHAT_SERVICE_UUID = uuid16(0xFEE7);
    public static final UUID WECHAT_WRITE_UUID = uuid16(0xFEC7);
    public static final UUID WECHAT_CHAR_UUID = uuid16(0xFEC8);

    // the maker's services
    /** Service of the scales and the A5 devices' measurement data. */
    public static final UUID SERVICE_UUID = uuid16(0x7802);
    public static final UUID DATA_SERVICE = SERVICE_UUID;
    /** The A5 band's data service: its frames come and go on it (A5_CHAR_UUID written, the others notify). */
    public static final UUID PEDOMETER_SERVICE_UUID = uuid16(0x7801);
    /**
     * DATA_SERVICE_UUID and A5_SERVICE_UUID are the same object as PEDOMETER_SERVICE_UUID
     * (0x7801). DATA_SERVICE above is 0x7802.
     */
    public static final UUID DATA_SERVICE_UUID = PEDOMETER_SERVICE_UUID;
    public static final UUID A5_SERVICE_UUID = PEDOMETER_SERVICE_UUID;
    public static final UUID CALL_SERVICE_UUID = uuid16(0x7804);
    public static final UUID UPGRADE_SERVICE_UUID = uuid16(0x7805);
    /**
     * Nordic's (legacy) DFU service, on its own base UUID: a device in upgrade mode shows it. The control point (0x1531)
     * takes the op codes (1 start, 3 receive image, 4 validate, 5 activate and reset, 8 packet receipts every n) and
     * notifies [16, op, status] and the receipts [17, ...]; the firmware goes to the packet characteristic (0x1532).
     */
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    public static final UUID CUSTOM_SERVICE = uuid16(0x7807);
    public static final UUID WRITE_SERVICE_UUID = uuid16(0x7808);
    public static final UUID PROTOCOL_SERVICE_UUID = uuid16(0x7809);

    // characteristics
    public static final UUID DATA_CHARACTERISTIC_UUID = uuid16(0x8A01);
    public static final UUID DATA_UUID = DATA_CHARACTERISTIC_UUID;
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = uuid16(0x8A02);
    public static final UUID A5_CHAR_UUID = uuid16(0x8A03);
    public static final UUID FEATURE_CHARACTERISTIC_UUID = uuid16(0x8A04);
    public static final UUID CHECK_CHARACTERISTIC_UUID = uuid16(0x8A05);
    public static final UUID DEVICE_ID_CHARACTERISTIC_UUID = uuid16(0x8A06);
    public static final UUID VOLTAGE_CHARACTERISTIC_UUID = uuid16(0x8A08);
    /** Weight (A2/A3 short form) and its fat data. */
    public static final UUID WEIGHT_MEASURE_UUID = uuid16(0x8A21);
    public static final UUID WEIGHT_FAT_UUID = uuid16(0x8A23);
    /** A3 weight with impedance and the append flag; A3 fat data that follows it. */
    public static final UUID APPEND_MEASURE_UUID = uuid16(0x8A24);
    public static final UUID FAT_MEASURE_UUID = uuid16(0x8A22);
    public static final UUID LOGIN_REQUEST_UUID = uuid16(0x8A25);
    public static final UUID ACK_CHARACTERISTIC_UUID = uuid16(0x8A26);
    public static final UUID ACK_UUID = ACK_CHARACTERISTIC_UUID;
    /** Commands written by the phone (user info, time, pairing answers). */
    public static final UUID COMMAND_CHARACTERISTIC_UUID = uuid16(0x8A81);
    /**
     * Four more names for COMMAND_CHARACTERISTIC_UUID; all refer to the same object.
     */
    public static final UUID WRITE_CHARACTERISTIC_UUID = COMMAND_CHARACTERISTIC_UUID;
    public static final UUID WRITE_UUID = COMMAND_CHARACTERISTIC_UUID;
    public static final UUID WRITE_CHARACTERISTIC = COMMAND_CHARACTERISTIC_UUID;
    public static final UUID WRITE_CHAR_UUID = COMMAND_CHARACTERISTIC_UUID;
    public static final UUID AUTH_WRITE_CHARACTERISTIC = uuid16(0x8A82);
    public static final UUID DIRECT_WRITE_CHARACTERISTIC = uuid16(0x8A83);
    public static final UUID CALL_WRITE_CHARACTERISTIC_UUID = uuid16(0x8A84);
    public static final UUID CUSTOM_CHARACTERISTIC = uuid16(0x8A85);
    public static final UUID DFU_COMMAND_UUID = uuid16(0x8A86);
    /**
     * The characteristics of the band's own upgrade service (UPGRADE_SERVICE_UUID), which UpgradeManager drives: the
     * device answers on 0xA501 (in the frames UpgradePacketParser reads), takes commands on 0xA502 and the image on
     * 0xA503. Turning on 0xA501 puts it in upgrade mode.
     */
    public static final UUID UPGRADE_NOTIFY_UUID = uuid16(0xA501);
    public static final UUID UPGRADE_COMMAND_UUID = uuid16(0xA502);
    public static final UUID UPGRADE_DATA_UUID = uuid16(0xA503);
}
