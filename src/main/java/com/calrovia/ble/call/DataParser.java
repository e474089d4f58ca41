package com.calrovia.ble.call;

import com.calrovia.ble.bean.DeviceStatusInfo;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.notify.parser.BloodPressureParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import constant.Gender;

/**
 * Parses the measurement frames the devices notify, and makes the time fields of the commands the SDK writes.
 * Numbers are little-endian; measured values are IEEE 11073 FLOAT (4 bytes) or SFLOAT (2 bytes), see ByteUtils.
 *
 * <p>Weight frame (A2 on 0x8A21, A3 on 0x8A24): byte 0 flags, bytes 1-4 the weight, then the optional fields in this
 * order: UTC seconds (uint32), user number (uint8), impedance in ohms (FLOAT). Flags: 0x01 unit lb, 0x02 time
 * present, 0x04 user present, 0x08 impedance present, 0x10 fat data follows in a second frame, 0x20 weight not yet
 * stable, 0x40 impedance not valid. A frame whose length does not match its flags is not a reading (null).
 *
 * <p>Fat frame (A2 on 0x8A23, A3 on 0x8A22): byte 0 user number, then six SFLOATs: body fat %, body water %, muscle
 * %, bone mass (kg), basal metabolism (kcal), visceral fat level. 13 bytes.
 */
public final class DataParser {

    public static final int FLAG_UNIT_LB = 0x01;
    public static final int FLAG_TIME = 0x02;
    public static final int FLAG_USER = 0x04;
    public static final int FLAG_IMPEDANCE = 0x08;
    public static final int FLAG_APPEND = 0x10;
    public static final int FLAG_UNSTABLE = 0x20;
    public static final int FLAG_BAD_IMPEDANCE = 0x40;
    public static final int FAT_FRAME_LENGTH = 13;

    private DataParser() {
    }

    // ---- weight scales ----

    public static WeightData_A2 parseWeightA2(byte[] value) {
        WeightData_A2 data = new WeightData_A2();
        // fillWeight returns -1 for a frame that is not a reading.
        return fillWeight(data, value) < 0 ? null : data;
    }

    public static WeightData_A3 parseWeightA3(byte[] value) {
        WeightData_A3 data = new WeightData_A3();
        double impedance = fillWeight(data, value);
        if (impedance < 0) {
            return null;
        }
        // The A3 bean carries the impedance in both fields.
        data.setImpedance(impedance);
        data.setResistance2(impedance);
        // Must follow fillWeight, which sets the weight status this reads.
        data.setBodyWeightStatus(data.computeBodyWeightStatus(data.getWeightStatus()));
        return data;
    }

    /** A generic fat scale sends the weight frame with the impedance in it and no second frame. */
    public static WeightData_A2 parseGenericFat(byte[] value) {
        WeightData_A2 data = parseWeightA2(value);
        if (data != null) {
            data.setHasAppendMeasurement(false);
        }
        return data;
    }

    public static WeightData_A2 parseWeightA2Fat(WeightData_A2 last, byte[] value) {
        // A fat frame with no weight frame before it still fills a fresh bean.
        WeightData_A2 data = last != null ? last : new WeightData_A2();
        fillFat(data, value);
        return data;
    }

    public static WeightData_A3 parseWeightA3Fat(WeightData_A3 last, byte[] value) {
        WeightData_A3 data = last != null ? last : new WeightData_A3();
        // The fat fields are copied only when the frame had the exact fat length.
        if (fillFat(data, value)) {
            data.setBodyFat(data.getBodyFatRatio());
        }
        return data;
    }

