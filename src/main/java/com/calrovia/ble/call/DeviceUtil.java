package com.calrovia.ble.call;

import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.SportsNotify;
import com.calrovia.ble.bean.Voltage;

import java.util.Locale;

import constant.AppMessageType;
import constant.DataType;
import constant.SportType;
import constants.ConfigKey;

/**
 * The small decoders the device workers share: the head packet of an A5 frame, battery readings, the sports-mode
 * request, uploaded configuration keys and message settings, the feature bits of a scale, and the model codes in a
 * firmware file's name.
 */
public final class DeviceUtil {

    /** Battery voltage of an empty and of a full band battery (V). */
    static final float EMPTY_VOLTAGE = 3.4f;
    static final float FULL_VOLTAGE = 4.2f;

    private DeviceUtil() {
    }

    /**
     * Whether a notification starts an A5 frame: the head packet begins with the two key bytes (the first with its
     * high bit set), the frame length and page index 1; a following page begins with its page index (2, 3, ...).
     */
    public static boolean isHeaderPacket(byte[] data) {
        // The first byte's high bit and page index 1 at byte 3 mark a head packet; a following
        // page starts with a small page index.
        return data != null && data.length >= 5 && (data[0] & 0x80) != 0 && data[3] == 1;
    }

    public static DataType toDataType(int code) {
        return DataType.fromCode(code);
    }

    /** A battery reading: flag byte (bit 1: the device gives its own percentage), voltage in mV (2 bytes), percentage. */
    public static Voltage parseVoltage(byte[] data) {
        if (data == null || data.length < 4) {
            // A short frame gives -1 for both voltage and percentage.
            return new Voltage(0, -1f, -1);
        }
        int flag = data[0] & 0xff;
        // The millivolts here are high byte first, unlike the measurement frames. For example, 10
        // 68 gives 4200 mV, which is 4.2 V.
        float volts = (((data[1] & 0xff) << 8) | (data[2] & 0xff)) / 1000f;
        return new Voltage(flag, volts, data[3] & 0xff);
    }

    /** The battery percentage of a voltage, linear between an empty and a full battery. */
    public static int calcVoltagePercent(LsDeviceInfo deviceInfo, float voltage) {
        if (voltage <= 0) {
            return -1;
        }
        // Linear between 3.4 V and 4.2 V, clamped to 0 to 100. For example, 3.8 V gives 50.
        float percent = (voltage - EMPTY_VOLTAGE) * 100f / (FULL_VOLTAGE - EMPTY_VOLTAGE);
        return Math.round(Math.max(0f, Math.min(100f, percent)));
    }

    /** Progress in percent of done out of total (0 when total is not positive), as the upgraders pass them. */
    public static int calculateProgress(int total, int done) {
        // For example, 30 of 120 gives 25; the result is capped at 100.
        return total <= 0 ? 0 : Math.min(100, done * 100 / total);
    }

    /** A sports-mode request of a band (hex): request type, sport type (SportType ordinal), sport status. */
    public static SportsNotify parseSportsNotify(String hex) {
        byte[] data = hex == null ? null : ByteUtils.hexToBytes(hex);
        // The range check keeps the lookup into SportType.values() in bounds.
        if (data == null || data.length < 3 || (data[1] & 0xff) >= SportType.values().length) {
            return null;
        }
        SportsNotify notify = new SportsNotify();
        notify.setData(data);
        notify.setRequestType(data[0] & 0xff);
        notify.setSportsType(SportType.values()[data[1] & 0xff]);
        notify.setSportStatus(data[2] & 0xff);
        return notify;
    }

    /** The key of an uploaded configuration, as CommandEncoder.buildQueryConfigCommand numbers them (hex). */
    public static ConfigKey parseConfigKey(String hex) {
        // Integer.parseInt throws NumberFormatException for text that is not hex.
        switch (Integer.parseInt(hex, 16)) {
            case 1:
                return ConfigKey.A5_PEDOMETER_USER_INFO;
            case 2:
                return ConfigKey.A5_PEDOMETER_ALARM_CLOCK;
            case 3:
                return ConfigKey.PEDOMETER_INCOMING_CALL_MESSAGE;
            case 4:
                return ConfigKey.A5_HEART_RATE_DETECTION;
            case 5:
                return ConfigKey.A5_PEDOMETER_SEDENTARY;
            case 6:
                return ConfigKey.A5_PEDOMETER_ANTI_LOST;
            default:
                return null;
        }
    }

    /** The message type of a call/message reminder setting answered by a band (hex: command, type, switch). */
    public static AppMessageType parseMessageType(String hex) {
        byte[] data = ByteUtils.hexToBytes(hex);
        if (data == null || data.length < 2) {
            return null;
        }
        for (AppMessageType type : AppMessageType.values()) {
            // Byte 1 holds the type code; byte 0 is the command.
            if (type.getCode() == (data[1] & 0xff)) {
                return type;
            }
        }
        return null;
    }

    public static boolean parseEnable(String hex) {
        byte[] data = ByteUtils.hexToBytes(hex);
        // Byte 2 is the switch, and any nonzero value is on.
        return data != null && data.length >= 3 && data[2] != 0;
    }

    /** The feature bits of a scale (two bytes, low byte first). */
    public static DeviceFeature parseFeature(byte[] data) {
        // One byte leaves the high bits zero; an empty array has no byte 0 to read.
        int bits = data == null ? 0 : (data[0] & 0xff) | (data.length > 1 ? (data[1] & 0xff) << 8 : 0);
        DeviceFeature feature = new DeviceFeature();
        feature.setMultiUser((bits & 0x01) != 0);
        feature.setBind((bits & 0x02) != 0);
        feature.setUnbind((bits & 0x04) != 0);
        feature.setTimeStamp((bits & 0x08) != 0);
        feature.setUtc((bits & 0x10) != 0);
        feature.setTimeZone((bits & 0x20) != 0);
        feature.setImpedance((bits & 0x40) != 0);
        feature.setBodyFatPercentage((bits & 0x80) != 0);
        feature.setBodyWaterMass((bits & 0x100) != 0);
        feature.setMuscleMass((bits & 0x200) != 0);
        feature.setMusclePercentage((bits & 0x400) != 0);
        feature.setFatFreeMass((bits & 0x800) != 0);
        feature.setSoftLeanMass((bits & 0x1000) != 0);
        feature.setBasalMetabolism((bits & 0x2000) != 0);
        return feature;
    }

    /** The setting a scale sends back (A3 user info); null for any other kind. */
    public static BaseDeviceInfo parseDeviceData(DataType type, byte[] data, LsDeviceInfo deviceInfo) {
        return type == DataType.A3_PRODUCT_USER_INFO ? DataParser.parseUserInfo(data) : null;
    }

    /**
     * Firmware files are named MODEL_UPDATE_CHECKMODEL_VERSION.hex, e.g. "A5_1305_H1305B_V12.hex": the update model
     * is the decimal after the first "_", 0 when there is none.
     */
    public static int getUpdateModel(String fileName) {
        String[] parts = fileName.split("_");
        try {
            // For example, "A5_1305_H1305B_V12.hex" gives 1305. Fewer than three parts, or a part
            // that is not a number, gives 0.
            return parts.length >= 3 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The check model (the device model the file is for) of a firmware file name, null when there is none. */
    public static String getCheckModel(String fileName) {
        String[] parts = fileName.split("_");
        // For example, "A5_1305_H1305B_V12.hex" gives "H1305B"; it is upper-cased for comparison.
        return parts.length >= 3 && parts[2].length() > 0 ? parts[2].toUpperCase(Locale.ROOT) : null;
    }
}
