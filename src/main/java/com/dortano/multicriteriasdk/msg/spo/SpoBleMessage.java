/*
 * Reads an oximeter that streams readings as notifications on characteristic ff02 of service ff12,
 * and writes hex-string commands to ff01. Each notification is decoded by itself, and nothing is
 * kept between calls. A frame that starts with 0xEB 0x01 and has a usable SpO2 value is broadcast
 * at once through SnDeviceReceiver as a real-time reading with SpO2 and pulse. parseResponse
 * returns null, so results leave only through that broadcast.
 */
package com.dortano.multicriteriasdk.msg.spo;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

public class SpoBleMessage extends BaseBleConnection {
    BleManager connection;
    private SNDevice device;
    private static final String writeCharUuid = "0000ff01-0000-1000-8000-00805f9b34fb";//写特征值uuid
    private static final String logTag = SpoBleMessage.class.getSimpleName();//运行后tag
    public SpoBleMessage(BleManager connection, @NonNull SNDevice device) {
        super(connection);
        this.device = device;
        this.connection = connection;
    }

    @Override
    public void sendCommand(Object command) {
        // The command's toString must be a hex string, which is converted to the bytes that are
        // written.
        writeCharacteristic(
                UUID.fromString(writeCharUuid), HexUtils.fromHexString(command.toString()));
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public String[] getCharacteristicNames() {
        // Concatenating with "" turns a null prefix into the text "null" instead of a null
        // element.
        return new String[]{"" +this.device.getBleNamePrefix()};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID uuid, byte[] bytes) {
        // -21 is 0xEB as a signed byte; requiring more than 4 bytes guarantees that bytes[4] can
        // be read below.
        if(bytes != null && bytes.length > 4 && bytes[0] == -21&&bytes[1]==1){//帧头 0xEB 0x01
            BaseDetectionData baseDeviceDetectionData = new BaseDetectionData();
            baseDeviceDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseDeviceDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            DeviceDetectionData deviceDetectionData = new DeviceDetectionData();

            deviceDetectionData.setTestTime(TimeUtils.now());

            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

            // Bit 1 of byte 2, shifted left 6, becomes the 128 bit of the pulse, and the low 7
            // bits of byte 3 fill the rest: byte2=0x02, byte3=0x05 gives 128|5 = 133.
            int p = ((bytes[2] & 2)<<6) | (bytes[3] & 0x7F);
            // Masking to 7 bits limits SpO2 to 0..127.
            int SPO2 = bytes[4] & 0x7F;

            // When SpO2 is 0 or 127 nothing is sent for the frame, not even the pulse.
            if(SPO2>0&&SPO2<127) {
                indicatorResultsInfo.setSPO2(createResult(String.valueOf(SPO2), null));

                // Pulse can range from 0 to 255; the two end values are reported as "0" instead of
                // being dropped.
                if (p > 0 && p < 255) {
                    indicatorResultsInfo.setP(createResult(String.valueOf(p), null));
                }else{
                    indicatorResultsInfo.setP(createResult("0", null));
                }

                deviceDetectionData.setResult(indicatorResultsInfo);
                deviceDetectionData.setType(DataType.BLOODOXY.getName());
                baseDeviceDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, HexUtils.toHexString(bytes), baseDeviceDetectionData);
            }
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
