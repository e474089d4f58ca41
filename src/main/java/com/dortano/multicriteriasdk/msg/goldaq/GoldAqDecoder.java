/*
 * Drives a glucose meter over BLE. parseResponse feeds every received byte to a FrameParser, which
 * calls onFrame for each frame. onFrame dispatches on payload byte 3 to report test status, live
 * results, range warnings, errors, history records, clear and time-set acknowledgements, and the
 * serial number through SnDeviceReceiver. Outgoing commands come from buildPacket with the
 * device's machine code and a two-digit command code. On connection, onDataReady sets the meter
 * clock. The time-set reply then triggers a serial-number request. receivedCount is shared by
 * requestHistory, parseHistoryBatch and reportHistoryRecord to number records across batch frames.
 */
package com.dortano.multicriteriasdk.msg.goldaq;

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
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.constants.MessageKeys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Glucose meter decoder. Raw bytes go through a FrameParser, which calls back onFrame with the
 * frame bytes as key and the hex-sourced data as iv. Commands are built with buildPacket and the
 * device's machine code.
 */
public class GoldAqDecoder extends BaseBleConnection {
    private final static String TAG = GoldAqDecoder.class.getSimpleName();
    private SNDevice device;

    /**
     * The parser gets this instance as its frame callback and must exist before parseResponse is
     * called, which is why it is built here.
     */
    public GoldAqDecoder(BleManager host, SNDevice device) {
        super(host);
        this.device = device;
        parser = new FrameParser(this);
    }

    @Override
    public void sendCommand(Object command) {
        // The command is expected to be a hex string. Commands are written to the same
        // characteristic that notifies.
        writeCharacteristic(getNotifyUuids()[0], HexUtils.hexToBytes(command.toString()));
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }


    @Override
    public void setDeviceTime(long millis) {
        // The argument is treated as epoch milliseconds. It sends a time-set
        // command (code 06) with five one-byte fields. The year is stored as an offset from 2000,
        // so 2024 is sent as 0x18, and the month is 1-based.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder mData = new StringBuilder();
        mData.append(HexUtils.intToHex(year)).append(HexUtils.intToHex(month)).append(HexUtils.intToHex(day)).append(HexUtils.intToHex(hour)).append(HexUtils.intToHex(minute));
        // The meter answers with command 0x06, and onFrame replies to that by requesting the
        // serial number with command 07.
        sendCommand(buildPacket(device.getMachineCode(), "06", mData.toString()));
    }


    @Override
    protected void onDataReady() {
        // Starts the connection sequence: set time, receive the 0x06 reply, request the serial
        // number, receive the 0x07 reply.
        setDeviceTime(System.currentTimeMillis());
    }


