/*
 * Turns notifications from a glucose and uric acid meter into detection results and builds the
 * command packets sent back to it. parseResponse pushes every received byte into the parser, and
 * onFrame switches on payload[3] to handle the different replies: range and device errors, the
 * blood-detected state, live readings, history packets, the time-set reply, the serial number,
 * clear-history replies, and start and shutdown. Readings are wrapped as DeviceDetectionData JSON
 * inside a BaseDetectionData and broadcast through SnDeviceReceiver. A fixed start-up order is
 * kept: onDataReady sends command 06, its reply triggers command 07, and that reply stores the
 * serial number on the device. History numbering is shared state: requestHistory resets
 * recordCount, parseRecords increments it, and parseRecord reads and resets it.
 */
package com.dortano.multicriteriasdk.msg.glucoseuric;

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
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.constants.MessageKeys;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * Bluetooth LE protocol for a glucose and uric acid meter. Incoming bytes go to a FrameParser,
 * which hands whole frames back to onFrame; commands are sent on the ffb2 characteristic, which
 * is also the notify characteristic.
 */
public class MeterProtocol extends BaseBleConnection {
    /**
     * Created in the constructor with this instance. parseResponse feeds it every received byte,
     * so any partly assembled frame lives here between notifications.
     */
    FrameParser parser;
    /**
     * Running count of history records across packets. parseRecords increases it before each
     * parseRecord call, and parseRecord resets it to 0 once it equals the reported total;
     * requestHistory resets it when history is requested again.
     */
    private int recordCount;
    /**
     * The device this connection serves. Its machine code goes into every outgoing packet and is
     * checked against each incoming frame, and case 0x07 writes the serial number into it.
     */
    private SNDevice device;
    private static final String TAG = MeterProtocol.class.getSimpleName();

    public MeterProtocol(BleManager manager, @NonNull SNDevice sndevice) {
        super(manager);
        device = sndevice;
        // The parser is handed this instance so that it can deliver frames back through onFrame.
        parser = new FrameParser(this);
    }

