/*
 * Drives a BLE meter connection. Notifications on the ffb2 characteristic are fed byte by byte
 * into a FrameParser, and each complete frame comes back through onFrame. onFrame dispatches on
 * the command byte to broadcast status changes, realtime results or history records through
 * SnDeviceReceiver. Outgoing commands (history request, history clear, clock set) are hex strings
 * from buildPacket written to the same characteristic, and their replies arrive later as frames
 * rather than as return values. recordIndex is shared by requestHistory, parseHistoryPackets and
 * handleRecord, so requestHistory has to run before a download for numbering to start at zero.
 */
package com.dortano.multicriteriasdk.msg.eaka;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.constants.MessageKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Connection for a multi-indicator meter that measures glucose, ketone and uric acid. Incoming
 * bytes go through FrameParser, which calls back into onFrame with each complete frame.
 * recordIndex counts history records across packets until it reaches the announced total.
 */
public class MultiIndicatorBleDevice extends BaseBleConnection {
    private static final String TAG = MultiIndicatorBleDevice.class.getSimpleName();
    /**
     * Supplies the machine code that every outgoing packet carries and that each incoming frame is
     * checked against, plus the name prefix used for scanning.
     */
    private SNDevice device;
    /**
     * Built with this connection as its callback, and kept for the whole connection, so any
     * partial-frame state it holds carries across separate notifications.
     */
    private final FrameParser parser;
    /**
     * Running 1-based position of the last history record emitted. requestHistory sets it to 0,
     * and handleRecord sets it back to 0 once it equals the computed total.
     */
    private int recordIndex;

