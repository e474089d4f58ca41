/*
 * Speaks a glucose meter's framed protocol. onFrame branches on the type byte at payload[3], after
 * a machine-code check on payload bytes 1 and 2 that only warns and reports a type error. When
 * data is ready it sends the clock, and the reply to that triggers an SN read whose answer is
 * stored on the SNDevice. Realtime and history readings are decoded from fixed offsets into a
 * time, sample type, unit and value, range-labelled by fillGlucose and broadcast as JSON.
 * Blood-drop, clear-history and shutdown replies become detection states.
 */
package com.dortano.multicriteriasdk.msg.zhenrui;

import com.dortano.multicriteriasdk.constants.ResultStatus;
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
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

import com.dortano.multicriteriasdk.constants.MessageKeys;

/**
 * Handles one glucose meter over BLE. It feeds notification bytes into FrameParser, which calls
 * onFrame back with each complete frame. Outgoing packets are built with buildPacket and the
 * device machine code.
 */
public class GlucoseMessage extends BaseBleConnection {
    private static final String TAG = GlucoseMessage.class.getSimpleName();//tag=类名

    private SNDevice device;

    /**
     * Created in the constructor with this instance as its callback target; every parseResponse
     * call feeds the same parser.
     */
    FrameParser parser;

    public GlucoseMessage(BleManager bt, @NonNull SNDevice device) {
        super(bt);
        this.device = device;
        this.parser = new FrameParser(this);
    }

    @Override
    public void sendCommand(Object command) {
        // Writes go to ffb2, the same characteristic listed for notifications. command.toString()
        // is parsed as hex before writing.
        UUID charUUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
        writeCharacteristic(charUUID, HexUtils.hexToBytes(command.toString()));
    }

    @Override
    public void writeRaw(UUID uuid, byte[] msg) {

    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{"" + device.getBleNamePrefix()};
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{
                UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),

        };
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    protected void onDataReady() {
        // Only the clock is sent here; the 0x06 reply handled in onFrame then sends the SN
        // request.
        setDeviceTime(System.currentTimeMillis());//发送指令 设置时间
    }

