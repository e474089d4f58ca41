/*
 * Notification bytes from characteristic ffb2 in service ffb0 are fed one at a time into a
 * FrameParser, and commands are written to that same characteristic. The parser is kept per
 * instance, so a frame can be completed across several notifications. For each complete frame,
 * onFrame checks the machine code, then reads an 11-byte header and up to the declared number of
 * 10-byte records. Mode byte 0x04 marks a real-time reading and 0x0E a historical one. All records
 * in a frame are combined into one IndicatorResultsInfo and broadcast as a single JSON result.
 */
package com.dortano.multicriteriasdk.msg.sxl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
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

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.MessageKeys.MessageKey;

/**
 * BLE handler for a lipid and glucose meter. Notification bytes are passed through FrameParser,
 * which calls onFrame with each complete frame.
 */
public class SxlBleMessage extends BaseBleConnection {
    /**
     * Holds the partial-frame state between notifications and calls back into this object; it is
     * created once in the constructor.
     */
    FrameParser parser;
    private SNDevice device;

    private static final String logTag = SxlBleMessage.class.getSimpleName();//运行后tag

    public SxlBleMessage(BleManager connection, @NonNull SNDevice device) {
        super(connection);
        this.device = device;
        parser = new FrameParser(this);
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.fromHexString(command.toString()));
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        String hexData = HexUtils.toHexString(payload);
        // Hex characters 2 to 5 are payload bytes 1 and 2, so the payload must have at least 3
        // bytes.
        String machineCode = hexData.substring(2, 6);
        // A missing or different machine code sends a device-type error status, but the method
        // does not return, so the frame is still decoded and can still be sent below.
        if(TextUtils.isEmpty(device.getMachineCode())||!device.getMachineCode().equals(machineCode)){
            LogUtils.error("（"+hexData+"=="+device.getName()+"----"+device.getBleNamePrefix()+"："+device.getMac()+"）设备类型选择错误，请重新选择");
            DeviceDetectionState deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR);
            SnDeviceReceiver.sendDetectionStatus(host.getContext(),device, deviceDetectionState);
        }
        BaseDetectionData baseDeviceDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();//返回信息
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();//检测指标

        // A payload of 10 bytes or fewer gets 0, which matches neither mode, so nothing is sent
        // for it.
        byte realTimeBtn = payload.length > 10 ? payload[3] : 0;
        if(realTimeBtn==0x04||realTimeBtn==0x0E){
            // The year is stored as an offset from 2000; the other time fields are taken as
            // unsigned bytes.
            int year = (payload[4]&0x00ff)+2000;
            int month = payload[5]&0x00ff;
            int day = payload[6]&0x00ff;

            int hour = payload[7]&0x00ff;
            int minute = payload[8]&0x00ff;
            int second = payload[9]&0x00ff;
            // The declared count is capped by how many whole records fit: for a 35-byte payload
            // (35-11)/10 = 2, so a declared 3 reads only 2.
            int num = Math.min(payload[10]&0x00ff, (payload.length - 11) / 10);//该包数据个数

            if(realTimeBtn==0x04){
                baseDeviceDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                baseDeviceDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
             }else{
                baseDeviceDetectionData.setCode(ResultStatus.RETROACTIVEDAA.getCode());
                baseDeviceDetectionData.setMsg(ResultStatus.RETROACTIVEDAA.getMsg());
            }

            deviceDetectionData.setTestTime(TimeUtils.ofDateTime(year,month,day,hour,minute,second));
            byte[] detectionDetailData = new byte[10];
            for (int i = 0; i < num; i++) {
                // Record i starts at offset 11+10i, right after the header's count byte at offset
                // 10; one buffer is reused for every record.
                System.arraycopy(payload, 10 * i + 10+1, detectionDetailData, 0, 10);
                int index = HexUtils.toInt(detectionDetailData[1],detectionDetailData[0]);
                // The high nibble of byte 4 gives the decimal point passed to
                // FrameParser.formatValue; the low nibble is read later as the sample method for
                // index 0.
                int point = (detectionDetailData[4] & 0xF0)>>4;

                int valueOne = detectionDetailData[2] & 0xff;
                int valueTwo = detectionDetailData[3] & 0xff;
                // The top two bits of byte 8 select a prefix case from 0 to 3 in formatValue.
                int symbol = (detectionDetailData[8] & 0xC0)>>6;

                String value = formatValue(symbol,valueOne,valueTwo,index,point);
                String unit = null;
                // Byte 5 is the unit: 0 gives mmol/L, 1 gives mg/dL, and any other value leaves
                // the unit null.
                byte unitResult = detectionDetailData[5];
                if(unitResult == 0){
                    unit = "mmol/L";
                }else if(unitResult == 1 ){
                    unit = "mg/dL";
                }
                // The type is reset to LIP for each record, and index 0 then changes it to GUL, so
                // the last record decides: records [0,3] end as LIP, and [3,0] end as GUL.
                deviceDetectionData.setType(DataType.LIP.getName() );

                // Indexes 1, 2 and above 9 are ignored, and a repeated index overwrites the
                // earlier value.
                switch (index){
                    case 0:
                        if(unitResult == 0 ){
                            // Only exact text from formatValue is replaced: symbol 1 with value
                            // 33.3 in mmol/L becomes the "high" resource string, while ">33.4"
                            // stays as it is.
                            if(">33.3".equals(value)){
                                value = SnSdk.getStringResource(MessageKey.valueHigh);
                            }
                            if("<1.1".equals(value)){
                                value = SnSdk.getStringResource(MessageKey.valueLow);
                            }
                        }else if(unitResult == 1){
                            if(">600".equals(value)){
                                value = SnSdk.getStringResource(MessageKey.valueHigh);
                            }
                            if("<20".equals(value)){
                                value = SnSdk.getStringResource(MessageKey.valueLow);
                            }
                        }
                        indicatorResultsInfo.setGLU(createResult(value,unit));
                        // The low nibble of byte 4 sets the sample type: 0 gives "0001", 1 gives
                        // "0002", and any other value leaves it unset.
                        byte mechode = (byte) (detectionDetailData[4] &0x0f);
                        if(mechode == 0){
                            SampleType data = new SampleType("0001");
                            deviceDetectionData.setSampleType(data.getValue());
                        }else if(mechode == 1){
                            SampleType data = new SampleType("0002");
                            deviceDetectionData.setSampleType(data.getValue());
                        }
                        deviceDetectionData.setType(DataType.GUL.getName() );
                        break;
                    case 3:
                        indicatorResultsInfo.setCHOL(createResult(value,unit));
                        break;
                    case 4:
                        indicatorResultsInfo.setHDLC(createResult(value,unit));

                        break;
                    case 5:
                        indicatorResultsInfo.setTG(createResult(value,unit));

                        break;
                    case 6:
                        indicatorResultsInfo.setLDLC(createResult(value,unit));

                        break;
                    case 7:
                        indicatorResultsInfo.setNONHDLC(createResult(value,unit));
                        break;
                    case 8:
                        indicatorResultsInfo.setTCHDLC(createResult(value,unit));
                        break;
                    case 9:
                        indicatorResultsInfo.setLDLCHDLC(createResult(value,unit));
                        break;
                }
            }
            deviceDetectionData.setResult(indicatorResultsInfo);
            baseDeviceDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
            // The raw hex sent along comes from the full frame, not the payload.
            SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, HexUtils.toHexString(rawFrame), baseDeviceDetectionData);
        }
    }

    private String formatValue(int symbol, int valueOne, int valueTwo, int index, int point){
        // Symbol 1 adds ">", 2 adds "<", and 3 gives the bare value. Symbol 0 gives "----" for
        // indexes 6 to 9 and null otherwise, and that null goes straight into createResult.
        switch (symbol){
            case 0:
                if(6<=index&&index<=9){
                    return "----";
                }
                break;
            case 1:
                return ">"+FrameParser.formatValue(valueOne,valueTwo,point);
            case 2:
                return "<"+FrameParser.formatValue(valueOne,valueTwo,point);
            case 3:
                return FrameParser.formatValue(valueOne,valueTwo,point);
        }
        return null;
    }
    @Override
    public String[] getCharacteristicNames() {
        // Concatenating with "" turns a null name prefix into the text "null".
        return new String[]{"" +this.device.getBleNamePrefix()};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID uuid, byte[] bytes) {
        // Bytes are fed to the parser one at a time, so frames can be split across notifications.
        // Results come out through onFrame, and this method always returns null.
        for (int i = 0; i < bytes.length; i++) {
            parser.feed(bytes[i]);
        }
        return null;
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void writeRaw(UUID characteristicUUID, byte[] rawData) {

    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

}