    /** Fills the weight fields; returns the impedance (0 when absent) or -1 for a frame that is not a reading. */
    private static double fillWeight(WeightData_A2 data, byte[] value) {
        if (value == null || value.length < 5) {
            return -1;
        }
        int flags = value[0] & 0xff;
        // The length follows from the flags: 5 bytes, plus 4 for time, 1 for user and 4 for
        // impedance. For example, flags 0x0E need 14 bytes.
        int expected = 5 + ((flags & FLAG_TIME) != 0 ? 4 : 0) + ((flags & FLAG_USER) != 0 ? 1 : 0) + ((flags & FLAG_IMPEDANCE) != 0 ? 4 : 0);
        // Bit 0x80 is not among the known flags; a frame with it set is not taken as a reading.
        if (value.length != expected || (flags & 0x80) != 0) {
            return -1;
        }
        double weight = round2(ByteUtils.decodeFloat(readInt(value, 1)));
        if (weight <= 0) {
            return -1;
        }
        int pos = 5;
        // Without a time in the frame, the reading carries the time it was parsed.
        long utc = System.currentTimeMillis() / 1000;
        if ((flags & FLAG_TIME) != 0) {
            // The mask reads the time as an unsigned 32-bit count.
            utc = readInt(value, pos) & 0xffffffffL;
            pos += 4;
        }
        if ((flags & FLAG_USER) != 0) {
            data.setUserNo(value[pos] & 0xff);
            pos++;
        }
        double impedance = 0;
        if ((flags & FLAG_IMPEDANCE) != 0) {
            // The impedance is the last field, so pos is not advanced after it.
            impedance = round2(ByteUtils.decodeFloat(readInt(value, pos)));
        }
        if ((flags & FLAG_UNIT_LB) != 0) {
            data.setLbWeightValue(weight);
            data.setDeviceSelectedUnit("lb");
            // The device's lb value is kept and the weight is stored in kg. For example, 150 lb
            // gives 68.04 kg.
            weight = round2(weight * 0.45359237);
        }
        data.setWeight(weight);
        // The UTC bytes are stored low byte first, as in the frame.
        data.setUtcBytes(new byte[]{(byte) utc, (byte) (utc >> 8), (byte) (utc >> 16), (byte) (utc >> 24)});
        data.setDate(formatUtc(utc, "yyyy-MM-dd HH:mm:ss"));
        data.setResistance2(impedance);
        data.setHasAppendMeasurement((flags & FLAG_APPEND) != 0);
        data.setWeightStatus((flags & FLAG_UNSTABLE) != 0 ? 1 : 0);
        data.setImpedanceStatus((flags & FLAG_BAD_IMPEDANCE) != 0 ? 1 : 0);
        return impedance;
    }

    private static boolean fillFat(WeightData_A2 data, byte[] value) {
        // Any other length leaves the bean untouched and returns false.
        if (value == null || value.length != FAT_FRAME_LENGTH) {
            return false;
        }
        data.setUserNo(value[0] & 0xff);
        data.setBodyFatRatio(sfloat(value, 1));
        data.setBodyWaterRatio(sfloat(value, 3));
        data.setMuscleMassRatio(sfloat(value, 5));
        data.setBoneDensity(sfloat(value, 7));
        data.setBasalMetabolism(sfloat(value, 9));
        data.setVisceralFatLevel(sfloat(value, 11));
        data.setPbf(data.getBodyFatRatio());
        return true;
    }

    /** The 0xC0 frame a scale sends with a user's profile: the layout WeightUserInfo.toBytes writes. */
    public static WeightUserInfo parseUserInfo(byte[] value) {
        // The fields read run from offset 2 to offset 12, so 13 bytes are needed.
        if (value == null || value.length < 13) {
            return null;
        }
        WeightUserInfo info = new WeightUserInfo();
        info.setProductUserNumber(value[2] & 0xff);
        int sex = value[3] & 0xff;
        // Codes 2 and 4 are female and codes 3 and 4 are athletes; every other code is a male
        // non-athlete.
        info.setSex(sex == 2 || sex == 4 ? Gender.FEMALE : Gender.MALE);
        info.setAthlete(sex == 3 || sex == 4);
        info.setAge(value[4] & 0xff);
        info.setHeight(sfloat(value, 5));
        info.setAthleteActivityLevel(value[7] & 0xff);
        info.setUnit(WeightUserInfo.unitFromCode(value[8] & 0xff));
        info.setGoalWeight((float) round2(ByteUtils.decodeFloat(readInt(value, 9))));
        return info;
    }

    public static WeightUserInfo parseWeightUserInfo(byte[] value) {
        return parseUserInfo(value);
    }

    /** A user-list frame: byte 1 the user number, then the user's name in UTF-8, zero-terminated. */
    public static int parseUserNumber(byte[] value) {
        return value == null || value.length < 2 ? 0 : value[1] & 0xff;
    }

    public static String parseUserName(byte[] value) {
        if (value == null || value.length < 3) {
            return "";
        }
        int end = 2;
        // The name ends at the first zero byte, or at the end of the frame.
        while (end < value.length && value[end] != 0) {
            end++;
        }
        return new String(value, 2, end - 2, StandardCharsets.UTF_8);
    }

    // ---- other devices ----

    /** Height frame: byte 0 flags (0x01 unit inch, 0x02 time present), height FLOAT, optional UTC seconds. */
    public static HeightData parseHeightData(byte[] value) {
        HeightData data = new HeightData();
        if (value == null || value.length < 5) {
            return data;
        }
        int flags = value[0] & 0xff;
        data.setHeight(round2(ByteUtils.decodeFloat(readInt(value, 1))));
        data.setUnit((flags & 0x01) != 0 ? "inch" : "m");
        // The frame's time is used only when its flag is set and all 9 bytes are there; otherwise
        // the parse time is used.
        long utc = (flags & 0x02) != 0 && value.length >= 9 ? readInt(value, 5) & 0xffffffffL : System.currentTimeMillis() / 1000;
        data.setDate(formatUtc(utc, "yyyy-MM-dd HH:mm:ss"));
        return data;
    }

