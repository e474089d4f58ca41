/*
 * Decodes notifications from a blood glucose meter and turns them into detection data and status
 * events, which it sends through SnDeviceReceiver. Packets handed to parseResponse go byte by byte
 * into one FrameParser, which passes complete frames to onFrame; onFrame checks the machine code
 * before dispatching. Outgoing commands are hex strings from buildPacket, written to
 * characteristic ffb2, which is also the only notify characteristic. When data is ready the
 * handler sets the device clock with command 06; every 06 reply sends command 07, and the 07 reply
 * stores the serial number on the device. History is requested per sample type, and the fields
 * recordIndex and isJXTF carry state between requestHistory, parseHistoryPackets and
 * reportHistoryRecord.
 */
package com.dortano.multicriteriasdk.msg.goldaqair;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.MessageKeys;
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
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth LE handler for a glucose meter. Frames arrive through the parser and are dispatched by
 * onFrame on the command byte at index 3.
 */
public class GoldAqairMessageHandler extends BaseBleConnection {
    private static final String TAG = GoldAqairMessageHandler.class.getSimpleName();
    private SNDevice device;
    /**
     * Built with this handler as its target. Because the handler keeps a single instance, bytes
     * fed over several parseResponse calls all reach the same parser.
     */
    private final FrameParser parser;

    public GoldAqairMessageHandler(BleManager manager, SNDevice device) {
        super(manager);
        this.device = device;
        this.parser = new FrameParser(this);
    }

    /**
     * Running number of history records reported since the last requestHistory.
     * reportHistoryRecord publishes it as the current number, then sets it back to 0 once it
     * equals the total.
     */
    private int recordIndex;
    /**
     * Cleared at the start of every parseHistoryPackets call and set to true only in that method's
     * 9-byte fallback path.
     */
    private boolean isJXTF = false;

    /**
     * 上报一条历史记录。
     * 机器码为 001B 且未切换到 9 字节格式时，记录中带秒（第 6 个字节），否则秒为 0。
     */

