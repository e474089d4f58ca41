/*
 * Handles a BLE pulse oximeter that is read through notifications on characteristic FFB2 under
 * service FFB0. parseResponse checks each notified frame, decodes pulse, SpO2 and temperature, and
 * posts them with the raw hex through SnDeviceReceiver using the SDK application context. It
 * returns null on every path, so results leave only through that post. Nothing is written to the
 * device, since sendCommand and writeRaw have empty bodies.
 */
package com.dortano.multicriteriasdk.msg.medxing;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;

import java.util.UUID;

/**
 * 血氧仪：解析通知帧中的脉率、血氧与体温并上报。
 */

public class OximeterMessage extends BaseBleConnection {
    private static final String TAG = OximeterMessage.class.getSimpleName();
    /**
     * Given by the factory; supplies the characteristic name list and identifies the device in
     * each posted result.
     */
    private SNDevice device;

    public OximeterMessage(BleManager manager,@NonNull SNDevice device) {
        super(manager);
        this.device = device;
    }


    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb")};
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
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] data) {
        String s = HexUtils.bytesToHex(data);
        // Only frames that start with FFFE and carry 0x23 at byte 4 and 0x95 at byte 5 are parsed.
        // This reads up to byte 10, so frames shorter than 11 bytes are skipped first.
        if (data.length < 11 || !s.startsWith("FFFE") || HexUtils.toUnsignedInt(data[4]) != 0x0023 || HexUtils.toUnsignedInt(data[5]) != 0x0095) {
            return null;
        }
        LogUtils.info(TAG, "send data:" + s);
        BaseDetectionData baseData = new BaseDetectionData();
        baseData.setCode(ResultStatus.REALTIMESTATUS.getCode());
        baseData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
        // Bit 3 of byte 6 is the pulse's high bit, e.g. 0x08 and 0x04 give 0x84 = 132.
        int value = (data[6] & 0x08) << 4 | data[7] & 0x7F;
        // A pulse outside 1 to 250 is left unset rather than posted.
        if (value >= 1 && value <= 250) {
            resultsInfo.setP(createResult(value + "", null));
        }
        // Bytes are signed, so values of 0x80 and above become negative and fail the 1 to 100 SpO2
        // check.
        value = data[8];
        if (value >= 1 && value <= 100) {
            resultsInfo.setSPO2(createResult(value + "", null));
        }
        value = data[9];
        // Temperature is byte 9 as whole degrees, accepted from 1 to 50, joined by a dot to the
        // decimal value of byte 10, e.g. 36 and 5 give "36.5", while 36 and 12 give "36.12".
        if (value >= 1 && value <= 50) {
            resultsInfo.setT(createResult(value + "." + (int) data[10], null));
        }
        // The result is posted even when all three values failed their range checks, which leaves
        // resultsInfo empty.
        deviceDetectionData.setResult(resultsInfo);
        deviceDetectionData.setType(DataType.BLOODOXY.getName());
        baseData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
        SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, s, baseData);
        return null;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {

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