    /**
     * Range-checks a glucose value for the given unit string. Unit("00") accepts 1.1 to 33.3 and
     * Unit("55") accepts 20 to 600, both ends included. Out of range, the result becomes LOW_CODE
     * or HIGH_CODE and the message on baseDetectionData is overwritten. In range, the value is
     * turned into text by concatenation, so 5.6f gives "5.6". A unit matching neither description
     * gives an empty result.
     */
    private void applyGlucoseResult(IndicatorResultsInfo indicatorResultsInfo, String unit, float value, BaseDetectionData baseDetectionData) {
        String result;
        // The units are compared by exact string equality with each Unit's getDesc, so callers
        // must pass exactly the same text.
        if (unit.equals(new Unit("00").getDesc())){
            if (value<1.1){
                result = SnSdk.getString(MessageKeys.MessageKey.LOW_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.LOW_MSG));
            }else if (value>33.3){
                result = SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.HIGH_MSG));
            }else {
                result = value + "";
            }
        }else if (unit.equals(new Unit("55").getDesc())){
            if (value<20){
                result = SnSdk.getString(MessageKeys.MessageKey.LOW_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.LOW_MSG));
            }else if (value>600){
                result = SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.HIGH_MSG));
            }else {
                result = value + "";
            }
        }else {
             result = "";
         }
        // GLU is set on every path, including the empty-result case for an unknown unit.
        indicatorResultsInfo.setGLU(createResult(result, unit));
    }
    /**
     * Uric acid counterpart. The Unit("11") bounds are 181 and 1188, and the mg/dL bounds are 3
     * and 20. Callers pass the Unit("11") raw value already multiplied by 10, and mg/dL values unscaled.
     */
    private void applyUricAcidResult(IndicatorResultsInfo indicatorResultsInfo, String unit, float value, BaseDetectionData baseDetectionData) {
        String result;
         // The Unit("11") description is tested first, then Unit("55"). Any other unit gives an
         // empty result, and UA is still set below.
         if (unit.equals(new Unit("11").getDesc())) {
            if (value<181) {
                result = SnSdk.getString(MessageKeys.MessageKey.LOW_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.LOW_MSG));
            } else if (value>1188) {
                result = SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.HIGH_MSG));
            } else {
                result = value + "";
            }
        } else if (unit.equals(new Unit("55").getDesc())) {
            if (value < 3) {
                result = SnSdk.getString(MessageKeys.MessageKey.LOW_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.LOW_MSG));
            } else if (value > 20) {
                result = SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE);
                baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.HIGH_MSG));
            } else {
                result = value + "";
            }
        } else {
            result = "";
        }
        indicatorResultsInfo.setUA(createResult(result, unit));
    }
    /**
     * Converts one 11-byte history record into a history-status result and broadcasts it together
     * with the hex of the whole raw frame. Bytes 0-5 are the year offset from 2000, month, day,
     * hour, minute and second. Bytes 6-7 hold the value and byte 10 is the unit flag, where 0x01
     * selects Unit("55"). sampleCode, taken from byte 5 of the frame, picks the data type and
     * sample type. A code outside 0x00-0x03 leaves both the type and the result unset, but the
     * record is still broadcast.
     */
    private void parseRecord(byte[] record, byte sampleCode, int total, byte[] raw) {
        float value = 0.0f;
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        ResultStatus resultStatus = ResultStatus.HISTORYSTATUS;
        baseDetectionData.setCode(resultStatus.getCode());
        baseDetectionData.setMsg(resultStatus.getMessage());
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        // total is 0 for every packet except the last, so the total number stays "0" until the
        // final packet arrives.
        deviceDetectionData.setTotalNumber(total+"");
        // recordCount was already incremented by parseRecords, so the first record is numbered 1.
        deviceDetectionData.setCurrentNumber(recordCount+"");

        // The reset happens after the number has been recorded, so the last record still reports
        // its full count. Example: two packets of 5 and 3 records. The first packet has total 0,
        // so counts 1-5 never match it. The second has total 8, counts 6-8, and the reset happens
        // at 8.
        if (recordCount==total) {
            recordCount = 0;
        }
        byte year = record[0];
        byte month = record[1];
        byte day = record[2];
        byte hour = record[3];
        byte minute = record[4];
        byte second = record[5];

        byte[] resBuffer =new byte[2];
        System.arraycopy(record,6,resBuffer,0,2);
        byte hight = resBuffer[0];
        byte low =resBuffer[1];
        String result;
        // 0xFFFF marks a reading above range, 0x0000 one below range
        if ((hight & 0xFF) == 0xFF && (low & 0xFF) == 0xFF){
            result = SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE);
            baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.HIGH_MSG));
        }else if (hight==0x00&&low==0x00){
            result = SnSdk.getString(MessageKeys.MessageKey.LOW_CODE);
            baseDetectionData.setMsg(SnSdk.getString(MessageKeys.MessageKey.LOW_MSG));
        }else {
        // This is reached only for values other than the two sentinels. In the sentinel branches
        // value stays 0.0, but it is not used because those results skip the range check further
        // down.
        float f = FrameParser.decodeTenths(hight & 0xFF, low & 0xFF);
        value =f;
        result = String.valueOf(f);
        }

        // Each byte is masked with 0xFF so that values above 127 are not read as negative. The
        // year byte is an offset added to 2000.
        String testTime = TimeUtils.formatDateTime((year & 0xFF) + 2000, month & 0xFF, day & 0xFF, hour & 0xFF, minute & 0xFF, second & 0xFF);
        deviceDetectionData.setTestTime(testTime);
        // Codes 0x00 and 0x01 are glucose with sample types "0001" and "0002"; codes 0x02 and 0x03
        // are uric acid with "0005" and "0006". This is the same mapping that requestHistory and
        // clearHistory use when they send payloads 0000 to 0003.
        if (sampleCode ==0x00) {
            deviceDetectionData.setType(DataType.GUL.getName());
            deviceDetectionData.setSampleType(new SampleType("0001").getCode());
            String unit;
            unit = record[10] == 0x01 ? new Unit("55").getDesc() : new Unit("00").getDesc();
            // A sentinel result from the device is stored directly. This avoids range-checking it
            // a second time and keeps the message already set by the sentinel branch.
            if (result.equals(SnSdk.getString(MessageKeys.MessageKey.LOW_CODE))||result.equals(SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE))) {
                indicatorResultsInfo.setGLU(createResult(result, unit));
            } else {
                applyGlucoseResult(indicatorResultsInfo, unit, value, baseDetectionData);
            }
        }else if (sampleCode ==0x01) {
            deviceDetectionData.setType(DataType.GUL.getName());
            deviceDetectionData.setSampleType(new SampleType("0002").getCode());
            String unit;
            unit = record[10] == 0x01 ? new Unit("55").getDesc() : new Unit("00").getDesc();
            if (result.equals(SnSdk.getString(MessageKeys.MessageKey.LOW_CODE))||result.equals(SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE))) {
                indicatorResultsInfo.setGLU(createResult(result, unit));
            } else {
                applyGlucoseResult(indicatorResultsInfo, unit, value, baseDetectionData);
            }
        }
        else if (sampleCode ==0x02) {
            deviceDetectionData.setType(DataType.URICACID.getName());
            deviceDetectionData.setSampleType(new SampleType("0005").getCode());
            String unit;
            // Uric acid falls back to Unit("11"), whereas glucose falls back to Unit("00").
            unit = record[10] == 0x01 ? new Unit("55").getDesc() : new Unit("11").getDesc();
            if (result.equals(SnSdk.getString(MessageKeys.MessageKey.LOW_CODE))||result.equals(SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE))) {
                indicatorResultsInfo.setUA(createResult(result, unit));
            } else {
                // The raw Unit("11") uric acid value is scaled by 10 before range checking. For example, raw
                // 35.0 is checked as 350 against the 181-1188 bounds.
                applyUricAcidResult(indicatorResultsInfo, unit, record[10] == 0x01 ? value : value*10, baseDetectionData);
            }
        }
        else if (sampleCode ==0x03) {
            deviceDetectionData.setType(DataType.URICACID.getName());
            deviceDetectionData.setSampleType(new SampleType("0006").getCode());
            String unit;
            unit = record[10] == 0x01 ? new Unit("55").getDesc() : new Unit("11").getDesc();
            if (result.equals(SnSdk.getString(MessageKeys.MessageKey.LOW_CODE))||result.equals(SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE))) {
                indicatorResultsInfo.setUA(createResult(result, unit));
            } else {
                // The same scaling by 10 as for sample code 0x02 is applied to non-Unit("55")
                // values.
                applyUricAcidResult(indicatorResultsInfo, unit, record[10] == 0x01 ? value : value*10, baseDetectionData);
            }
        }

        deviceDetectionData.setResult(indicatorResultsInfo);

        // The JSON becomes the data of the result. Every record from one packet is sent with the
        // same raw frame hex.
        String jsonNoHtmlEscape = JsonUtils.toJsonNoHtmlEscape(deviceDetectionData);
        baseDetectionData.setData(jsonNoHtmlEscape);
        SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(raw), baseDetectionData);


    }

    /**
     * Reads the history packet header: byte 5 is the sample code, byte 6 the packet index, byte 7
     * the packet count and byte 8 the number of records in this packet. Frames shorter than 9
     * bytes are dropped without any broadcast.
     */
    private void parseRecords(byte[] frame, byte[] raw) {
        if (frame.length < 9) {
            return;
        }
        byte sampleCode = frame[5];
        int packetIndex = frame[6] & 0xFF;
        int recordsInPacket = frame[8] & 0xFF;
        // Example: with a packet count of 3, the last packet (index 3) carrying 2 records gives a
        // total of (3-1)*5+2 = 12. Packets 1 and 2 report 0.
        int packetCount = frame[7] & 0xFF;
        // The total is only reported once the last packet arrives; each full packet holds five records
        int total = packetIndex == packetCount ? ((packetCount - 1) * 5) + recordsInPacket : 0;
        ArrayList records = new ArrayList();
        // Records are 11 bytes each, starting at offset 9
        int offset = 9;
        // The loop stops after recordsInPacket records or when fewer than 11 bytes remain.
        // Example: a 42-byte frame claiming 5 records gives records at offsets 9, 20 and 31, then
        // stops because 42+11 > 42.
        for (int n = 0; n < recordsInPacket && offset + 11 <= frame.length; n++) {
            byte[] record = new byte[11];
            System.arraycopy(frame, offset, record, 0, 11);
            records.add(record);
            offset += 11;
        }
        Iterator it = records.iterator();
        while (it.hasNext()) {
            // The count is incremented before each record is parsed, which is the order
            // parseRecord relies on for its numbering and reset.
            recordCount++;
               parseRecord((byte[]) it.next(), sampleCode, total, raw);
        }
    }

    /**
     * The command "04", in any letter case, is expanded into a full packet carrying the current
     * timestamp followed by "0001". Any other command is treated as a hex string and written
     * unchanged, which is how the methods below send their prebuilt packets. The command must be
     * non-null because toString is called on it. Writes go to ffb2, the same characteristic used
     * for notifications.
     */
    @Override
    public void sendCommand(Object command) {
        if (command.toString().toUpperCase().equals("04")){
            String payload = TimeUtils.formatTimestamp(System.currentTimeMillis()) + "0001";
            String packet = buildPacket(device.getMachineCode(), "04", payload);
            writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),HexUtils.hexToBytes(packet));
        }else {
            writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),HexUtils.hexToBytes(command.toString()));
        }
    }

    @Override
    public UUID[] getServiceUuids() {
        // This is the single service that the connection looks for.
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void setDeviceTime(long timeMillis) {
        // Sends a command 06 packet carrying the given time as a timestamp,
        // and the reply is handled under case 0x06.
        String packet = buildPacket(device.getMachineCode(), "06", TimeUtils.formatTimestamp(timeMillis));
        sendCommand(packet);
    }

    /**
     * Maps the sample types "0001", "0002", "0005" and "0006" to command 08 with payloads 0000 to
     * 0003. Any other value, including null (equals is called on the literal), sends nothing.
     */
    @Override
    public void clearHistory(String sampleType) {
        String packet;
        if ("0001".equals(sampleType)) {
            packet = buildPacket(device.getMachineCode(), "08", "0000");
            sendCommand(packet);
        }else if ("0002".equals(sampleType)) {
            packet = buildPacket(device.getMachineCode(), "08", "0001");
            sendCommand(packet);
        }
        else if ("0005".equals(sampleType)) {
            packet = buildPacket(device.getMachineCode(), "08", "0002");
            sendCommand(packet);
        }
        else if ("0006".equals(sampleType)) {
            packet = buildPacket(device.getMachineCode(), "08", "0003");
            sendCommand(packet);
        }
    }


    /**
     * Handles one complete frame. Bytes 1-2 must match the device's machine code, and byte 3
     * selects the handling.
     */
    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        BaseDetectionData baseDetectionData;
        ResultStatus resultStatus;
        DeviceDetectionData deviceDetectionData;
        IndicatorResultsInfo indicatorResultsInfo;
        int count;
        String hex = HexUtils.bytesToHex(payload);
        // Characters 2 to 6 of the hex string are payload bytes 1 and 2, so the payload needs at
        // least 3 bytes.
        String machineCode = hex.substring(2, 6);
         // A mismatch, or an empty machine code, broadcasts DEVICE_TEPY_ERROR. The frame is still
         // dispatched by the switch below afterwards.
         if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
             LogUtils.error("（"+hex+"=="+device.getName()+"----"+device.getBleNamePrefix()+"："+device.getMac()+"）设备类型选择错误，请重新选择");
             SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
         }
        switch (payload[3]) {
            // Device-reported errors, stamped with the phone's current time. A payload[4] value
            // other than 0x00 or 0x01 sends nothing.
            case 0x02:
                baseDetectionData = new BaseDetectionData();
                deviceDetectionData = new DeviceDetectionData();
                String currentDateTime = TimeUtils.currentDateTime();
                deviceDetectionData.setTestTime(currentDateTime);
                // payload[4] 0x01 is a range error, with 0x01 for high and 0x02 for low. payload[4]
                // 0x00 carries a device error code that onDeviceErrorCode translates.
                if (payload[4] == 0x01) {
                    resultStatus = ResultStatus.ERRORSTAYUS;
                    baseDetectionData.setCode(resultStatus.getCode());
                    baseDetectionData.setMsg(resultStatus.getMessage());
                    byte errorType = payload[5];
                    // An error type other than 0x01 or 0x02 is still broadcast, with no error
                    // message or code set.
                    if (errorType == 0x01) {
                        deviceDetectionData.setErrorMsg(SnSdk.getString(MessageKeys.MessageKey.HIGH_MSG));
                        deviceDetectionData.setErrorCode(SnSdk.getString(MessageKeys.MessageKey.HIGH_CODE));

                    } else if (errorType == 0x02) {
                        deviceDetectionData.setErrorMsg(SnSdk.getString(MessageKeys.MessageKey.LOW_MSG));
                        deviceDetectionData.setErrorCode(SnSdk.getString(MessageKeys.MessageKey.LOW_CODE));
                    }
                    baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(rawFrame), baseDetectionData);
                } else if (payload[4] == 0x00) {
                    resultStatus = ResultStatus.ERRORSTAYUS;
                    baseDetectionData.setCode(resultStatus.getCode());
                    baseDetectionData.setMsg(resultStatus.getMessage());
                    applyErrorCode(deviceDetectionData, payload[5]);
                    baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(rawFrame), baseDetectionData);
                }
                break;


            case 0x03:
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_BLOOD_SPARKLING));

                break;
            // Live reading. Bytes 4-9 are the date and time, 11-12 the measurement type, 13-14 the
            // value, 15 the sample bits and 16 the unit code.
            case 0x04:
                baseDetectionData = new BaseDetectionData();
                deviceDetectionData = new DeviceDetectionData();
                indicatorResultsInfo = new IndicatorResultsInfo();
                resultStatus = ResultStatus.REALTIMESTATUS;
                baseDetectionData.setCode(resultStatus.getCode());
                baseDetectionData.setMsg(resultStatus.getMessage());
                String formatDateTime = TimeUtils.formatDateTime((payload[4] & 0xFF) + 2000, payload[5] & 0xFF, payload[6] & 0xFF, payload[7] & 0xFF, payload[8] & 0xFF, payload[9] & 0xFF);
                byte typeHigh = payload[11];
                byte typeLow = payload[12];
                byte valueHigh = payload[13];
                byte valueLow = payload[14];
                // The low four bits of byte 15 give the sample type
                String sampleBits = HexUtils.byteToBinary(payload[15]).substring(4, 8);
                byte unitCode = payload[16];
                // Example: payload[15] = 0x21 gives the bits "0001", so parseInt is 1 (the second
                // sample type of the pair).
                int parseInt = Integer.parseInt(sampleBits, 2);
                float f = FrameParser.decodeTenths(valueHigh & 0xff, valueLow & 0xff);
                deviceDetectionData.setTestTime(formatDateTime);
                // Type 0 is glucose and type 1 is uric acid. For any other type, the result is
                // left empty but the reading is still sent.
                if ((typeHigh << 8) + typeLow == 0) {
                    deviceDetectionData.setType(DataType.GUL.getName());
                    if (parseInt == 0) {
                        deviceDetectionData.setSampleType(new SampleType("0001").getCode());

                    } else if (parseInt == 1) {
                        deviceDetectionData.setSampleType(new SampleType("0002").getCode());

                    }
                    // The literal unit strings are compared inside applyGlucoseResult against the
                    // Unit descriptions, so a value is produced only when they match. Any other
                    // unit code leaves GLU unset.
                    if (unitCode == 0x00) {
                        applyGlucoseResult(indicatorResultsInfo, "mmol/L", f, baseDetectionData);

                    } else if (unitCode == 0x01) {
                        applyGlucoseResult(indicatorResultsInfo, "mg/dL", f, baseDetectionData);

                    }
                }else if ((typeHigh << 8) + typeLow == 1){
                    deviceDetectionData.setType(DataType.URICACID.getName());
                    if (parseInt == 0) {
                        deviceDetectionData.setSampleType(new SampleType("0005").getCode());
                    } else if (parseInt == 1) {
                        deviceDetectionData.setSampleType(new SampleType("0006").getCode());
                    }
                    // The μmol/L value is scaled by 10 just as Unit("11") history values are, so f
                    // = 42.5 is checked as 425.
                    if (unitCode == 0x02) {
                        applyUricAcidResult(indicatorResultsInfo, "\u03bcmol/L", f*10, baseDetectionData);
                    } else if (unitCode == 0x01) {
                        applyUricAcidResult(indicatorResultsInfo, "mg/dL", f, baseDetectionData);
                    }
                }
                deviceDetectionData.setResult(indicatorResultsInfo);
                baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));

                SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, HexUtils.bytesToHex(rawFrame), baseDetectionData);
                break;
            case 0x05:
                // The record count is a 16-bit value from bytes 6-7, so 0x00 0x0C gives 12. It is
                // only tested for zero; parseRecords reads its own header.
                count = ((payload[6] & 0xff) << 8) + (payload[7] & 0xff);
                // An empty history broadcasts NO_HISTORY_DATA with null data and a null raw frame,
                // then returns from onFrame.
                if (count == 0) {
                    BaseDetectionData baseDetectionData2 = new BaseDetectionData();
                    baseDetectionData2.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    baseDetectionData2.setMsg(SnSdk.getString(MessageKeys.MessageKey.NO_HISTORY_DATA));
                    baseDetectionData2.setData(null);
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseDetectionData2);
                    return;
                }
                parseRecords(payload, rawFrame);
                break;
            // Reply to the time-set command sent by setDeviceTime.
            case 0x06:

                try {
                    // A payload too short to reach byte 11 throws, and that is reported as a
                    // time-set failure.
                    int status = payload[11];
                    if (status == 0x01) {//设置成功
                        SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                    } else if (status == 0x00) {//设置失败
                        SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));

                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    LogUtils.error(TAG, e.getMessage());
                }
                // A 07 request is sent whatever the outcome. Its reply is handled in case 0x07,
                // which completes the start-up sequence.
                sendCommand(buildPacket(device.getMachineCode(), "07", "0000"));
                break;
            case 0x07:
                // The serial number is the 12 bytes from offset 4, so the payload needs at least
                // 16 bytes. It is stored on the device before DEVICEINFO_SN is broadcast.
                byte[] bytes = new byte[12];
                System.arraycopy(payload, 4, bytes, 0, bytes.length);
                String sn = HexUtils.bytesToString(bytes).trim();
                device.setSn(sn);

                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_SN));
                break;
            case 0x08:
                // Reply to clearAllHistory's 08/00FF command: payload[7] 0x01 means history was cleared,
                // and 0x00 means it failed.
                if (payload[7] == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));

                } else if (payload[7] == 0x00) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));

                }
                break;
            case 0x0A:
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_START_TEST));

                break;
            case 0x0B:
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));

                break;
            // Any other command byte is ignored.
            default:
                break;
        }

    }

    @Override
    public String[] getSupportedNames() {
        // An empty array: no names are listed here.
        return new String[0];
    }

    @Override
    public String[] getCharacteristicNames() {
        // Concatenating with an empty string turns a null prefix into the text "null".
        return
                new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    protected void onDataReady() {
        // Starts the time-set, then serial-number sequence as soon as the connection is ready.
        setDeviceTime(System.currentTimeMillis());
    }

    @Override
    public UUID[] getNotifyUuids() {
        // The same characteristic that sendCommand writes to.
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // Returns null rather than an empty array: no indicate characteristics are used.
        return null;
    }

    @Override
    public void clearAllHistory() {
        // Command 08 with payload 00FF. Its reply is handled in case 0x08.
        sendCommand(buildPacket(device.getMachineCode(), "08", "00FF"));
    }
    @Override
    public void requestHistory(String code) {
        String db;
        // The reset comes before sending, so record numbering restarts for each request. code must
        // be non-null, unlike the sampleType passed to clearHistory. Replies arrive in case 0x05.
        recordCount = 0;
         if (code.equals("0001")) {
            db = buildPacket(device.getMachineCode(), "05", "0000");
             sendCommand(db);
        } else if (code.equals("0002")) {
            db = buildPacket(device.getMachineCode(), "05", "0001");
            sendCommand(db);
        } else if (code.equals("0005")) {
            db = buildPacket(device.getMachineCode(), "05", "0002");
            sendCommand(db);
        } else if (code.equals("0006")) {
            db = buildPacket(device.getMachineCode(), "05", "0003");
            sendCommand(db);
        }
    }
    @Override
    public void writeRaw(UUID t, byte[] data) {
    }

    @Override
    protected boolean isLogSuppressed() {
        return true;
    }
    @Override
    public DeviceDetectionData parseResponse(UUID t, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            parser.feed(data[i]);
        }

        return null;
    }
}