    public MultiIndicatorBleDevice(BleManager host, SNDevice device) {
        super(host);
        this.device = device;
        this.parser = new FrameParser(this);
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public DeviceDetectionData parseResponse(UUID serviceUuid, byte[] data) {
        if (data == null) {
            return null;
        }
        for (byte aByte : data) {
            this.parser.parseByte(aByte, false);
        }
        return null;
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public UUID[] getServiceUuids() {
        // Written in the standard Bluetooth base UUID form, so only the 16-bit part ffb0 differs
        // from other services.
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public UUID[] getNotifyUuids() {
        // The same characteristic also carries outgoing commands, because sendCommand writes to
        // the first entry of this array.
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public String[] getCharacteristicNames() {
        // The leading empty string turns a null prefix into the text "null" instead of throwing.
        return new String[]{"" + this.device.getBleNamePrefix()};
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public SNDevice getDevice() {
        return this.device;
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    protected void onDataReady() {
        // Syncs the meter clock to the phone as soon as the link is ready. The device answers with
        // a command 3 frame, which onFrame turns into a time-set success or failure state.
        setDeviceTime(System.currentTimeMillis());
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public void sendCommand(Object command) {
        // The command string is hex text, and it is written to the first notify characteristic.
        writeCharacteristic(getNotifyUuids()[0], HexUtils.hexToBytes(command.toString()));
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public void writeRaw(UUID writeUuid, byte[] data) {
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public void clearAllHistory() {
        // Uses command 05 with 00FF as the kind, where clearHistory uses a single code from 0001
        // to 0006. The reply is handled by case 5 in onFrame.
        sendCommand(buildPacket(this.device.getMachineCode(), "05", "00FF0000"));
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public void setDeviceTime(long timestamp) {
        // Command 03 carries the timestamp as hex text from TimeUtils.
        sendCommand(buildPacket(this.device.getMachineCode(), "03", TimeUtils.toTimeHex(timestamp)));
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public void clearHistory(String kind) {
        // Each known kind code from 0001 to 0006 is sent as that code followed by 0000. Any other
        // string falls back to 0001, and a null kind throws NullPointerException from equals.
        sendCommand(kind.equals("0001") ? buildPacket(this.device.getMachineCode(), "05", "00010000") : kind.equals("0002") ? buildPacket(this.device.getMachineCode(), "05", "00020000") : kind.equals("0003") ? buildPacket(this.device.getMachineCode(), "05", "00030000") : kind.equals("0004") ? buildPacket(this.device.getMachineCode(), "05", "00040000") : kind.equals("0005") ? buildPacket(this.device.getMachineCode(), "05", "00050000") : kind.equals("0006") ? buildPacket(this.device.getMachineCode(), "05", "00060000") : buildPacket(this.device.getMachineCode(), "05", "00010000"));
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public void onFrame(byte[] payload, byte[] rawFrame) {
        // Hex characters 2 to 5 are payload bytes 1 and 2, which hold the machine type compared
        // below.
        String code = HexUtils.bytesToHex(payload);
        String mMachineType = code.substring(2, 6);
        // On a mismatch or an empty machine code the error state is broadcast, but the frame is
        // still processed below because there is no return.
        if (TextUtils.isEmpty(this.device.getMachineCode()) || !this.device.getMachineCode().equals(mMachineType)) {
            LogUtils.error("（" + code + "==" + this.device.getName() + "----" + this.device.getBleNamePrefix() + "：" + this.device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
        }
        // byte 3 holds the command of the frame
        switch (payload[3]) {
            case 2:
                // Bytes 6 and 7 are this packet's serial number and the packet total. Both 0 or
                // both 255 mean the meter has no records, and a history status with null data and
                // a null raw string is broadcast.
                int firstNumber = payload[6] & 0xff;
                int lastNumber = payload[7] & 0xff;
                if (firstNumber == 0 && lastNumber == 0) {
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.NO_HISTORY_DATA));
                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendDeviceData(this.host.getContext(), this.device, null, baseDetectionData);
                    return;
                } else if (firstNumber == 255 && lastNumber == 255) {
                    BaseDetectionData baseDetectionData2 = new BaseDetectionData();
                    baseDetectionData2.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    baseDetectionData2.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.NO_HISTORY_DATA));
                    baseDetectionData2.setData(null);
                    SnDeviceReceiver.sendDeviceData(this.host.getContext(), this.device, null, baseDetectionData2);
                    return;
                } else {
                    parseHistoryPackets(payload, rawFrame);
                    return;
                }
            case 3:
                // Byte 4 holds the time-set result: 1 is success, 0 is failure, and any other
                // value is ignored.
                int state = payload[4];
                if (state == 1) {
                    SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                    return;
                } else if (state == 0) {
                    SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    return;
                } else {
                    return;
                }
            case 4:
            default:
                return;
            case 5:
                // Unlike the time reply, the clear-history result is read from byte 6.
                byte state2 = payload[6];
                if (state2 == 1) {
                    SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                    return;
                } else if (state2 == 0) {
                    SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));
                    return;
                } else {
                    return;
                }
            case 6:
                SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));
                return;
            case 7:
                SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_START_TEST));
                return;
            case 8:
                // A realtime frame has the item type in bytes 4 and 5 and the unit in byte 17. The
                // 7 bytes from offset 8 have the same layout as the first 7 bytes of a history
                // record (5 time bytes, then 2 value bytes). A total of -1 marks the result as
                // realtime in handleRecord.
                byte[] resultBytes = new byte[7];
                String itemType = HexUtils.bytesToHex(Arrays.copyOfRange(payload, 4, 6));
                String unit = HexUtils.bytesToHex(Arrays.copyOfRange(payload, 17, 18));
                System.arraycopy(payload, 8, resultBytes, 0, 7);
                handleRecord(resultBytes, itemType, -1, unit, rawFrame);
                return;
        }
    }

    @Override // com.dortano.multicriteriasdk.blebooth.BaseBleConnection
    public void requestHistory(String kind) {
        // Clearing the counter before sending means the first record of the new download is
        // numbered 1. Kind codes map to command 02 the same way clearHistory maps them, with 0001
        // as the fallback.
        this.recordIndex = 0;
        sendCommand(kind.equals("0001") ? buildPacket(this.device.getMachineCode(), "02", "0001") : kind.equals("0002") ? buildPacket(this.device.getMachineCode(), "02", "0002") : kind.equals("0003") ? buildPacket(this.device.getMachineCode(), "02", "0003") : kind.equals("0004") ? buildPacket(this.device.getMachineCode(), "02", "0004") : kind.equals("0005") ? buildPacket(this.device.getMachineCode(), "02", "0005") : kind.equals("0006") ? buildPacket(this.device.getMachineCode(), "02", "0006") : buildPacket(this.device.getMachineCode(), "02", "0001"));
    }

    private void parseHistoryPackets(byte[] packetData, byte[] originalData) {
        int dataPackLen;
        // Header layout: bytes 4 and 5 give the item type, byte 6 the packet serial, byte 7 the
        // packet total, byte 8 the record count in this packet and byte 9 the unit.
        String itemType = HexUtils.bytesToHex(Arrays.copyOfRange(packetData, 4, 6));
        int serialNumber = packetData[6] & 0xff;
        int sumSerialNumber = packetData[7] & 0xff;
        int history = packetData[8] & 0xff;
        String unit = HexUtils.bytesToHex(Arrays.copyOfRange(packetData, 9, 10));
        if (serialNumber == sumSerialNumber) {
            // The total is only known on the last packet and assumes 5 records in each earlier
            // packet. For example, packet 3 of 3 holding 2 records gives (3 - 1) * 5 + 2 = 12.
            // Records from earlier packets are passed a total of 0.
            dataPackLen = ((serialNumber - 1) * 5) + history;
        } else {
            dataPackLen = 0;
        }
        int startIndex = 10;
        List<byte[]> historys = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= history) {
                break;
            }
            try {
                // Each record is 9 bytes. When a copy runs past the end of the array, arraycopy
                // throws and the fallback below takes over.
                byte[] single = new byte[9];
                System.arraycopy(packetData, startIndex, single, 0, single.length);
                historys.add(single);
                startIndex += 9;
                i++;
            } catch (Exception e) {
                // records did not fit from offset 10, read them again from offset 9
                historys.clear();
                int indexStart = 9;
                // The fallback keeps only whole records and stops at the first one that does not
                // fit. For example, with 2 records in a 27-byte payload, the second copy from
                // offset 19 would need index 27 and fails. Starting at 9, both records fit (9 to
                // 17 and 18 to 26).
                for (int j = 0; j < history; j++) {
                    try {
                        byte[] single2 = new byte[9];
                        System.arraycopy(packetData, indexStart, single2, 0, single2.length);
                        historys.add(single2);
                        indexStart += 9;
                    } catch (Exception e2) {
                        break;
                    }
                }
                break;
            }
        }
        for (byte[] singleHistory : historys) {
            // Incremented before handleRecord, so the record being handled sees its own 1-based
            // position.
            this.recordIndex++;
            handleRecord(singleHistory, itemType, dataPackLen, unit, originalData);
        }
    }

    private void handleRecord(byte[] singleHistory, String itemType, int sumSerialNumber, String unit, byte[] originalData) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData item = new DeviceDetectionData();
        // Every record sent from one packet carries the hex of that whole frame as its raw string.
        String result = HexUtils.bytesToHex(originalData);
        // Bytes 0 to 4 are year offset from 2000, month, day, hour and minute, and seconds are
        // always 0.
        item.setTestTime(TimeUtils.formatDateTime((singleHistory[0] & 0xff) + 2000, singleHistory[1] & 0xff, singleHistory[2] & 0xff, singleHistory[3] & 0xff, singleHistory[4] & 0xff, 0));
        byte[] chromaticByte = new byte[2];
        System.arraycopy(singleHistory, 5, chromaticByte, 0, 2);
        int firstByte = chromaticByte[0] & 0xff;
        int secondByte = chromaticByte[1] & 0xff;
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        // Item types come in pairs that share a measurement: 0001 and 0002 are glucose, 0003 and
        // 0004 ketone, 0005 and 0006 uric acid. The same code is stored as the sample type. An
        // unknown type still sends a record, with no type and an empty result.
        if ("0001".equals(itemType) || "0002".equals(itemType)) {
            item.setType(DataType.GUL.getName());
            fillGluResult(indicatorResultsInfo, unit, FrameParser.decodeTenths(firstByte, secondByte), baseDetectionData);
            item.setSampleType(("0001".equals(itemType) ? new SampleType("0001") : new SampleType("0002")).getValue());
        } else if ("0003".equals(itemType) || "0004".equals(itemType)) {
            item.setType(DataType.KET.getName());
            fillKetResult(indicatorResultsInfo, unit, FrameParser.decodeTenths(firstByte, secondByte), baseDetectionData);
            item.setSampleType(("0003".equals(itemType) ? new SampleType("0003") : new SampleType("0004")).getValue());
        } else if ("0006".equals(itemType) || "0005".equals(itemType)) {
            item.setType(DataType.URICACID.getName());
            fillUaResult(indicatorResultsInfo, unit, FrameParser.decodeInt(firstByte, secondByte), baseDetectionData);
            item.setSampleType(("0005".equals(itemType) ? new SampleType("0005") : new SampleType("0006")).getValue());
        }
        // Reaching the computed total clears the counter for the next download. Realtime calls
        // pass -1, which the counter never equals.
        if (this.recordIndex == sumSerialNumber) {
            this.recordIndex = 0;
        }
        item.setResult(indicatorResultsInfo);
        // The low or high message set by a fill method takes priority. Otherwise the default
        // message for the realtime or history status is used.
        if (sumSerialNumber == -1) {
            if (TextUtils.isEmpty(baseDetectionData.getMsg())) {
                baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            }
            baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setData(JsonUtils.toJson(item));
        } else {
            item.setCurrentNumber("" + this.recordIndex);
            // For records from any packet but the last, this total is the 0 computed in
            // parseHistoryPackets.
            item.setTotalNumber("" + sumSerialNumber);
            if (TextUtils.isEmpty(baseDetectionData.getMsg())) {
                baseDetectionData.setMsg(ResultStatus.HISTORYSTATUS.getMsg());
            }
            baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setData(JsonUtils.toJson(item));
        }
        SnDeviceReceiver.sendDeviceData(this.host.getContext(), this.device, result, baseDetectionData);
    }

