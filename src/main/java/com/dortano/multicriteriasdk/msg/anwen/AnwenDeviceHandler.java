/*
 * Drives a BLE glucose meter through one characteristic, ffb2, which carries both written commands
 * and notifications. parseResponse feeds incoming bytes to a FrameParser built with this handler.
 * onFrame checks the machine code in each frame, switches on the frame type in byte 3, and turns
 * the frame into either a status event or a detection report; glucose records are decoded by
 * parseGlucoseRecord. Commands go out through sendCommand, either as fixed hex strings chosen by
 * number or as packets built from the device's machine code. onDataReady sets the device clock
 * first, and the handler answers a time-set reply with a further "07" packet.
 */
package com.dortano.multicriteriasdk.msg.anwen;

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
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

public class AnwenDeviceHandler extends BaseBleConnection {

    private static final String TAG = AnwenDeviceHandler.class.getSimpleName();
    /**
     * The same BleManager that was passed to super; it supplies the Context for every broadcast
     * this handler sends.
     */
    BleManager connection;
    FrameParser decoder;

    /**
     * Its machine code is checked against every incoming frame and used to build packets, and its
     * SN can be overwritten by frame type 0x07.
     */
    private SNDevice device;

    public AnwenDeviceHandler(BleManager host, SNDevice device) {
        super(host);
        this.device = device;
        this.connection = host;
        decoder = new FrameParser(this);
    }