    private void reportHistoryRecord(byte[] history, byte unit, int first, String id) {
        BaseDetectionData data = new BaseDetectionData();
        data.setCode(ResultStatus.HISTORYSTATUS.getCode());
        data.setMsg(ResultStatus.HISTORYSTATUS.getMsg());
        DeviceDetectionData histData = new DeviceDetectionData();
        histData.setType(DataType.GUL.getName());
        IndicatorResultsInfo info = new IndicatorResultsInfo();
        // The parameter named first receives the total computed in parseHistoryPackets, not the
        // number of records in this frame. TotalNumber is therefore "0" unless that frame's bytes
        // 6 and 7 were equal.
        histData.setTotalNumber(String.valueOf(first));
        histData.setCurrentNumber(String.valueOf(recordIndex));

        // The reset comes after CurrentNumber is set, so the last record still reports, for
        // example, 14 of 14, and the next record starts again from 1.
        if (recordIndex == first) {
            recordIndex = 0;
        }
        // Bytes 0 to 4 hold the year as an offset from 2000, then month, day, hour and minute; a
        // year byte of 24 gives 2024.
        int year = (history[0] & 0xFF) + 2000;
        int month = (history[1] & 0xFF);
        int day = (history[2] & 0xFF);
        int hour = (history[3] & 0xFF);
        int minute = (history[4] & 0xFF);
        int s = 0;
        byte[] readBs = new byte[2];
        // A 001B record in the 10-byte layout puts seconds at index 5 and the value at 6 and 7.
        // Other codes, and 001B frames parsed in the 9-byte fallback, read the value from 5 and 6.
        if ("001B".equals(device.getMachineCode()) && !isJXTF) {
            s = (history[5] & 0xff);
            System.arraycopy(history, 6, readBs, 0, 2);
        } else {
            System.arraycopy(history, 5, readBs, 0, 2);
        }

        String v1;
        // The two raw sentinels are checked before decoding. FF FF gives the high marker with the
        // out-of-range message; 00 00 gives the low marker with the low message.
        if ((readBs[0] & 0xFF) == 0xFF && (readBs[1] & 0xFF) == 0XFF) {
            v1 = SnSdk.getStringResource(MessageKeys.MessageKey.value_high);
            data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.msg_out_of_range));
        } else if (readBs[0] == 0 && readBs[1] == 0) {
            v1 = SnSdk.getStringResource(MessageKeys.MessageKey.value_low);
            data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.msg_low));
        } else {
            // A decoded value below 1.1 or above 33.3 becomes the low or high marker with the
            // out-of-range message. Any other value is reported as its String.valueOf text.
            float v = FrameParser.decodeTenths(readBs[0] & 0xFF, readBs[1] & 0xFF);
            if (v < 1.1) {
                v1 = SnSdk.getStringResource(MessageKeys.MessageKey.value_low);
                data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.msg_out_of_range));
            } else if (v > 33.3) {
                v1 = SnSdk.getStringResource(MessageKeys.MessageKey.value_high);
                data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.msg_out_of_range));
            } else {
                v1 = String.valueOf(v);
            }
        }

        // A unit byte of 1 selects sample type 0002 and any other value 0001. The history result
        // is labelled mmol/L in both cases.
        if (unit == 1) {
            histData.setSampleType(new SampleType("0002").getValue());
        } else {
            histData.setSampleType(new SampleType("0001").getValue());
        }
        histData.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, s));
        info.setGLU(createResult(v1,"mmol/L"));
        histData.setResult(info);
        // Each record goes out as its own message, tagged with the hex of the whole frame as its
        // id.
        data.setData(JsonUtils.toJsonNoHtmlEscape(histData));
        SnDeviceReceiver.sendDeviceData(host.getContext(), device, id, data);
    }

    /**
     * 解析历史记录。
     * 每条记录按机器码取 9 或 10 个字节；数据长度不够时改按 9 个字节重新解析，
     * 仍不够时只上报已解析出的记录。
     */
    private void parseHistoryPackets(byte[] data, String id) {
        isJXTF = false;
        // Frame layout: byte 5 is the unit, bytes 6 and 7 are compared to derive the total, byte 8
        // bounds the record loop, and records start at byte 9.
        byte unit = data[5];
        int total = data[6] & 0xFF;
        int current = data[7] & 0xFF;
        int first = data[8] & 0xFF;
        // Example: bytes 6, 7 and 8 of 3, 3 and 4 give (3 - 1) * 5 + 4 = 14. Any frame where bytes
        // 6 and 7 differ reports a total of 0.
        if (total == current) {
            total = (total - 1) * 5 + first;
        } else {
            total = 0;
        }
        int cl = 9;
        List<byte[]> history = new ArrayList<>();
        // Only machine code 001B switches to a 10-byte stride; 001C and every other code keep 9.
        if (!"001C".equals(device.getMachineCode())) {
            if ("001B".equals(device.getMachineCode())) {
                cl = 10;
            }
        }
        // Record i is copied from offset 9 + i * cl. With cl 10 and first 3, the frame must hold
        // at least 39 bytes, or arraycopy throws.
        try {
            for (int i = 0; i < first; i++) {
                byte[] readBs = new byte[cl];
                System.arraycopy(data, 9 + i * cl, readBs, 0, cl);
                history.add(readBs);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.error(TAG, "\u91d1\u7a33+Ari \u4e0d\u652f\u6301\u65e7\u8bbe\u5907");
            isJXTF = true;
            history.clear();
            for (int i = 0; i < first; i++) {
                try {
                    cl = 9;
                    byte[] readBs = new byte[cl];
                    System.arraycopy(data, 9 + i * cl, readBs, 0, cl);
                    history.add(readBs);
                }catch (ArrayIndexOutOfBoundsException e2){
                    break;
                }
            }
        }
        // recordIndex is incremented before each report, so the first record after requestHistory
        // is numbered 1.
        for (byte[] history1 : history) {
            recordIndex++;
            reportHistoryRecord(history1, unit, total, id);
        }
    }

    @Override
    public void sendCommand(Object command) {
        byte[] val;
        // toString of the command must be a hex string. It is turned into bytes and written to
        // ffb2; a null command throws before anything is written.
        val = HexUtils.hexToBytes(command.toString());
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), val);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void setDeviceTime(long time) {
        // Command 06 carries the formatted time. The 06 reply handled in onFrame then issues
        // command 07.
        sendCommand(buildPacket(device.getMachineCode(), "06", TimeUtils.formatDeviceTime(time)));
    }

    @Override
    public void clearHistory(String measureCodeStr) {
        if (device == null) {
            return;
        }
        // Code 0001 maps to payload 0000 and code 0002 to 0001. Any other code sends nothing.
        if ("0001".equals(measureCodeStr)) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "0000"));
        } else if ("0002".equals(measureCodeStr)) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "0001"));
        }


    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        // The machine code is hex characters 2 to 5, which are payload bytes 1 and 2. A mismatch
        // or an empty stored code only sends the type-error status; the frame is still dispatched
        // by the switch below.
        String data1 = HexUtils.bytesToHex(payload);
        String machineCode = data1.substring(2, 6);
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
            LogUtils.info("\uff08" + data1 + "==" + device.getName() + "----" + device.getBleNamePrefix() + "\uff1a" + device.getMac() + "\uff09\u8bbe\u5907\u7c7b\u578b\u9009\u62e9\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
        }
        // Command byte values with no case are ignored.
        switch (payload[3]) {
            case 0x02:
                BaseDetectionData start = new BaseDetectionData();
                DeviceDetectionData realTime = new DeviceDetectionData();
                realTime.setTestTime(TimeUtils.getCurrentTime());
                // With byte 4 equal to 1, byte 5 of 1 reports the high marker and 2 the low
                // marker; other values leave the message and GLU unset. Byte 4 of 0 hands byte 5
                // to applyErrorCode instead. The data is sent whatever byte 4 holds.
                if (payload[4] == 0x01) {
                    start.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    IndicatorResultsInfo info = new IndicatorResultsInfo();
                    if (payload[5] == 0x01) {
                        start.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.msg_out_of_range));
                        info.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.value_high), ""));
                    } else if (payload[5] == 0x02) {
                        start.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.msg_low));
                        info.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.value_low), ""));
                    }
                    realTime.setType(DataType.GUL.getName());
                    realTime.setResult(info);
                } else if (payload[4] == 0x00) {
                    applyErrorCode(realTime, payload[5]);
                }
                start.setData(JsonUtils.toJsonNoHtmlEscape(realTime));
                SnDeviceReceiver.sendDeviceData(host.getContext(), device, data1, start);
                break;
            case 0x03:
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_BLOOD_SPARKLING));
                break;
            case 0x04:
                BaseDetectionData resultData = new BaseDetectionData();
                resultData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                resultData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                DeviceDetectionData record = new DeviceDetectionData();
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                record.setType(DataType.GUL.getName());
                // Fifteen bytes are copied from index 4, so a payload shorter than 19 bytes makes
                // arraycopy throw out of onFrame.
                byte[] rep = new byte[15];
                System.arraycopy(payload, 4, rep, 0, 15);
                int year = (rep[0] & 0xFF) + 2000;
                int month = (rep[1] & 0xFF);
                int day = (rep[2] & 0xFF);
                int hour = (rep[3] & 0xFF);
                int minute = (rep[4] & 0xFF);
                int second = (rep[5] & 0xFF);
                // The unit is the last four characters of the binary string of rep[11]. The value
                // is built from rep[9], rep[10] and the high nibble of rep[11]. For 0x21 the
                // nibble is 2, and the form 00100001 gives unit 1.
                String indicatorType = HexUtils.byteToBinary(rep[11]);
                int unit =Integer.parseInt( indicatorType.substring(4, 8),2) ;
                float v = FormatUtils.toFloatSafe(FrameParser.formatValue(rep[9] & 0xFF ,rep[10] & 0xFF, (rep[11] & 0xF0)>>4));
                // A zero value ends handling without sending anything.
                if (v==0f){
                    return;
                }
                String valueStr;
                // rep[12] equal to 1 marks mg/dL, checked against 20 to 600. Any other value is
                // treated as mmol/L with the same 1.1 to 33.3 bounds that history uses.
                if (rep[12] == 0x01) {
                    if (v < 20) {
                        valueStr = SnSdk.getStringResource(MessageKeys.MessageKey.value_low);
                    } else if (v > 600) {
                        valueStr = SnSdk.getStringResource(MessageKeys.MessageKey.value_high);
                    } else {
                        valueStr = String.valueOf(v);
                    }

                } else {
                    if (v < 1.1) {
                        valueStr = SnSdk.getStringResource(MessageKeys.MessageKey.value_low);
                    } else if (v > 33.3) {
                        valueStr = SnSdk.getStringResource(MessageKeys.MessageKey.value_high);
                    } else {
                        valueStr = String.valueOf(v);
                    }
                }
                // Same mapping as history: unit 1 gives sample type 0002, any other value 0001.
                if (unit == 1) {
                    record.setSampleType(new SampleType("0002").getValue());
                } else {
                    record.setSampleType(new SampleType("0001").getValue());
                }
                record.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, second));
                indicatorResultsInfo.setGLU(createResult(valueStr,(rep[12] == 0x01)?"mg/dL":"mmol/L"));
                record.setResult(indicatorResultsInfo);
                resultData.setData(JsonUtils.toJsonNoHtmlEscape(record));
                SnDeviceReceiver.sendDeviceData(host.getContext(), device, data1, resultData);
                break;
            case 0x05:
                // Byte 6 is the field parseHistoryPackets reads as total. When it is 0, a
                // no-history message with null data and a null id is sent instead of parsing.
                if ((payload[6] & 0xFF) == 0) {
                    BaseDetectionData not = new BaseDetectionData();
                    not.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.msg_no_history));
                    not.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    not.setData(null);
                    SnDeviceReceiver.sendDeviceData(host.getContext(), device, null, not);
                } else {
                    parseHistoryPackets(payload, data1);
                }
                break;
            case 0x06:
                // A reply too short to reach byte 11 counts as a failure. Byte 11 values other
                // than 0 and 1 send no status.
                try {
                    if (payload[11] == 0x01) {
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                    } else if (payload[11] == 0x00) {
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    LogUtils.warn(TAG, e.getMessage());
                }
                // Runs after every 06 reply, success or not, and requests the serial number that
                // case 0x07 decodes.
                sendCommand(buildPacket(device.getMachineCode(), "07", "0000"));
                break;
            case 0x07:
                byte[] sn = new byte[12];
                // Bytes 4 to 15 are read as ASCII and trimmed. The result is stored on the device
                // before the DEVICEINFO_SN status is sent.
                System.arraycopy(payload, 4, sn, 0, 12);
                String snStr = HexUtils.bytesToAscii(sn);
                device.setSn(snStr.trim());
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_SN));
                break;
            case 0x08:
                // Only byte 7 values 1 and 0 raise a status; other values are ignored.
                if (payload[7] == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (payload[7] == 0x00) {
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case 0x0A:
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_START_TEST));
                break;
            case 0x0B:
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));
                break;
        }

    }

    @Override
    public String[] getCharacteristicNames() {
        // Concatenating an empty string turns a null prefix into the text "null" rather than a
        // null element.
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    protected void onDataReady() {
        // Sets the device clock to the current system time as soon as data can flow, which starts
        // the 06 then 07 exchange.
        setDeviceTime(System.currentTimeMillis());
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void clearAllHistory() {
        if (device == null) {
            return;
        }
        // FFFF is the payload used here. clearHistory instead sends per-type payloads 0000 and
        // 0001.
        sendCommand(buildPacket(device.getMachineCode(), "08", "FFFF"));
    }

    @Override
    public void requestHistory(String measureCodeStr) {

        // The counter is reset so record numbering for this transfer starts again at 1. Codes 0001
        // and 0002 map to payloads 0000 and 0001; other codes send nothing.
        recordIndex = 0;
        if ("0001".equals(measureCodeStr)) {
            sendCommand(buildPacket(device.getMachineCode(), "05", "0000"));
        } else if ("0002".equals(measureCodeStr)) {
            sendCommand(buildPacket(device.getMachineCode(), "05", "0001"));
        }
    }

    @Override
    public DeviceDetectionData parseResponse(UUID uuid, byte[] packet) {
        // Bytes are fed one at a time, and the parser hands complete frames to onFrame. Results
        // therefore leave through SnDeviceReceiver, and this method always returns null.
        for (int i = 0; i < packet.length; i++) {
            parser.feed(packet[i]);
        }
        return null;
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void writeRaw(UUID characteristic, byte[] raw) {

    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }


}
