/*
 * Reads result frames from an HbA1c meter and turns them into detection records. onDataReceived
 * first checks the frame's machine-code field against the device's configured machine code and
 * sends a device-type error status if they differ; parsing still goes on after that status. A
 * frame whose byte 5 is 0x08 and that has at least 20 bytes is cut into a sample type, a unit and
 * a 9-byte body. reportResult turns these into a realtime record sent through SnDeviceReceiver.
 * sendData and onConnected are empty, so this handler only listens and never writes to the meter.
 */
package com.dortano.multicriteriasdk.msg.hba1c;

import android.content.Context;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseDeviceHandler;
import com.dortano.multicriteriasdk.bluebooth.BleCommandHandler;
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

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

import java.util.Arrays;

public class Hba1cHandler extends BaseDeviceHandler {

    public Hba1cHandler(Context context, SNDevice device) {
        super(context, device);
    }

    /**
     * Expects a body of at least 9 bytes in this layout: bytes 0-4 are the test time, bytes 5-6
     * the HbA1c reading, bytes 7-8 the temperature field.
     */
    private void reportResult(String rawHex, byte[] body, String sampleTypeHex, String unitHex) {
        BaseDetectionData baseData = new BaseDetectionData();
        ResultStatus status = ResultStatus.REALTIMESTATUS;
        baseData.setCode(status.getCode());
        baseData.setMsg(status.getMsg());

        DeviceDetectionData result = new DeviceDetectionData();
        IndicatorResultsInfo indicators = new IndicatorResultsInfo();
        // Each byte is masked with 0xFF so values above 127 stay positive, and the year byte is an
        // offset from 2000; seconds are fixed at 0. For example, body bytes 0x18 0x03 0x0F 0x09
        // 0x1E give 2024-03-15 09:30:00.
        result.setTestTime(TimeUtils.formatDateTime(
                (body[0] & 0xFF) + 2000, (body[1] & 0xFF), (body[2] & 0xFF),
                (body[3] & 0xFF), (body[4] & 0xFF), 0));
        byte[] hba = new byte[2];
        System.arraycopy(body, 5, hba, 0, 2);
        // The two HbA1c bytes go unsigned to FrameParser.decodeTenths, and the unit byte's
        // description is attached as the unit.
        indicators.setHbA1c(buildResult(String.valueOf(FrameParser.decodeTenths(hba[0] & 0xFF, hba[1] & 0xFF)),
                new Unit(unitHex).getDesc()));
        result.setSampleType(new SampleType(sampleTypeHex).getValue());
        result.setResult(indicators);
        // The temperature is stored as the raw hex text of body bytes 7-8, without any numeric
        // decoding.
        result.setTemperature("" + HexUtils.toHexString(Arrays.copyOfRange(body, 7, 9)));
        result.setType(DataType.HBA1C.getName());
        baseData.setData(JsonUtils.toJsonNoHtmlEscape(result));
        SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, rawHex, baseData);
    }

    @Override
    protected void sendData(Object data) {
    }

    @Override
    protected void onConnected(BleCommandHandler commandHandler) {
    }

    @Override
    protected void onDataReceived(byte[] data) {
        // Six bytes is the minimum because data[5] is read below; shorter or null frames are
        // dropped silently.
        if (data == null || data.length < 6) {
            return;
        }
        String lastHex = HexUtils.toHexString(data);
        String machineCode = lastHex.substring(6, 10);
        // An empty configured machine code also counts as a mismatch.
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(machineCode)) {
            LogUtils.info("（" + lastHex + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(context, device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));
        }
        String rawHex = HexUtils.toHexString(data);
        // Only result frames are parsed; the length check keeps the reads of data[19] and of the
        // body bytes data[10..18] in range.
        if (data[5] == (byte) 0x08 && data.length >= 20) {
            String sampleType = HexUtils.toHexString(Arrays.copyOfRange(data, 6, 8));
            String unit = HexUtils.toHexString(Arrays.copyOfRange(data, 19, 20));
            byte[] body = new byte[9];
            System.arraycopy(data, 10, body, 0, body.length);
            reportResult(rawHex, body, sampleType, unit);
        }
    }
}