    /** Pedometer frame: walk steps and run steps (uint32 each), UTC seconds (uint32), exercise minutes (uint16). */
    public static PedometerData parsePedometerData(byte[] value) {
        PedometerData data = new PedometerData();
        if (value == null || value.length < 14) {
            return data;
        }
        data.setWalkSteps(readInt(value, 0));
        data.setRunSteps(readInt(value, 4));
        long utc = readInt(value, 8) & 0xffffffffL;
        data.setUtc(utc);
        data.setMeasureTime(new Date(utc * 1000));
        // Exercise minutes are an unsigned 16-bit value, low byte first.
        data.setExerciseTime((value[12] & 0xff) | ((value[13] & 0xff) << 8));
        return data;
    }

    public static BloodPressureData parseBloodPressureData(byte[] value) {
        return BloodPressureParser.parseBloodPressure(value);
    }

    /** Kitchen scale frame: byte 0 unit (0 g, 1 ml, 2 oz), weight FLOAT, battery percent. */
    public static KitchenScaleData parseKitchenScaleData(byte[] value) {
        KitchenScaleData data = new KitchenScaleData();
        if (value == null || value.length < 6) {
            return data;
        }
        int unit = value[0] & 0xff;
        data.setUnit(unit == 1 ? "ml" : unit == 2 ? "oz" : "g");
        data.setWeight(round2(ByteUtils.decodeFloat(readInt(value, 1))));
        data.setBattery(value[5] & 0xff);
        return data;
    }

    // ---- time fields of commands ----

    /** The current UTC seconds, uint32 little-endian. */
    public static byte[] getTimestampBytes() {
        // Seconds are cast to int; on the wire the 4 bytes are read as unsigned.
        return ByteUtils.toByteArray((int) (System.currentTimeMillis() / 1000));
    }

    public static byte[] getRandomBytes() {
        byte[] b = new byte[4];
        new SecureRandom().nextBytes(b);
        return b;
    }

    /** Little-endian 16-bit value of an int (the step targets written to a pedometer). */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /** A device time-zone byte (hex, quarter hours from UTC-12:00) as "GMT+hh:mm". */
    public static String toTimeZone(String hex) {
        // 48 quarters is UTC itself. For example, "38" gives +8 quarters, "GMT+02:00", and "28"
        // gives "GMT-02:00".
        int quarters = Integer.parseInt(hex, 16) - 48;
        int minutes = Math.abs(quarters) * 15;
        return String.format(Locale.ROOT, "GMT%s%02d:%02d", quarters < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    public static String formatUtc(long utcSeconds, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; it formats in the
        // JVM's default time zone.
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(utcSeconds * 1000));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months start at 0, so 1 is added to get 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /** The device type byte of a command header, as two hex digits. */
    public static String encodeDeviceType(int code) {
        return String.format(Locale.ROOT, "%02X", code & 0xff);
    }

    public static String toHex(int value) {
        return Integer.toHexString(value);
    }

    // ---- helpers ----

    private static int readInt(byte[] b, int pos) {
        return (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8) | ((b[pos + 2] & 0xff) << 16) | ((b[pos + 3] & 0xff) << 24);
    }

    private static float sfloat(byte[] b, int pos) {
        // SFLOAT: a 12-bit signed mantissa and a 4-bit signed exponent. For example, bytes 6D F1
        // give 365 × 10^-1 = 36.5.
        int raw = (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8);
        int mantissa = raw & 0x0fff;
        if ((mantissa & 0x0800) != 0) {
            mantissa -= 0x1000;
        }
        int exponent = (raw >> 12) & 0x0f;
        if (exponent >= 8) {
            exponent -= 16;
        }
        return (float) (mantissa * Math.pow(10, exponent));
    }

    private static double round2(double v) {
        // Rounds to two decimals, with halves going up.
        return Math.round(v * 100) / 100.0;
    }

    /** An A6 device's init request: its first byte holds the flags of what it asks for (DeviceStatusInfo). */
    public static DeviceStatusInfo parseInitInfo(byte[] value) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        // An empty or missing frame means no flags.
        info.setRequestFlags(value == null || value.length == 0 ? 0 : value[0] & 0xff);
        return info;
    }
}
