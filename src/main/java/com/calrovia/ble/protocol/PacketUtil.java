/*
 * Builds outgoing device command frames as lists of hex strings and decodes incoming protobuf
 * payloads. Most builders fill a protobuf message (DeviceMessage, DeviceStatus, UserProfile or
 * MeasurementPacket) and serialize and hex-encode it. That hex is prefixed with "fe01", a
 * four-digit hex length and either a type code plus mac or fixed fields, and the result is cut by
 * splitHexPackets into 40-character chunks. The decoders go the other way, parsing a DataPacket
 * and returning its payload as text or hex. The class also maps two-character command codes to
 * DataType values and formats a fixed-layout hex command string.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.command.CommandEncoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import constant.DataType;

public class PacketUtil {
    private static final String TAG = "j";

    public static final byte TYPE_CONFIG = 0x01;
    public static final byte TYPE_SYNC = 0x02;
    public static final byte TYPE_RECORD = 0x03;
    public static final byte TYPE_UPDATE = 0x04;

    public static final byte MODE_OFF = 0x00;
    public static final byte MODE_ON = 0x01;
    public static final byte MODE_ALT = 0x02;

    /**
     * Shared KeyValue with only key 1 set; used as the info or profile of every outgoing message
     * here.
     */
    public static KeyValue createDefaultRequest() {
        KeyValueBuilder kv = KeyValue.newBuilder();
        kv.setKey(1);
        return kv.build();
    }


    /**
     * Layout: cmd, prefix, "FE", weight field, "FE", fat field, "01", percent, status; fields are
     * hex without a leading 0x.
     */
    public static String buildHexCommand(String cmd, float weight, float fat, int percent, int status) {
        StringBuilder  stringBuilder=new StringBuilder();
        stringBuilder.append(cmd);
        stringBuilder.append(BleDescriptions.getPrefix());
        stringBuilder.append("FE");
        // Weight is scaled by 100 and the cast truncates toward zero: 72.5 gives 7250, hex "1c52",
        // padded to "001c52".
        String weightHex=Integer.toHexString((int)(weight*100));
        stringBuilder.append(padLeft(weightHex,6));
        stringBuilder.append("FE");
        // Fat loses its fraction before conversion, e.g. 18.9 becomes 18, hex "12", padded to
        // "000012".
        stringBuilder.append(padLeft(Integer.toHexString((int) fat),6));
        stringBuilder.append("01");
        String percentHex=Integer.toHexString(percent);
        // Only cmd "50" pads percent to 8 and status to 6 digits; for other commands they go out
        // at their natural hex length, so the string length varies with the values.
        if (cmd.equals("50")){
            percentHex=padLeft(percentHex,8);
        }
        stringBuilder.append(percentHex);
        String statusHex=Integer.toHexString(status);
        if (cmd.equals("50")){
            statusHex=padLeft(statusHex,6);
        }
        stringBuilder.append(statusHex);
        return stringBuilder.toString();
    }

    /**
     * On a parse failure the stack trace is printed and "" is returned instead of an exception.
     */
    public static String decodeUtf8Payload(byte[] data) {
        DataPacket packet = null;
        String inner;
        String result = "";
        try {
            packet = DataPacket.parseFrom(data);
            ByteString payload = packet.getPayload();
            inner = payload.toStringUtf8();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            inner = result;
        }
        result = inner;
        return result;
    }

    // Header (0x91, 0x01, 0x01, count), then up to five alarm entries.
    private static StringBuffer encodeRecords(String recordType, List<PedometerAlarmClock> clocks) {
        if (clocks != null && clocks.size() > 0) {
            StringBuffer record = new StringBuffer();
            // Sized at 4 header bytes plus 9 per clock, one byte for each value written in the
            // loop below.
            byte[] recordBytes = new byte[4 + clocks.size() * 9];
            recordBytes[0] = (byte) -111;
            recordBytes[1] = (byte) 1;
            recordBytes[2] = (byte) 1;
            // The header count is the full list size, while the loop below writes at most five
            // entries.
            recordBytes[3] = (byte) clocks.size();
            int count = 5;
            int offset = 4;
            if (clocks.size() < 5) {
                count = clocks.size();
            }
            for (int index = 0; index < count; index++) {
                recordBytes[offset + index] = (byte) index;
                offset++;
                PedometerAlarmClock el = clocks.get(index);
                // A null entry writes only its index byte; its other bytes stay 0.
                if (el != null) {
                    recordBytes[offset + index] = (byte) 0;
                    if (el.isEnableSwitch()) {
                        recordBytes[offset + index] = (byte) 1;
                    }
                    offset++;
                    recordBytes[offset + index] = (byte) CommandEncoder.parseHour(el.getTime());
                    offset++;
                    recordBytes[offset + index] = (byte) CommandEncoder.parseMinute(el.getTime());
                    offset++;
                    recordBytes[offset + index] = CommandEncoder.encodeWeekdays(el.getRepeatDay());
                    offset++;
                    recordBytes[offset + index] = (byte) el.getVibrationMode().getValue();
                    offset++;
                    // Vibration duration is capped at 60, so 90 is sent as 60.
                    recordBytes[offset + index] = (byte) ((el.getVibrationDuration() > 60 ? 60 : el.getVibrationDuration()));
                    offset++;
                    recordBytes[offset + index] = (byte) el.getVibrationIntensity1();
                    offset++;
                    recordBytes[offset + index] = (byte) el.getVibrationIntensity2();
                }
            }
            return record.append(ByteUtils.bytesToHex(recordBytes));
        }
        return null;
    }

    public static List buildUpdateModePackets(String mac) {
        // The data field carries the ASCII text "update mode", not hex.
        ByteString payload = ByteString.copyFromUtf8("update mode");
        KeyValue info = createDefaultRequest();
        DeviceMessageBuilder message = DeviceMessage.newBuilder();
        message.setInfo(info);
        message.setData(payload);
        return wrapPackets(mac, message.build().toByteArray(), 20001);
    }

    // Splits the hex string into chunks of 40 characters (20 bytes).
    public static List splitHexPackets(String input, int type) {
        ArrayList ret = new ArrayList();
        // Example: a 90-character input gives two full 40-character chunks and a 10-character
        // tail.
        int count = input.length() / 40;
        int more = input.length() % 40;
        for (int i = 0; i < count; i++) {
            // Spaces are removed after slicing, so a chunk that contained spaces ends up shorter
            // than 40 characters.
            String part = input.substring(i * 40, (i * 40) + 40).replace(" ", "");
            ret.add(part);
        }
        if (more > 0) {
            String hex = input.substring(40 * count, input.length());
            // Only type 30001 pads the tail through ByteUtils.padRight with width 40; every other
            // type sends the short tail as is.
            if (type == 30001) {
                hex = ByteUtils.padRight(hex, 40);
            }
            ret.add(hex.replace(" ", ""));
        }
        return ret;
    }

    public static List buildSwitchPackets(String mac, boolean on, String cfg) {
        DeviceStatusBuilder status = DeviceStatus.newBuilder();
        status.setProfile(createDefaultRequest());
        try {
            // The payload is the text of cfg followed by "01" or "00"; UTF-8 is always supported
            // in Java, so the catch is not reached in practice.
            status.setPayload(ByteString.copyFrom(new StringBuffer().append(cfg).append(on ? "01" : "00").toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return wrapPackets(mac, status.build().toByteArray(), 20002);
    }

    public static List buildSwitchWithIdPackets(String mac, boolean on, String id, String cfg) {
        DeviceStatusBuilder status = DeviceStatus.newBuilder();
        status.setProfile(createDefaultRequest());
        try {
            StringBuffer payload = new StringBuffer();
            payload.append(id);
            payload.append(cfg);
            // Fixed "01" sits between cfg and the on/off flag, so the payload reads id, cfg, "01",
            // then "01" for on or "00" for off.
            payload.append("01");

            if (on) {
                payload.append("01");
            } else {
                payload.append("00");
            }

            status.setPayload(ByteString.copyFrom(payload.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return wrapPackets(mac, status.build().toByteArray(), 20002);
    }

    public static List wrapPackets(String mac, byte[] buf, int type) {
        // Frame: "fe01", length, hex of type, mac, payload hex, then split into 40-character
        // chunks.
        String payload = ByteUtils.bytesToHexString(buf);
        // The length counts payload bytes plus 8: a 12-byte message is 24 hex characters, 24 / 2 +
        // 8 = 20, hex "14", padded to "0014".
        return splitHexPackets(new StringBuffer().append("fe01").append(padLeft(Integer.toHexString(((payload.length() / 2) + 8)), 4)).append(Integer.toHexString(type)).append(mac).append(payload).toString(), type);
    }

    public static List buildRecordPackets(boolean pedometer, List<PedometerAlarmClock> clocks) {
        // When pedometer is false the clock list is ignored and the empty record frame is sent
        // instead.
        if (!pedometer) {
            return buildEmptyPackets();
        }
        StringBuffer recordByte = encodeRecords("91", clocks);
        MeasurementPacketBuilder packet = MeasurementPacket.newBuilder();
        packet.setHeader(EmptyMessage.newBuilder());
        try {
            // The payload holds the hex text of the records as UTF-8 characters, so each record
            // byte takes two payload bytes.
            packet.setPayload(ByteString.copyFrom(recordByte.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String packetHex = ByteUtils.bytesToHexString(packet.build().toByteArray());
        // Same framing as wrapPackets but with the fixed fields "7531" and "0000" in place of the
        // type and mac; 5555555 makes splitHexPackets leave the tail unpadded.
        return splitHexPackets(new StringBuffer().append("fe01").append(padLeft(Integer.toHexString((packetHex.length() / 2) + 8), 4)).append("7531").append("0000").append(packetHex).toString(), 5555555);
    }

    // Every data type is currently accepted.
    public static boolean checkDataType(DataType dt) {
        switch (dt) {
            case PEDOMETER_DATA_CA:
            case PEDOMETER_DATA_C7:
            case PEDOMETER_DATA_C9:
            case PEDOMETER_DATA_CE:
            case PEDOMETER_DATA_8B:
            case PEDOMETER_DATA_82:
            case PEDOMETER_DATA_80:
            case PEDOMETER_DATA_83:
            case PEDOMETER_DATA_8C:
            case WEIGHT_DATA_C3:
            case WEIGHT_DATA_CC:
                return true;
            default:
                return true;
        }
    }

    private static String padLeft(String src, int len) {
        String strTmp = "";
        // Prepends zeros until the length reaches len, so "1f4" with len 6 becomes "0001f4"; a
        // longer src is returned unchanged, never truncated.
        for (int i = 0; i < len - src.length(); i++) {
            strTmp = new StringBuilder(String.valueOf(strTmp)).append("0").toString();
        }
        return new StringBuilder(String.valueOf(strTmp)).append(src).toString();
    }

    public static String decodeHexPayload(byte[] data) {
        DataPacket packet = null;
        String inner;
        String result = "";
        try {
            packet = DataPacket.parseFrom(data);
            // Returns "" rather than failing when the packet or its payload is null.
            if (packet == null || packet.getPayload() == null) {
                inner = result;
            } else {
                ByteString payload = packet.getPayload();
                // Raw payload bytes are returned as hex text, unlike decodeUtf8Payload, which
                // reads them as characters.
                inner = ByteUtils.bytesToHexString(payload.toByteArray());
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            inner = result;
        }
        result = inner;
        return result;
    }

    public static List buildEmptyPackets() {
        StringBuffer buf = new StringBuffer();
        // Record header bytes 0x91, 0x01, then 0x00 where buildRecordPackets puts the flag byte.
        String record = ByteUtils.bytesToHex(new byte[]{(byte) -111, (byte) 1, (byte) 0});
        buf.append(record);
        MeasurementPacketBuilder packet = MeasurementPacket.newBuilder();
        packet.setHeader(EmptyMessage.newBuilder());
        try {
            packet.setPayload(ByteString.copyFrom(buf.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String packetHex = ByteUtils.bytesToHexString(packet.build().toByteArray());
        return splitHexPackets(new StringBuffer().append("fe01").append(padLeft(Integer.toHexString((packetHex.length() / 2) + 8), 4)).append("7531").append("0000").append(packetHex).toString(), 5555555);
    }

    public static List buildBasicPackets(String mac) {
        return wrapPackets(mac, buildModeBytes(mac), 20001);
    }

    /**
     * Builds the same DeviceStatus frame as buildSwitchPackets: conf followed by "01" or "00",
     * type 20002.
     */
    public static List buildStatusPackets(String mac, boolean on, String conf) {
        DeviceStatusBuilder status = DeviceStatus.newBuilder();
        status.setProfile(createDefaultRequest());
        try {
            status.setPayload(ByteString.copyFrom(new StringBuffer().append(conf).append(on ? "01" : "00").toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return wrapPackets(mac, status.build().toByteArray(), 20002);
    }

    public static List buildTimeSyncPackets(String mac) {
        return wrapPackets(mac, buildTimeSyncBytes(mac), 20003);
    }

    public static List buildRawPackets(byte[] data) {
        StringBuffer buf = new StringBuffer();
        // The caller's bytes are sent as hex text inside the payload, framed exactly like
        // buildEmptyPackets.
        String record = ByteUtils.bytesToHex(data);
        buf.append(record);
        MeasurementPacketBuilder packet = MeasurementPacket.newBuilder();
        packet.setHeader(EmptyMessage.newBuilder());
        try {
            packet.setPayload(ByteString.copyFrom(buf.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String packetHex = ByteUtils.bytesToHexString(packet.build().toByteArray());
        return splitHexPackets(new StringBuffer().append("fe01").append(padLeft(Integer.toHexString((packetHex.length() / 2) + 8), 4)).append("7531").append("0000").append(packetHex).toString(), 5555555);
    }

    /**
     * The mac argument is unused; the data is always the text "0".
     */
    private static byte[] buildModeBytes(String mac) {
        KeyValue info = createDefaultRequest();
        DeviceMessageBuilder message = DeviceMessage.newBuilder();
        message.setInfo(info);
        message.setData(ByteString.copyFromUtf8("0"));
        return message.build().toByteArray();
    }

    private static byte[] buildTimeSyncBytes(String mac) {
        UserProfileBuilder up = UserProfile.newBuilder();
        up.setProfile(createDefaultRequest());
        // Fixed values 1 and 2 go into fields two and eleven on every call.
        up.setFieldTwo(1);
        up.setFieldEleven(2);
        Calendar calendar = Calendar.getInstance();
        // The raw offset excludes daylight saving, and integer division drops minutes, so +5:30
        // (19800000 ms) is sent as 5.
        up.setFieldThree(calendar.getTimeZone().getRawOffset() / 3600000);
        // Current time in whole seconds since the Unix epoch, cast to int.
        up.setFieldFour((int) (calendar.getTimeInMillis() / 1000));
        return up.build().toByteArray();
    }

    public static DataType parseDataType(String command) {
        // Matches case-insensitively, so "C7" and "c7" both give PEDOMETER_DATA_C7; null, empty or
        // unmatched input gives UNKNOWN.
        return (command == null || command.length() <= 0) ? DataType.UNKNOWN : command.equalsIgnoreCase("c7") ? DataType.PEDOMETER_DATA_C7 : command.equalsIgnoreCase("ca") ? DataType.PEDOMETER_DATA_CA : command.equalsIgnoreCase("c9") ? DataType.PEDOMETER_DATA_C9 : command.equalsIgnoreCase("ce") ? DataType.PEDOMETER_DATA_CE : command.equalsIgnoreCase("cc") ? DataType.WEIGHT_DATA_CC : command.equalsIgnoreCase("c3") ? DataType.WEIGHT_DATA_C3 : command.equalsIgnoreCase("80") ? DataType.PEDOMETER_DATA_80 : command.equalsIgnoreCase("82") ? DataType.PEDOMETER_DATA_82 : command.equalsIgnoreCase("8b") ? DataType.PEDOMETER_DATA_8B : command.equalsIgnoreCase("83") ? DataType.PEDOMETER_DATA_83 : command.equalsIgnoreCase("8c") ? DataType.PEDOMETER_DATA_8C : command.equalsIgnoreCase("50") ? DataType.PEDOMETER_DEVIE_INFO : command.equalsIgnoreCase("51") ? DataType.DAILY_MEASUREMENT_DATA : command.equalsIgnoreCase("52") ? DataType.SLEEP_DATA : command.equalsIgnoreCase("98") ? DataType.GLUCOSE_METER_98 : command.equalsIgnoreCase("99") ? DataType.GLUCOSE_METER_99 : DataType.UNKNOWN;
    }
}