    /**
     * 血糖的解析
     */
    private void parseGlucoseRecord(byte[] data, int code, String rawData, BaseDetectionData baseDetectionData) {
        IndicatorResultsInfo results = new IndicatorResultsInfo();
        DeviceDetectionData detectionData = new DeviceDetectionData();
        detectionData.setType(DataType.GUL.getName());
        byte[] record = new byte[14];
        // code is both the frame type and the offset of the 14-byte record: 4 for a live result, 6
        // for a history entry. In a history entry, bytes 4 and 5 carry the total count and a
        // zero-based index, so index 0 of total 5 is reported as 1 of 5.
        if (code == 6) {//历史
            int total = data[4] & 0xff;
            int index = data[5] & 0xff;
            detectionData.setTotalNumber(String.valueOf(total));
            detectionData.setCurrentNumber(String.valueOf(index + 1));
        }
        // Record layout: bytes 0 to 5 are year since 2000, month, day, hour, minute and second;
        // bytes 6 and 7 the glucose value; byte 8 the sample type; bytes 9 and 10 the temperature;
        // byte 13 the unit flag. Offset 6 needs a payload of at least 20 bytes.
        System.arraycopy(data, code, record, 0, 14);
        int year = 2000 + (record[0] & 0xff);
        int month = record[1] & 0xff;
        int day = record[2] & 0xff;
        int hour = record[3] & 0xff;
        int minute = record[4] & 0xff;
        int second = record[5] & 0xff;

        float glucose = FrameParser.decodeTenths(0xff & record[6], 0xff & record[7]);
        // Record byte 8 gives the sample type.
        if (record[8] == 1) {
            detectionData.setSampleType(new SampleType("0002").getValue());
        } else {
            detectionData.setSampleType(new SampleType("0001").getValue());
        }
        // Big-endian tenths: bytes 0x01 and 0x2C give 300, which becomes 30.0.
        float temperature = (float) ((((record[9] & 0XFF) << 8) + (record[10] & 0XFF)) / 10.0);//temp
        String glucoseText = null;

        // Flag 0x01 means mg/dL with a valid range of 20 to 600; any other value is treated as
        // mmol/L with a range of 1.1 to 33.3. Outside the range, the text becomes the low or high
        // string and the caller's message is replaced. The bounds themselves count as valid
        // numbers, so exactly 20 mg/dL is shown as "20.0".
        byte unitFlag = record[13];
        if (unitFlag == 0x01) {
            if (glucose < 20) {
                glucoseText = SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_LOW);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.MSG_LOW));
            } else if (glucose > 600) {
                glucoseText = SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_HIGH);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.MSG_HIGH));
            } else {
                glucoseText = String.valueOf(glucose);
            }
            results.setGLU(createResult(glucoseText, "mg/dL"));
        } else {
            if (glucose < 1.1) {
                glucoseText = SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_LOW);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.MSG_LOW));
            } else if (glucose > 33.3f) {
                glucoseText = SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_HIGH);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.MSG_HIGH));
            } else {
                glucoseText = String.valueOf(glucose);
            }
            results.setGLU(createResult(glucoseText, "mmol/L"));
        }
        detectionData.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, second));
        detectionData.setTemperature(temperature + "");
        detectionData.setResult(results);
        // The caller has already set the code and message, so only an out-of-range value changes
        // what is sent besides this data.
        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
        SnDeviceReceiver.sendDeviceData(connection.getContext(), device, rawData, baseDetectionData);
    }

    @Override
    public void sendCommand(Object data) {
        // A Number picks a fixed command: 1, 2 and 4 write preset hex frames to ffb2, and 3 sets
        // the clock to the current time; any other number sends nothing. A non-number is written
        // as the hex text of its toString, which is how packets from buildPacket go out.
        if (data instanceof Number) {
            int command = (Integer) data;
            switch (command) {
                case 1:
                    writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes("534e0800120153494e4f54"));
                    break;

                case 2:
                    writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes("534E0600120500001D"));

                    break;

                case 3:
                    setDeviceTime(System.currentTimeMillis());
                    break;

                case 4:
                    writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes("534E06001208000020"));
                    break;
            }
        } else {
            writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes((data.toString())));

        }

    }

    @Override
    public UUID[] getServiceUuids() {
        // Returns the single service UUID ffb0.
        return new UUID[]{
                UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),

        };
    }

    @Override
    public void setDeviceTime(long timestamp) {
        // Packet "06" combines the device's machine code with the formatted timestamp. As a
        // String, it goes through the hex branch of sendCommand, and any exception is only
        // printed, so the caller never sees a failure.
        String cmd = buildPacket(device.getMachineCode(), "06", TimeUtils.formatCommandTime(timestamp));
        try {
            sendCommand(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearHistory(String kind) {
        // The kind is not used; this call only sends command 4.
        sendCommand(4);
    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        String content = HexUtils.bytesToHex(payload);
        String rawData = HexUtils.bytesToHex(rawFrame);

        try {
            // content has two hex characters per byte, so characters 2 to 6 are payload bytes 1
            // and 2; for a payload starting 53 12 34, this yields "1234".
            String machineCode = content.substring(2, 6);
            // A missing or different machine code reports DEVICE_TEPY_ERROR but does not stop
            // processing; the frame still goes through the switch below.
            if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
                LogUtils.warn("（" + content + "==" + device.getName() + "----" + device.getBleNamePrefix() + "："+device.getMac()+"）设备类型选择错误，请重新选择");
                SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
            }
            // Byte 3 holds the frame type; types not listed here are ignored.
            switch (payload[3]) {
                case 0x01:
                    SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CONNECTION_SUCCESS));
                    break;
                case 0x02:
                    BaseDetectionData detectionData = new BaseDetectionData();
                    DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                    deviceDetectionData.setTestTime(TimeUtils.getCurrentTime());
                    // Byte 4 separates a result (0x01) from an error (0). For a result, a byte 5
                    // of 1 or 2 fills in the high or low glucose text, and any other byte 5 leaves
                    // the results empty. With any other byte 4 value, neither code nor message is
                    // set, but the report is still sent.
                    byte resultFlag = payload[4];
                    if (resultFlag == 0x01) {//正常的数据
                        detectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());

                        IndicatorResultsInfo results = new IndicatorResultsInfo();
                        byte state = payload[5];
                        if (state == 1) {//高值帶結果
                            results.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_HIGH), ""));
                            detectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.MSG_HIGH));
                        } else if (state == 2) {//低值帶结果
                            detectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.MSG_LOW));
                            results.setGLU(createResult(SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_LOW), ""));
                        }
                        deviceDetectionData.setType(DataType.GUL.getName());
                        deviceDetectionData.setResult(results);

                    } else if (resultFlag == 0) {//异常状态
                        detectionData.setCode(ResultStatus.ERRORSTAYUS.getCode());
                        detectionData.setMsg(ResultStatus.ERRORSTAYUS.getMessage());
                        applyErrorCode(deviceDetectionData, payload[5]);
                    }
                    detectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                    SnDeviceReceiver.sendDeviceData(connection.getContext(), device, HexUtils.bytesToHex(rawFrame), detectionData);
                    break;
                case 0x03:
                    SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_BLOOD_SPARKLING));
                    break;
                case 0x04:
                    BaseDetectionData liveData = new BaseDetectionData();
                    liveData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    liveData.setMsg(ResultStatus.REALTIMESTATUS.getMessage());
                    // Live result: the record starts at payload byte 4, right after the type byte.
                    parseGlucoseRecord(payload, 0x04, rawData, liveData);
                    break;
                case 0x05:
                    BaseDetectionData historyData = new BaseDetectionData();
                    // Byte 4 is the number of stored records; zero sends a no-data report with
                    // null data and a null raw frame, and stops without reading a record.
                    int total = 0xff & payload[4];
                    historyData.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    if (total == 0) {//判断为无数据
                        historyData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.MSG_NO_DATA));
                        historyData.setData(null);
                        SnDeviceReceiver.sendDeviceData(connection.getContext(), device, null, historyData);
                        break;
                    } else {
                        historyData.setMsg(ResultStatus.HISTORYSTATUS.getMessage());

                    }
                    // Otherwise the record starts at byte 6, after the count and index bytes.
                    parseGlucoseRecord(payload, 0x06, rawData, historyData);
                    break;

                case 0x06:
                    try {
                        // A payload shorter than 22 bytes throws on these reads and is reported as
                        // STATE_TIME_SET_FAI instead of STATE_TIME_SET_SUCCESS.
                        byte yearByte = payload[16];
                        byte monthByte = payload[17];
                        byte dayByte = payload[18];
                        byte hourByte = payload[19];
                        byte minuteByte = payload[20];
                        byte secondByte = payload[21];
                        SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        LogUtils.debug(TAG, e.getMessage());
                        SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    }
                    // Whether the time was set or not, the handler answers with packet "07" and
                    // payload "0000", built from the machine code.
                    String cmd = buildPacket(device.getMachineCode(), "07", "0000");
                    sendCommand(cmd);
                    break;
                case 0x07:
                    // Bytes 4 to 15 hold the SN as text. If the trimmed text is empty, the device
                    // keeps the SN it already had; DEVICEINFO_SN is sent either way.
                    byte[] sn = new byte[12];
                    System.arraycopy(payload, 4, sn, 0, 12);
                    String devicesn = HexUtils.bytesToString(sn).trim();
                    if (TextUtils.isEmpty(devicesn)) {
                        device.setSn(device.getSn());
                    } else {
                        device.setSn(devicesn);
                    }
                    SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_SN));
                    break;
                case 0x08:
                    byte res = 0;
                    // Where the clear result sits depends on byte 0: 0x06 means byte 5, 0x07 means
                    // byte 6, and any other value uses byte 0 itself. Only 1 (success) and 0
                    // (failure) produce a status; other values are dropped.
                    switch (payload[0]) {
                        case (byte) 0x06:
                            res = payload[5];
                            break;
                        case (byte) 0x07:
                            res = payload[6];
                            break;
                        default:
                            res = payload[0];
                            break;
                    }
                    if (res == 1) {//清除历史数据成功
                        SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                    } else if (res == 0) {//清除历史数据失败
                        SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));
                    }
                    break;
                case 0x0A:
                    SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_START_TEST));
                    break;
                case 0x0B:
                    SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));
                    break;

            }

        } catch (Exception e) {
            // Any exception, such as a payload too short for the reads above, is logged with the
            // frame and device details, and no status is sent.
            e.printStackTrace();
            LogUtils.error("（" + content + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）" + e.getMessage());
        }
    }

    @Override
    public String[] getCharacteristicNames() {
        // The single entry is the BLE name prefix; string concatenation turns a null prefix into
        // the text "null".
        return new String[]{
                device.getBleNamePrefix() + ""
        };
    }

    @Override
    public UUID[] getIndicateUuids() {
        // There are no indicate characteristics; this returns null, not an empty array.
        return null;
    }

    @Override
    public UUID[] getNotifyUuids() {
        // Notifications come from ffb2, the same characteristic that commands are written to.
        return new UUID[]{
                UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
        };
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
    public void writeRaw(UUID serviceUUID, byte[] data) {

    }

    @Override
    protected void onDataReady() {
        // Once data is ready, the device clock is set to the phone's current time; the reply is
        // handled under frame type 0x06 in onFrame.
        setDeviceTime(System.currentTimeMillis());
    }

    @Override
    public void clearAllHistory() {
        // Same as clearHistory: both send command 4.
        sendCommand(4);
    }

    @Override
    public void requestHistory(String kind) {
        // kind is ignored; every history request sends the fixed command 2.
        sendCommand(2);
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUUID, byte[] data) {
        // Every byte goes to the parser; results leave through the SnDeviceReceiver broadcasts in
        // onFrame, so this always returns null.
        for (int i = 0; i < data.length; i++) {
            decoder.feed(data[i]);
        }
        return null;
    }
}