    private void fillGluResult(IndicatorResultsInfo indicatorResultsInfo, String unit, float glu, BaseDetectionData baseDetectionData) {
        String r = "";
        // For unit 00, values from 1.1 to 33.3 inclusive are reported as numbers. Anything outside
        // that range becomes the low or high result text and also sets the message.
        if (unit.equals("00")) {
            if (glu < 1.1d) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
            } else if (glu > 33.3d) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
            } else {
                r = String.valueOf(glu);
            }
        } else if (unit.equals("55")) {
            if (glu < 20.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
            } else if (glu > 600.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
            } else {
                r = String.valueOf(glu);
            }
        }
        indicatorResultsInfo.setGLU(createResult(r, new Unit(unit).getDesc()));
    }

    private void fillUaResult(IndicatorResultsInfo indicatorResultsInfo, String unit, float ua, BaseDetectionData baseDetectionData) {
        String r = "";
        // Units 00 and 11 share the range 181 to 1188, and both are reported with the description
        // of unit 11.
        if (unit.equals("00") || unit.equals("11")) {
            String unit2 = "11";
            if (ua < 181.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
            } else if (ua > 1188.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
            } else {
                r = String.valueOf(ua);
            }
            indicatorResultsInfo.setUA(createResult(r, new Unit(unit2).getDesc()));
        } else if (unit.equals("55")) {
            if (ua < 3.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
            } else if (ua > 20.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
            } else {
                r = String.valueOf(ua);
            }
            indicatorResultsInfo.setUA(createResult(r, new Unit("55").getDesc()));
        }
    }

    private void fillKetResult(IndicatorResultsInfo indicatorResultsInfo, String unit, float ket, BaseDetectionData baseDetectionData) {
        String r = "";
        // For unit 00, ketone values from 0.1 to 6.0 are kept as numbers. A fresh
        // BaseDetectionData per record keeps a low or high message from leaking into the next
        // record.
        if (unit.equals("00")) {
            if (ket < 0.1d) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
            } else if (ket > 6.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
            } else {
                r = String.valueOf(ket);
            }
        } else if (unit.equals("55")) {
            if (ket < 1.0f) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
            } else if (ket > 62.4d) {
                r = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_RESULT);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
            } else {
                r = String.valueOf(ket);
            }
        }
        indicatorResultsInfo.setKET(createResult(r, new Unit(unit).getDesc()));
    }
}