    //notify 监听 ffb2
    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{
                UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),

        };
    }
    //indicate
    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    //解析数据在此返回
    @Override
    public DeviceDetectionData parseResponse(UUID charId, byte[] resultByte) {
        // Bytes are fed in arrival order; the int loop variable is cast back to byte, so no value
        // changes.
        for (int b : resultByte) {
            parser.feed((byte)b);
        }
        // Always null; decoded results leave only through the broadcasts made from onFrame.
        return null;
    }

    @Override
    public void setDeviceTime(long millis) {
        // Command 06 carries the TimeUtils time string for the given millis.
        sendCommand(buildPacket(device.getMachineCode(),"06",TimeUtils.toTimeString(millis)));
    }

    @Override
    public void clearHistory(String kind) {
        // Kinds other than 0001 and 0002 send nothing; clearAllHistory sends FFFF instead.
        if ("0001".equals(kind)) {
            sendCommand(buildPacket(device.getMachineCode(),"08","0000"));
        } else if ("0002".equals(kind)) {
            sendCommand(buildPacket(device.getMachineCode(),"08","0001"));
        }
    }

    @Override
    public void clearAllHistory() {
        sendCommand(buildPacket(device.getMachineCode(),"08","FFFF"));
    }

    @Override
    public void requestHistory(String kind) {

        // The same 0001/0002 to 0000/0001 mapping as clearHistory, here with command 05.
        if ("0001".equals(kind)) {
            sendCommand(buildPacket(device.getMachineCode(),"05","0000"));

        } else if ("0002".equals(kind)) {
            sendCommand(buildPacket(device.getMachineCode(),"05","0001"));
        }
    }


    private void handleRealtime(byte[] data, byte[] raw) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
        DeviceDetectionData deviceDetection = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        // 1. 构造检测记录模型

        deviceDetection.setType(DataType.GUL.getName());

        // A realtime record is 15 bytes copied from payload offset 4, so the payload needs at
        // least 19 bytes. Bytes 0..5 hold the year as an offset from 2000, then month, day, hour,
        // minute and second.
        byte[] frame = new byte[15];
        System.arraycopy(data, 4, frame, 0, 15);

        // 解析时间戳
        int year = (frame[0] & 0xFF) + 2000;
        int month = frame[1] & 0xFF;
        int day = frame[2] & 0xFF;
        int hour = frame[3] & 0xFF;
        int minute = frame[4] & 0xFF;
        int second = frame[5] & 0xFF;


        // The high nibble of frame[14] is the decimal-place count. For 0x21 it is 2, and the low
        // nibble 0001 is non-zero, so the sample type becomes 0002.
        int decimalNibble = (frame[14] & 0xF0) >> 4;
        // The low 4 bits of frame[14] hold the sample
        // state: 0 means sample type 0001, and any other value means 0002.
        String bloodState =  HexUtils.toBinaryString(frame[14]).substring(4, 8);//血样状态位
        int unitFlag = frame[12] & 0xFF;//单位标志：1 对应 "55"，0 对应 "00"

        // Value bytes 9 and 10 and the decimal count go to FrameParser.formatValue, and
        // toFloatSafe turns that result into the float that fillGlucose range-checks.
        int higher = frame[9] & 0xFF;
        int lower = frame[10] & 0xFF;
        int decimalPlaces =decimalNibble;
        
        float  result  = FormatUtils.toFloatSafe(FrameParser.formatValue(higher,lower, decimalPlaces));

        if (Integer.parseInt(bloodState ,2) == 0) {
            deviceDetection.setSampleType(new SampleType("0001").getValue());
        } else {
            deviceDetection.setSampleType(new SampleType("0002").getValue());
        }

        // A unit flag other than 0 or 1 skips fillGlucose, so no GLU result is set, but the record
        // is still broadcast.
        if(unitFlag == 0x01){
            fillGlucose(indicatorResultsInfo, "55",result,baseDetectionData);
        }else if(unitFlag == 0x00){
            fillGlucose(indicatorResultsInfo, "00",result,baseDetectionData);
        }
        // 构造时间字符串
        String dateTimeStr = TimeUtils.toDateTime(year, month, day, hour, minute, second);
        deviceDetection.setTestTime(dateTimeStr);
        deviceDetection.setResult(indicatorResultsInfo);

        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetection));
        // This path takes its context from SnSdk.getAppContext; the other broadcasts use
        // host.getContext.
        SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(),
                device, HexUtils.encodeHex(raw), baseDetectionData);
    }

    private void handleHistory(byte[] data, byte[] raw, DeviceDetectionData detect) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
        baseDetectionData.setMsg(ResultStatus.HISTORYSTATUS.getMsg());
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

        // A history record is 11 bytes from payload offset 10, so the payload needs at least 21
        // bytes. The time sits in bytes 0..5, the value in bytes 6 and 7, the decimal count and
        // sample state in the high and low nibbles of byte 8, and the unit flag in byte 9.
        byte[] frame = new byte[11];
        System.arraycopy(data, 10, frame, 0, 11);

        // 解析时间戳
        int year = (frame[0] & 0xFF) + 2000;
        int month = frame[1] & 0xFF;
        int day = frame[2] & 0xFF;
        int hour = frame[3] & 0xFF;
        int minute = frame[4] & 0xFF;
        int second = frame[5] & 0xFF;

        int decimalPlaces = (frame[8] & 0xF0) >> 4;
        int higher = frame[6] & 0xFF;
        int lower = frame[7] & 0xFF;

        // The sample state here is read from the low 4 bits of frame[8].
        String bloodState =  HexUtils.toBinaryString(frame[8]).substring(4, 8);//血样状态位
        if (Integer.parseInt(bloodState ,2) == 0) {
            detect.setSampleType(new SampleType("0001").getValue());

        } else {
            detect.setSampleType(new SampleType("0002").getValue());
        }


        float  result  =   FormatUtils.toFloatSafe(FrameParser.formatValue(higher, lower, decimalPlaces ));
        //单位标志：1 对应 "55"，0 对应 "00"
        int unitFlag = frame[9] & 0xFF;
        if(unitFlag == 0x01){
            fillGlucose(indicatorResultsInfo, "55",result,baseDetectionData);
        }else if(unitFlag == 0x00){
            fillGlucose(indicatorResultsInfo, "00",result,baseDetectionData);
        }

        // 构造时间字符串
        String dateTimeStr = TimeUtils.toDateTime(year, month, day, hour, minute, second);
        // detect arrives from onFrame with the record number and total already set; this method
        // adds the time, result and type.
        detect.setTestTime(dateTimeStr);
        detect.setResult(indicatorResultsInfo);
        detect.setType(DataType.GUL.getName());
        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detect));
        SnDeviceReceiver.sendDeviceData(host.getContext(),
                device, HexUtils.encodeHex(raw), baseDetectionData);
    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        String hex = HexUtils.encodeHex(payload);
        // Bytes 1 and 2 of the payload become four hex characters; for example, a payload starting
        // 01ab12 gives ab12. This is compared case-sensitively with the stored machine code.
        String machCode = hex.substring(2,6);
        // An empty stored code or a mismatch only warns and broadcasts a device-type error;
        // decoding below still runs.
        if( TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machCode)){
            LogUtils.warn("（"+hex+"=="+device.getName()+"----"+device.getBleNamePrefix()+"：" +device.getMac()+"）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
        }
        byte[] frame = payload;
        // Types not listed below are ignored.
        byte type = frame[3];
        switch (type) {
            case 0x03:
                //发送血滴事件
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_BLOOD_SPARKLING));
                break;
            case 0x04:
                //实时血糖数据解析
                handleRealtime(payload, rawFrame);
                break;
            case 0x06:
                try {
                    //1:成功 0:失败
                    byte flag =    frame[11];
                    if(flag == 0x01){
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));

                    }else if(flag == 0x00){
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));

                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    LogUtils.debug(TAG, e.getMessage());
                }


                // Sent after every time-set reply, success or not; the type 0x07 answer supplies
                // the SN.
                sendCommand(buildPacket(device.getMachineCode(),"07","0000"));

                break;
            case 0x07:
                //sn 读取sn设备信息
                byte[] snFrame = new byte[12];
                // Twelve bytes from offset 4 are read as ASCII. trim then strips leading and
                // trailing characters up to U+0020 before the SN is stored on the device.
                System.arraycopy(frame, 4, snFrame, 0, 12);

                String sn = HexUtils.toAscii(snFrame).trim();
                device.setSn(sn);

                break;
            case 0x05:
                //历史血糖数据解析
                int total = FrameParser.decodeInt(frame[6], frame[7]);//总数
                int index = FrameParser.decodeInt(frame[8], frame[9]);//当前序号
                // A zero total with a zero index means the device has no records. One history
                // status is sent with the no-history message and null data, and the return skips
                // handleHistory.
                if(index == 0 && total== 0){
                    //当前设备没有测试数据
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(   SnSdk.getStringResource(MessageKeys.MessageKey.NO_HISTORY));
                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendDeviceData(host.getContext(), device, null, baseDetectionData);
                    return;
                }
                // The index and total travel as strings inside the reported record.
                DeviceDetectionData deviceDetection = new DeviceDetectionData();
                deviceDetection.setCurrentNumber(String.valueOf(index));
                deviceDetection.setTotalNumber(String.valueOf(total));
                handleHistory(
                        payload,
                        rawFrame,
                        deviceDetection
                );
                break;
            case 0x08:
                //清除历史数据
                byte count =    frame[7];
                if(count == 0x01){
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                }else if(count == 0x00){
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));
                }

                break;
            case 0x0B:
                //关机
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));

                break;
        }
    }

    /**
     * Turns a reading into display text. Unit 00 accepts 1.1 to 33.3 and unit 55 accepts 20 to
     * 600; only strictly lower or higher values are flagged. A flagged value gets the low or high
     * label, and the batch message is replaced while its code stays; for example, 15.0 in unit 55
     * yields the low label. Any other unit leaves the text empty.
     */
    private void fillGlucose(IndicatorResultsInfo indicatorResultsInfo, String unit , float result, BaseDetectionData baseDetectionData) {
        String strResult = "";
        if (unit.equals("00")) {
            if (result < 1.1d) {
                strResult = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_VALUE);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.LOW_VALUE_MSG));
            } else if (result > 33.3) {
                strResult = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_VALUE);
                baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_VALUE_MSG));
            } else {
                strResult = String.valueOf(result);
            }
        } else if (unit.equals("55")) {
            if (result < 20f) {
                strResult = SnSdk.getStringResource(MessageKeys.MessageKey.LOW_VALUE);
                baseDetectionData.setMsg( SnSdk.getStringResource(MessageKeys.MessageKey.LOW_VALUE_MSG));
            } else if (result > 600f) {
                strResult = SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_VALUE);
                baseDetectionData.setMsg( SnSdk.getStringResource(MessageKeys.MessageKey.HIGH_VALUE_MSG));
            } else {
                strResult = String.valueOf(result);
            }
        }
        // The unit text shown with GLU is Unit's description of the same code.
        Unit unitObj = new Unit(unit);
        indicatorResultsInfo.setGLU(createResult(strResult, unitObj.getDesc()));
    }

}
