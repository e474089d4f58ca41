/*
 * Drives a BLE glucose meter through one write characteristic and one notify characteristic.
 * Outgoing requests for time set, history and history clearing are built by buildPacket from the
 * device's machine code and a command code, then written by sendCommand. The time is sent each
 * time onDataReady runs. Replies are switched on their command byte and turned into either status
 * events or detection results for SnDeviceReceiver, with readings decoded by reportGlucose.
 * recordIndex carries the history count across several history frames, and awaitingSn decides how
 * an 0x07 reply is read.
 */
package com.dortano.multicriteriasdk.msg.wlone;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.MessageKeys;
import com.dortano.multicriteriasdk.constants.DataType;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Handles a BLE glucose meter: incoming bytes go through FrameParser, which calls back into
 * onFrame, and commands are built as hex-string packets.
 */
public class GlucoseMsgHandler
        extends BaseBleConnection {
    private static final String TAG = GlucoseMsgHandler.class.getSimpleName();
    private static final UUID WRITE_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    /**
     * When true, the next 0x07 reply is read as a serial number and the flag is cleared; when
     * false, an 0x07 reply is reported as time-set success.
     */
    private boolean awaitingSn = false;
    private SNDevice device;
    FrameParser parser;
    /**
     * 1-based count of history records reported so far; it resets to 0 once it reaches the
     * announced total, and when history is requested again.
     */
    private int recordIndex;

    public GlucoseMsgHandler(BleManager host, @NonNull SNDevice device) {
        super(host);
        this.device = device;
        parser = new FrameParser(this);
    }

    /**
     * Decodes one record laid out as year, month, day, hour, minute and two glucose bytes combined
     * by FrameParser.decodeTenths, then sends it as a GLU result in mmol/L. mac is used only as
     * the event's raw-data string, and history records pass null for it.
     */
    private void reportGlucose(byte[] glucoseRecord, boolean isHistory, int totalRecords, byte[] mac) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData detectionData = new DeviceDetectionData();
        IndicatorResultsInfo baseIndicatorResults = new IndicatorResultsInfo();
        detectionData.setSampleType(new SampleType("0001").getValue());
        if (isHistory) {
            baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setMsg(ResultStatus.HISTORYSTATUS.getMessage());
            // The current number is set before the reset below, so the last history record reads,
            // for example, 12 of 12. Groups before the last one carry a total of 0, because
            // parseHistory only knows the total on the final group.
            detectionData.setCurrentNumber(String.valueOf(recordIndex));
            detectionData.setTotalNumber(String.valueOf(totalRecords));
        } else {
            baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMessage());
        }
        // For a real-time reading totalRecords is 0, so this only resets a recordIndex that is
        // already 0 and leaves a running history count unchanged.
        if (recordIndex == totalRecords) {
            recordIndex = 0;
        }
        // The year byte is an offset added to 2000; the other time bytes are used as plain
        // unsigned values, and seconds are set to 0.
        int year = (glucoseRecord[0] & 0xFF) + 2000;
        int month = (glucoseRecord[1] & 0xFF);
        int day = (glucoseRecord[2] & 0xFF);
        int hour = (glucoseRecord[3] & 0xFF);
        int minute = (glucoseRecord[4] & 0xFF);
        int mgdl = (glucoseRecord[5] & 0xFF);
        int mmol = (glucoseRecord[6] & 0xFF);
        float glucose = FrameParser.decodeTenths(mgdl, mmol);
        detectionData.setTestTime(TimeUtils.formatDateTime(year, month, day, hour, minute, 0));
        // Values below 1.1 or above 33.3 are replaced by the low or high text resource, and the
        // event message is overwritten with the matching low or high message, for history records
        // too.
        if (glucose < 1.1) {
            baseIndicatorResults.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_VALUE),"mmol/L"));
            baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
        }else if (glucose>33.3) {
            baseIndicatorResults.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_VALUE),"mmol/L"));
            baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
        } else {
            baseIndicatorResults.setGLU(createResult(String.valueOf(glucose),"mmol/L") );
        }
        detectionData.setType(DataType.GUL.getName());
        detectionData.setResult(baseIndicatorResults);
        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
        SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(mac), baseDetectionData);
    }

    /**
     * Reads the group header at bytes 4 to 6 (this group's number, the number of groups, the
     * records in this group), then copies up to that many 8-byte records starting at byte 7. A
     * frame too short for all of them yields only the records that fit, and frames under 7 bytes
     * are ignored.
     */
    private void parseHistory(byte[] frame) {
        if (frame == null || frame.length < 7) {
            return;
        }
        int serialRecord = (frame[4] & 0xFF);
        int recordTotalNum = (frame[5] & 0xFF);
        int groupRecordNum = (frame[6] & 0xFF);
        int totalRecords = 0;
        // The total is only known on the last group and assumes each earlier group held 5 records:
        // with 3 groups and 2 records in the last one, the total is (3-1)*5+2 = 12.
        if (serialRecord == recordTotalNum)
            totalRecords = (recordTotalNum - 1) * 5 + groupRecordNum;
        List<byte[]> glucoseRecords = new ArrayList<>();
        int recordSize = 8;
        int count = groupRecordNum;
        int currentIndex = 7;
        while (count > 0 && currentIndex + recordSize <= frame.length) {
            byte[] glucoseRecord = new byte[recordSize];
            System.arraycopy(frame, currentIndex, glucoseRecord, 0, recordSize);
            glucoseRecords.add(glucoseRecord);
            currentIndex += recordSize;
            count--;
        }
        for (byte[] record : glucoseRecords) {
            // The counter is incremented before reporting, so each record carries its own
            // position.
            recordIndex++;
            reportGlucose(record, true, totalRecords, null);
        }

    }

    @Override
    public void sendCommand(Object command) {

        // A Number whose text parses to 1 sends the fixed packet; any other Number writes nothing
        // but is still logged below.
        if (command instanceof Number) {
            if (Integer.parseInt(command.toString()) == 1)
                writeCharacteristic(WRITE_UUID, HexUtils.hexToBytes("534e0800040153494e4f46"));
        } else {
            // Any other command is written as the bytes of its toString() read as hex, which is
            // how the buildPacket results from the time, history and clear methods are sent.
            writeCharacteristic(WRITE_UUID, HexUtils.hexToBytes(command.toString()));
        }
        LogUtils.info(TAG, "发送指令" + " " + command);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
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
    public SNDevice getDevice() {
        return device;
    }

    @Override
    protected void onDataReady() {
        // Sends the phone's current time to the meter each time the base connection runs this
        // hook.
        setDeviceTime(System.currentTimeMillis());
    }

    /**
     * Sends the "06" time-set packet for the given instant as BCD yy MM dd
     * HH mm; for example 14:05 on 2024-03-09 gives 2403091405.
     */
    @Override
    public void setDeviceTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // The year is cut to two digits and Calendar's zero-based month is raised by one before
        // BCD encoding; the calendar uses the default time zone.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder stringBuilder =new StringBuilder();
        stringBuilder.append(HexUtils.toBcdString(year));
        stringBuilder.append(HexUtils.toBcdString(month));
        stringBuilder.append(HexUtils.toBcdString(day));
        stringBuilder.append(HexUtils.toBcdString(hour));
        stringBuilder.append(HexUtils.toBcdString(minute));

        sendCommand(buildPacket(device.getMachineCode(), "06",stringBuilder.toString()));
    }

    @Override
    public void clearHistory(String kind) {
        // kind is ignored; the data field is always 0000.
        sendCommand(buildPacket(device.getMachineCode(), "08","0000"));
    }

    /**
     * payload is a parsed frame: hex chars 2..5 are the machine code and byte 3 is the command.
     * A machine-code mismatch is reported, but the frame is still processed.
     */
    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        String receiveData = HexUtils.bytesToHex(payload);
        String machineCode = receiveData.substring(2, 6);
        // An empty machine code on the device also counts as a mismatch.
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
            LogUtils.error("（" + receiveData + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
        }
        // Byte 3 selects the reply type; values not listed are ignored.
        switch (payload[3]) {
            case 0x01:
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CONNECTION_SUCCESS));
                break;
            case 0x02:
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                DeviceDetectionData detectionData = new DeviceDetectionData();
                detectionData.setTestTime(TimeUtils.getCurrentTime());
                // A byte 4 of 1 marks an out-of-range reading, with byte 5 set to 1 for high and 2
                // for low; any other byte 5 leaves GLU unset. A byte 4 of 0 marks a meter error
                // whose code in byte 5 goes to applyErrorCode. For any other byte 4 the event is
                // still sent, with neither code nor type set.
                if (payload[4] == 0x01) {
                    baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    IndicatorResultsInfo baseIndicatorResults = new IndicatorResultsInfo();
                    if (payload[5] == 0x01) {
                        baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_MESSAGE));
                        baseIndicatorResults.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_VALUE),""));
                    } else if (payload[5] == 0x02) {
                        baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_MESSAGE));
                        baseIndicatorResults.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_VALUE),""));
                    }
                    detectionData.setType(DataType.GUL.getName());
                    detectionData.setResult(baseIndicatorResults);
                } else if (payload[4] == 0x00) {
                    baseDetectionData.setCode(ResultStatus.ERRORSTAYUS.getCode());
                    baseDetectionData.setMsg(ResultStatus.ERRORSTAYUS.getMessage());
                    applyErrorCode(detectionData, payload[5]);
                }
                baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
                SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(rawFrame), baseDetectionData);
                break;
            case 0x03:
                // Bytes 4 and 5 form an unsigned big-endian number: 0x01, 0x2C gives 300, which is
                // passed under the device_correction_code bundle key.
                int stripCode = (payload[4] & 0xFF) << 8 | (payload[5] & 0xFF);
                DeviceDetectionState sparklingState = new DeviceDetectionState();
                sparklingState.getBundle().putInt("device_correction_code", stripCode);
                sparklingState.setStateCode(DeviceDetectionState.StateCode.STATE_BLOOD_SPARKLING);
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getAppContext(), device, sparklingState);
                break;
            case 0x04: //实时数据推送
                // The real-time record is the 7 bytes from offset 4, the layout reportGlucose
                // reads, and the raw frame becomes the event's raw data.
                byte[] glucoseRecord = new byte[7];
                System.arraycopy(payload, 4, glucoseRecord, 0, glucoseRecord.length);
                reportGlucose(glucoseRecord, false, 0,rawFrame);
                break;
            case 0x05://历史记录
                int curHisNum = (payload[5] & 0xFF);
                int totalHisNum = (payload[4] & 0xFF);
                // When both header bytes are zero the meter holds no records, so a single
                // HISTORYSTATUS event with null data is sent instead of parsing.
                if (curHisNum ==0&&totalHisNum==0) {
                    BaseDetectionData detection = new BaseDetectionData();
                    detection.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    detection.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.NO_HISTORY_DATA));
                    detection.setData(null);
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, detection);
                }else{
                    // The payload is passed unchanged, so parseHistory reads its header from the
                    // same offsets 4 to 6.
                    parseHistory(payload);
                }
                break;
            case 0x06: //设置时间
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                break;
            case 0x07: //获取SN
                if (awaitingSn) {
                    awaitingSn = false;
                    // The serial number is the 12 bytes from offset 4, decoded as ASCII and
                    // trimmed before being stored on the device.
                    byte[] sn = new byte[12];
                    System.arraycopy(payload, 4, sn, 0, sn.length);
                    device.setSn(HexUtils.toAsciiString(sn).trim());
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_SN));
                } else {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                }
                break;
            case 0x08://清除历史记录
                // A byte 5 of 1 reports success and 0 reports failure; any other value sends no
                // status.
                if (payload[5] == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (payload[5] == 0x00) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));
                    //清除历史记录失败
                }
                break;
            case 0x0A: //开始测量
                // Packed the same way as in the 0x03 case and stored under the same bundle key,
                // but reported with STATE_START_TEST.
                int malfunctionCode = (payload[4] & 0xFF) << 8 | (payload[5] & 0xFF);
                DeviceDetectionState state = new DeviceDetectionState();
                state.getBundle().putInt("device_correction_code", malfunctionCode);
                state.setStateCode(DeviceDetectionState.StateCode.STATE_START_TEST);
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getAppContext(), device, state);
                break;
            default:
        }

    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Sends the same "08" clear-history packet that clearHistory sends.
     */
    @Override
    public void clearAllHistory() {
        sendCommand(buildPacket(device.getMachineCode(), "08","0000"));
    }

    @Override
    public void requestHistory(String kind) {
        // The counter is cleared before the request goes out, so the reply's records are numbered
        // from 1.
        recordIndex = 0;
        sendCommand(buildPacket(device.getMachineCode(), "05","0000"));
    }

    @Override
    public DeviceDetectionData parseResponse(UUID notifyCharacteristicUUID, byte[] data) {
        // Each byte goes to the parser in arrival order; readings leave through SnDeviceReceiver
        // from onFrame, so this method returns null.
        for (int i = 0; i < data.length; i++) {
            parser.feed(data[i]);
        }
        return null;
    }

    @Override
    public void writeRaw(UUID characteristic, byte[] example) {

    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }
}
