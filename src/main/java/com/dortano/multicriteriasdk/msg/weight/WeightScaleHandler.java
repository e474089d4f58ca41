/*
 * Reads a weight from scale notifications. parseResponse searches any notification longer than 20
 * bytes for the first 0xCA 0x20 pair, then takes the bytes 10 and 11 places after it and decodes
 * them with FrameParser.decodeHundredths. A non-zero weight is sent as a real-time status JSON
 * through SnDeviceReceiver, using the Context captured at construction; a zero weight is logged
 * and dropped. The service and notify lists are empty, the indicate list is null, and sendCommand
 * and writeRaw do nothing, so the handler only reads.
 */
package com.dortano.multicriteriasdk.msg.weight;

import android.content.Context;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

/**
 * @Description: 体重秤
 */
public class WeightScaleHandler extends BaseBleConnection {
    private static final String TAG = WeightScaleHandler.class.getSimpleName();
    /**
     * Taken once from the BleManager in the constructor and used for every broadcast.
     */
    private final Context context;
    private SNDevice device;

    public WeightScaleHandler(BleManager bleContext, SNDevice device) {
        super(bleContext);
        this.device = device;
        context = bleContext.getContext();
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
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] data) {
        LogUtils.info(TAG, "parseData:data.length---" + data.length);
        // Packets of 20 bytes or fewer are ignored entirely.
        if (data.length > 20) {
            int startIndex = -1;
            // 查找帧头 0xCA 0x20
            for (int i = 0; i < data.length - 1; i++) {
                if (data[i] == (byte) 0xCA && data[i + 1] == (byte) 0x20) {
                    startIndex = i;
                    break;
                }
            }
            // The two weight bytes sit 10 and 11 bytes after the header, so the packet must extend
            // past start + 11. A 21-byte packet with the header at 0 passes, but one with the
            // header at 12 does not.
            if (startIndex >= 0 && data.length > startIndex + 11) {
                // Masked with 0xff so both bytes are in the range 0 to 255 before decoding.
                int index0 = data[startIndex + 10] & 0xff;
                int index1 = data[startIndex + 11] & 0xff;

                float weight = FrameParser.decodeHundredths(index0, index1);
                // Only a decoded weight of exactly 0 is dropped; nothing is sent for it.
                if (weight == 0) {
                    LogUtils.info(TAG, "parseData:重量---0---不返回");
                    return null;
                }
                LogUtils.info(TAG, "parseData:重量---" + weight);
                BaseDetectionData resultCode = new BaseDetectionData();
                resultCode.setCode(ResultStatus.REALTIMESTATUS.getCode());
                resultCode.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                DeviceDetectionData deviceData = new DeviceDetectionData();
                IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
                resultsInfo.setWeight(createResult(weight + "", null));
                deviceData.setTestTime(TimeUtils.now());
                deviceData.setResult(resultsInfo);
                // Typed as HEIGHRAWEI, the same type the weight-and-height handler uses, even
                // though only weight is set here.
                deviceData.setType(DataType.HEIGHRAWEI.getName());
                resultCode.setData(JsonUtils.toJsonNoHtmlEscape(deviceData));
                SnDeviceReceiver.sendDeviceData(context, device, HexUtils.bytesToString(data), resultCode);
            }
        }

        return null;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {
    }


    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public UUID[] getServiceUuids() {
        // Empty service and notify lists: this handler names no characteristics of its own.
        return new UUID[0];
    }


    @Override
    public void writeRaw(UUID serviceUuid, byte[] data) {

    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[0];
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }
}
