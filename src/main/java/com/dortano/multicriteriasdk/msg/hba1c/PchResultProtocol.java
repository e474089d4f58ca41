/*
 * Reads real-time HbA1c results from a meter over BLE. Notification bytes go into a FrameParser,
 * and each complete frame reaches onFrame. Frames with command byte 0x08 are decoded into HbA1c
 * JSON and sent, with the raw frame hex, through SnDeviceReceiver. Unlike PchFileProtocol, it
 * sends no commands of its own and ignores every other frame type.
 */
package com.dortano.multicriteriasdk.msg.hba1c;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.msg.goldaqair.GoldAqairMessageHandler;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.SnSdk;

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

import java.util.Arrays;
import java.util.UUID;

public class PchResultProtocol extends BaseBleConnection {
    private static final String TAG = GoldAqairMessageHandler.class.getSimpleName();
    private SNDevice device;
    FrameParser streamParser;

    public PchResultProtocol(BleManager host, @NonNull SNDevice device) {
        super(host);
        this.device = device;
        streamParser = new FrameParser(this);
    }


    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }


    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }


    @Override
    public DeviceDetectionData parseResponse(UUID characteristic, byte[] value) {
        // A null notification produces nothing.
        if (value==null) return null;
        for (int i = 0; i < value.length; i++) {
            // Bytes are fed one by one to rebuild frames split across notifications; full frames
            // arrive in onFrame.
            streamParser.feedByte(value[i],false);
        }
        return null;
    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        String datahex = HexUtils.toHexString(payload);
        // Payload bytes 1 and 2 as hex must equal the machine code. Otherwise a device type error
        // is reported, yet the frame is still decoded.
        String deviceType = datahex.substring(2, 6);
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(deviceType)) {
            LogUtils.debug("（" + datahex + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));

        }
        // Only command 0x08 is handled; other command bytes are ignored.
        switch (payload[3]) {
            case 0x08://实时测量结果:
                // The sample type comes from payload bytes 4 and 5 and the unit from byte 17. The
                // nine result bytes are taken from indexes 8 to 16.
                String sampleTypeHex = HexUtils.toHexString(Arrays.copyOfRange(payload,4,6));
                String unitHex = HexUtils.toHexString(Arrays.copyOfRange(payload,17,18));
                byte[] realtimeResult = new byte[9];
                System.arraycopy(payload, 8, realtimeResult, 0, 9);
                parseRealtimeResult(realtimeResult,sampleTypeHex,unitHex,rawFrame);
                break;
        }
    }

    private void parseRealtimeResult(byte[] realtimeResult
            , String sampleTypeHex, String unitHex, byte[] rawHex){
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
        DeviceDetectionData detectionDataResultsBean = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResultsBean = new IndicatorResultsInfo();
        // Result bytes 0 to 4 are the year past 2000, month, day, hour and minute, each read
        // unsigned; seconds are set to 0.
        detectionDataResultsBean.setTestTime(TimeUtils.toDate((realtimeResult[0]&0xFF)+2000, realtimeResult[1]&0xFF, realtimeResult[2]&0xFF, realtimeResult[3]&0xFF, realtimeResult[4]&0xFF,0));
        byte[] value = new byte[2];
        // Bytes 5 and 6 hold the value, decoded unsigned by decodeTenths and labelled with the
        // description of the unit byte.
        System.arraycopy(realtimeResult,5, value,0,2);
        indicatorResultsBean.setHbA1c(createResult(""+FrameParser.decodeTenths(value[0]&0xFF,value[1]&0xFF),new Unit(unitHex).getDesc()));
        detectionDataResultsBean.setSampleType(new SampleType(sampleTypeHex).getCode());
        // Bytes 7 and 8 are stored as hex text, not converted to a number, e.g. bytes 01 2C give
        // the string 012C.
        detectionDataResultsBean.setTemperature(""+HexUtils.toHexString(Arrays.copyOfRange(realtimeResult, 7, 9)));
        detectionDataResultsBean.setResult(indicatorResultsBean);
        detectionDataResultsBean.setType(DataType.HBA1C.getName());
        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionDataResultsBean));
        // The JSON is sent together with the whole raw frame as hex.
        SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device,HexUtils.toHexString(rawHex) ,baseDetectionData);
    }

    @Override
    public void writeRaw(UUID characteristic, byte[] value) {
    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{"" + device.getBleNamePrefix()};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics; all data comes by notification on ffb2.
        return null;
    }


    @Override
    public void sendCommand(Object command) throws EasyBleException {
        // Commands are hex strings converted to bytes and written with response to ffb2.
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes(command.toString()));
    }


    @Override
    public SNDevice getDevice() {
        return device;
    }

}