    @Override
    public void clearHistory(String kind) {
        // Kind 0001 maps to data 0000 and kind 0002 to data 0001. Any other kind sends nothing.
        // The meter's reply arrives as command 0x08.
        if ("0001".equals(kind)) {

            sendCommand(buildPacket(device.getMachineCode(), "08", "0000"));
        } else if ("0002".equals(kind)) {

            sendCommand(buildPacket(device.getMachineCode(), "08", "0001"));
        }

    }


    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        String payloadHex = HexUtils.bytesToHex(payload);
        // Payload bytes 1 and 2, as hex, must match the configured machine code. A mismatch only
        // reports a type error, and the frame is still processed.
        String machineCode = payloadHex.substring(2, 6);
        // An empty or null configured machine code also counts as a mismatch.
        if (TextUtils.isEmpty(this.device.getMachineCode()) || !this.device.getMachineCode().equals(machineCode)) {
            LogUtils.info("（" + payloadHex + "==" + this.device.getName() + "----" + this.device.getBleNamePrefix() + "：" + this.device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
        }
        String rawHex = HexUtils.bytesToHex(rawFrame);
        // Payload byte 3 is the command code. Codes not listed below are ignored.
        switch (payload[3]) {
            case 0x0a://测试启动
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_START_TEST));
                break;
            case 0x03://进血完毕
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_BLOOD_SPARKLING));
                break;
            case 0x04://测试结果
                BaseDetectionData data = new BaseDetectionData();
                data.setCode(ResultStatus.REALTIMESTATUS.getCode());
                data.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                deviceDetectionData.setType(DataType.GUL.getName());
                IndicatorResultsInfo appData = new IndicatorResultsInfo();
                byte[] record = new byte[11];
                // Copies the 10 payload bytes that follow the 4-byte header, so payload must hold at
                // least 14 bytes. The last slot of record is never filled.
                System.arraycopy(payload, 4, record, 0, 10);
                // The record layout is: bytes 0-4 hold the date and time with the year as an
                // offset from 2000, bytes 5-6 the glucose value, byte 7 the sample flag, and bytes
                // 8-9 the temperature.
                int year = (record[0] & 0xff) + 2000;
                int month = record[1] & 0xff;
                int day = record[2] & 0xff;
                int hour = record[3] & 0xff;
                int minute = record[4] & 0xff;
                int valueHigh = record[5] & 0xff;
                int valueLow = record[6] & 0xff;
                int sampleFlag = record[7] & 0xff;
                // The temperature is a big-endian 16-bit count of tenths; for example, 0x00 0xFA
                // is 250 and is reported as 25.0.
                float temp = ((record[8] & 0xff) << 8) + (record[9] & 0xff);
                float result = FrameParser.decodeTenths(valueHigh, valueLow);
                deviceDetectionData.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, 0));
                deviceDetectionData.setTemperature((float) (temp / 10.0) + "");
                // Values below 1.1 and above 33.3 are reported as the localized low or high text
                // instead of a number. A value of exactly 1.1 or 33.3 is still shown numerically.
                if (result < 1.1) {
                    appData.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseLow), "mmol/L"));
                } else if (result > 33.3) {
                    appData.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseHigh), "mmol/L"));
                } else {
                    appData.setGLU(createResult(result + "", "mmol/L"));
                }
                // A sample flag of 1 selects sample type 0002; every other value selects 0001.
                if (sampleFlag == 1) {
                    deviceDetectionData.setSampleType(new SampleType("0002").getValue());
                } else {
                    deviceDetectionData.setSampleType(new SampleType("0001").getValue());
                }
                deviceDetectionData.setResult(appData);
                data.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                SnDeviceReceiver.sendDeviceData(host.getContext(), device, rawHex, data);


                break;
            case 0x02:
                BaseDetectionData data1 = new BaseDetectionData();
                DeviceDetectionData deviceDetectionData1 = new DeviceDetectionData();
                deviceDetectionData1.setTestTime(TimeUtils.currentTime());
                // Payload byte 4 chooses the kind of message: 0x01 is a range warning and 0x00 is
                // a device error. For any other value, data1 is sent without a code or message.
                if (payload[4] == 0x01) {
                    data1.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    IndicatorResultsInfo appData1 = new IndicatorResultsInfo();
                    // Byte 5 gives the direction, where 1 is high and 2 is low. Any other value
                    // leaves the glucose result and message unset.
                    if (payload[5] == 0x01) {
                        appData1.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseHigh), ""));
                        data1.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseHighMsg));
                    } else if (payload[5] == 0x02) {
                        appData1.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseLow), ""));
                        data1.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseLowMsg));
                    }
                    deviceDetectionData1.setType(DataType.GUL.getName());
                    deviceDetectionData1.setResult(appData1);
                } else if (payload[4] == 0x00) {
                    data1.setMsg(ResultStatus.ERRORSTAYUS.getMsg());
                    data1.setCode(ResultStatus.ERRORSTAYUS.getCode());
                    // applyErrorCode, from the base class, receives the error byte and fills in
                    // deviceDetectionData1.
                    applyErrorCode(deviceDetectionData1, payload[5]);
                }
                // The message is always broadcast, whichever branch above ran.
                data1.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData1));
                SnDeviceReceiver.sendDeviceData(host.getContext(), device, rawHex, data1);
                break;
            case 0x05:
                int i = payload[6] & 0xff;
                // Batch index 0, or a batch whose record count (byte 8) is zero, means no history,
                // so a single empty history message is sent instead of records.
                if (i == 0 || payload.length < 9 || (payload[8] & 0xff) == 0) {
                    BaseDetectionData data2 = new BaseDetectionData();
                    data2.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    data2.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.noHistoryData));
                    data2.setData(null);
                    SnDeviceReceiver.sendDeviceData(host.getContext(), device, null, data2);
                } else {
                    // Records are reported one message each, all carrying this whole frame's hex.
                    parseHistoryBatch(payload, rawHex);
                }
                break;
            case 0x08:
                // Byte 6 of the clear acknowledgement is 1 for success and 0 for failure. Other
                // values send no status.
                switch (payload[6]) {
                    case 0x01:
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                        break;
                    case 0x00:
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));
                        break;
                }
                break;
            case 0x06://设置时间
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                // Requesting the serial number here makes the sequence continue automatically
                // after the clock is set.
                sendCommand(buildPacket(device.getMachineCode(), "07", "0000"));
                break;
            case 0x07://获取设备编号
                byte[] snBytes = new byte[12];
                // Bytes 4 to 15 are read as text and trimmed. System.arraycopy throws if the
                // payload is shorter than 16 bytes.
                System.arraycopy(payload, 4, snBytes, 0, 12);
                String sn = HexUtils.bytesToString(snBytes).trim();
                // The serial is stored on the device before the DEVICEINFO_SN status goes out, so
                // a listener can read it from the device.
                device.setSn(sn);
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_SN));
                break;
            case 0x0b:
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));
                break;
            default:
                break;

        }
    }

    @Override
    public void writeRaw(UUID uuid, byte[] raw) {
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] frame) {
        // Each byte is widened to int by the loop and narrowed back before it is fed. All output
        // comes from the onFrame callbacks, so null is returned.
        for (int e : frame) {
            parser.feed((byte) e);
        }
        return null;
    }

    @Override
    public void clearAllHistory() {
        // Data 00FF is sent. Its acknowledgement is handled in onFrame like clearHistory's.
        sendCommand(buildPacket(device.getMachineCode(), "08", "00FF"));
    }

    @Override
    public void requestHistory(String kind) {
        // Reset first, so numbering starts at 1 for the new transfer. Kinds other than 0001 and
        // 0002 only reset the count.
        receivedCount = 0;
        if ("0001".equals(kind)) {

            sendCommand(buildPacket(device.getMachineCode(), "05", "0000"));
        } else if ("0002".equals(kind)) {

            sendCommand(buildPacket(device.getMachineCode(), "05", "0001"));
        }
    }

    /**
     * Counts history records across batch frames. It resets when it reaches the computed total
     * and when history is requested again, so an incomplete transfer does not carry into the next.
     */
    private int receivedCount;

    private void parseHistoryBatch(byte[] recordDataBytes, String allData) {
        if (recordDataBytes == null || recordDataBytes.length < 9) {
            return;
        }
        // The header layout is: byte 5 is the sample flag for all records in the batch, byte 6 the
        // current batch index, byte 7 the batch count, and byte 8 the number of records in this
        // batch.
        byte sampleFlag = recordDataBytes[5];
        int currentRecords = recordDataBytes[6] & 0xff;
        int allCurrentRecords = recordDataBytes[7] & 0xff;
        int records = recordDataBytes[8] & 0xff;
        // The total is known only on the last batch, computed as five records for each earlier
        // batch plus this batch's records. For batch 3 of 3 holding 2 records, the total is 2*5+2
        // = 12. Earlier batches report a total of 0.
        if (allCurrentRecords == currentRecords) {
            int temp = currentRecords - 1;
            allCurrentRecords = temp * 5 + records;
        } else {
            allCurrentRecords = 0;
        }
        //每个记录所占字节9
        int bytesPerRecord = 9;
        List<byte[]> recordList = new ArrayList<byte[]>();
        int recordOffset = 9;//数据头部占据9个字节，以后每次偏移9个字节
        // Stops after the declared count or when the next 9 bytes would run past the payload. A
        // 27-byte payload, for example, yields at most 2 records.
        for (int i = 0; i < records && recordOffset + bytesPerRecord <= recordDataBytes.length; i++) {
            byte[] temp = new byte[9];
            System.arraycopy(recordDataBytes, recordOffset, temp, 0, 9);
            recordList.add(temp);
            recordOffset += bytesPerRecord;
        }
        for (byte[] b : recordList) {
            // Incremented before reporting, so current numbers start at 1.
            receivedCount++;
            reportHistoryRecord(b, sampleFlag, allCurrentRecords, allData);
        }
    }

    private void reportHistoryRecord(byte[] historyRecord, byte sampleFlag, int allCurrentRecords, String allData) {
        BaseDetectionData data = new BaseDetectionData();
        data.setCode(ResultStatus.HISTORYSTATUS.getCode());
        data.setMsg(ResultStatus.HISTORYSTATUS.getMsg());
        DeviceDetectionData detectionData = new DeviceDetectionData();
        detectionData.setType(DataType.GUL.getName());
        IndicatorResultsInfo info = new IndicatorResultsInfo();
        detectionData.setTotalNumber(allCurrentRecords + "");
        detectionData.setCurrentNumber(receivedCount + "");
        // Only the last batch has a nonzero total. Its final record, for example 12 of 12, clears
        // the counter. On earlier batches the count is at least 1 and never equals 0, so no reset
        // happens.
        if (receivedCount == allCurrentRecords) {
            receivedCount = 0;
        }
        //5个字节日期，2个字节测量值
        int year = (historyRecord[0] & 0xFF) + 2000;
        int month = historyRecord[1] & 0xFF;
        int day = historyRecord[2] & 0xFF;
        int hour = historyRecord[3] & 0xFF;
        int minute = historyRecord[4] & 0xFF;

        byte[] temp = new byte[2];
        System.arraycopy(historyRecord, 5, temp, 0, 2);
        float result = FrameParser.decodeTenths(temp[0] & 0xFF, temp[1] & 0xFF);
        // Unlike the live result, an out-of-range history value also replaces the message with the
        // localized low or high text.
        if (result < 1.1) {
            info.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseLow), "mmol/L"));
            data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseLowMsg));
        } else if (result > 33.3) {
            info.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseHigh), "mmol/L"));
            data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.glucoseHighMsg));
        } else {
            info.setGLU(createResult(result + "", "mmol/L"));
        }
        if (sampleFlag == 0x01) {
            detectionData.setSampleType(new SampleType("0002").getValue());
        } else {
            detectionData.setSampleType(new SampleType("0001").getValue());
        }
        // Record bytes 7-8 are a big-endian count of tenths of a degree, decoded the same way as
        // in the live result.
        float temper = (historyRecord[7] & 255) << 8;
        temper += historyRecord[8] & 255;
        temper = (float) (temper / 10.0);
        detectionData.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, 0));
        detectionData.setTemperature(temper + "");
        detectionData.setResult(info);
        data.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
        SnDeviceReceiver.sendDeviceData(host.getContext(), device, allData, data);
    }

    /**
     * Assigned once in the constructor and used by parseResponse for every received byte.
     */
    FrameParser parser;

}
