/*
 * Handles a BLE thermometer on service FFB0, writing commands to characteristic FFB2 and receiving
 * notifications from it. parseResponse sorts each notified frame by its hex text: one fixed frame
 * is ignored, FFFE05 frames report a device error state, and FFFE06 frames of at least 8 bytes
 * yield a temperature. That temperature is posted with the current time and the raw hex. It
 * returns null on every path, so results leave only through SnDeviceReceiver.
 */
package com.dortano.multicriteriasdk.msg.medxing;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

/**
 * 体温计：写入指令并解析测量结果与错误帧。
 */

public class ThermometerMessage extends BaseBleConnection {
    private static final String TAG = ThermometerMessage.class.getSimpleName();
    private SNDevice device;
    /**
     * The same manager passed to the superclass, kept so error reports can use its Context.
     */
    com.dortano.multicriteriasdk.blebooth.BleManager connection;
    /**
     * Holds the FFB2 characteristic UUID that sendCommand writes to, the same one getNotifyUuids
     * returns.
     */
    private String serviceUuid2 = "0000FFB2-0000-1000-8000-00805f9b34fb";

    public ThermometerMessage(com.dortano.multicriteriasdk.blebooth.BleManager manager,@NonNull SNDevice device) {
        super(manager);
        this.device = device;
        this.connection = manager;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {
        // The command's toString() is sent to the FFB2 characteristic as hex, so it must be a
        // valid hex string.
        writeCharacteristic(UUID.fromString(serviceUuid2), HexUtils.parseHex(command.toString()));
        // Logged only after writeCharacteristic returns, so a write that throws leaves no log
        // line.
        LogUtils.info(TAG, "发送指令 " + command);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public String[] getCharacteristicNames() {
        // The name list holds only the device's BLE name prefix; string concatenation turns a null
        // prefix into the text "null".
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] data) {
        String s = HexUtils.bytesToHex(data);
        // This match ignores case, but the startsWith checks below do not, so they match only
        // upper-case hex text.
        if (s.equalsIgnoreCase("FFFE04872261")) {
            // frame ignored
        } else if (s.startsWith("FFFE05")) {
            //error: 测量错误
            SnDeviceReceiver.sendDetectionStatus(connection.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_DEVICE_ERROR));
            LogUtils.info(TAG, "error: 测量错误");
        } else if (s.startsWith("FFFE06") && data.length >= 8) {
            //send result
            LogUtils.info(TAG, "send result :" + s);
            // The temperature is the value of bytes 6 and 7 in tenths of a degree, e.g. a value of
            // 365 gives 36.5. A shorter frame holds no temperature and is skipped above.
            float value = HexUtils.combineBytes(data[6], data[7]) / 10f;
            BaseDetectionData baseData = new BaseDetectionData();
            baseData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
            IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
            resultsInfo.setT(createResult(String.valueOf(value), null));
            // The test time is when the frame was parsed, not a time carried in the frame.
            deviceDetectionData.setTestTime(TimeUtils.now());
            deviceDetectionData.setResult(resultsInfo);
            deviceDetectionData.setType(DataType.T.getName());
            baseData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
            SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, s, baseData);
        }
        return null;
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void writeRaw(UUID characteristicUuid, byte[] data) {

    }

}
