/*
 * Talks to a BLE height-and-weight scale: parseResponse reads each notification and answers some
 * of them with command frames written through sendCommand. A 0x12 frame sets the weight divisor
 * and triggers a parameter-setting frame. A 0x14 frame reports whether that setting was accepted.
 * A 0x10 frame carries a measurement, which is forwarded through SnDeviceReceiver and, for state
 * 0x04, acknowledged. The divisor is kept in the scale field between frames, so measurement frames
 * depend on a 0x12 frame having been handled earlier.
 */
package com.dortano.multicriteriasdk.msg.weight;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

public class WeightMsgHandler extends BaseBleConnection {
    private static final String TAG = WeightMsgHandler.class.getSimpleName();
    private static final String WRITE_UUID = "0000abf2-0000-1000-8000-00805f9b34fb";
    private SNDevice device;
    BleManager connection;
    /**
     * Divisor that turns the raw 16-bit weight into the reported value: 100 when bit 0 of byte 10
     * in the latest 0x12 frame is set, otherwise 10, and 0 until such a frame has arrived.
     */
    private int scale;

    public WeightMsgHandler(BleManager host, @NonNull SNDevice device) {
        super(host);
        this.device = device;
        this.connection = host;
    }

    /**
     * Builds a 9-byte frame that starts 0x13, 0x09 (0x09 equals the frame length), echoes the
     * machine id taken from the scale's 0x12 frame, and ends with a checksum byte; the checksum
     * line must stay last because it reads the bytes set above it.
     */
    private void sendParamSetting(byte machineId) {
        byte[] opensetparams = new byte[9];
        opensetparams[0] = 0x13;
        opensetparams[1] = 0x09;
        opensetparams[2] = machineId;
        opensetparams[3] = 0x08;
        opensetparams[4] = 0x00;
        opensetparams[5] = 0x00;
        opensetparams[6] = 0x00;
        opensetparams[7] = 0x00;
        opensetparams[8] = HexUtils.checksum(opensetparams, 0, opensetparams.length - 1);
        sendCommand(opensetparams);
    }

    /**
     * Builds the 5-byte acknowledgement in the same layout: byte 1 equals the length, byte 2 is
     * the machine id and the last byte is the checksum. parseResponse sends it only after a state
     * 0x04 measurement has been forwarded.
     */
    private void sendAck(byte machineId) {
        byte[] InsertData = new byte[5];
        InsertData[0] = 0x1F;
        InsertData[1] = 0x05;
        InsertData[2] = machineId;
        InsertData[3] = 0x10;
        InsertData[4] = HexUtils.checksum(InsertData, 0, InsertData.length - 1);
        sendCommand(InsertData);
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public void writeRaw(UUID characteristicUuid, byte[] value) {

    }

    /**
     * Every outgoing frame goes through here; command must be a byte[], otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void sendCommand(Object command) {
        writeCharacteristic(UUID.fromString(WRITE_UUID), (byte[]) command);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000abf0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public String[] getCharacteristicNames() {
        // Concatenating an empty string makes a null prefix appear as the text "null" rather than
        // a null entry.
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000abf1-0000-1000-8000-00805f9b34fb")};
    }


    @Override
    protected void onDataReady() {

    }

    @Override
    public DeviceDetectionData parseResponse(UUID notifyCharacteristicUUID, byte[] data) {
        // The hex string is logged here and also passed on as the raw data of every forwarded
        // measurement.
        String parseData = HexUtils.toHexString(data);
        LogUtils.info(TAG, "parseData:----data-----= " + parseData);
        byte recBuff1;
        // Frames are told apart by their first byte; unknown first bytes fall through to the final
        // return null.
        switch (data[0]) {
            case 0x12:
                // A 0x12 frame is used only when byte 1 is 0x0F and the frame is exactly 15 bytes
                // long.
                if (data[1] != 0x0F) {
                    return null;
                }
                if (data.length != 15) {
                    return null;
                }
                recBuff1 = data[2];
                byte unit = data[10];
                int flag = 0x01;
                // Bit 0 of the unit byte picks the divisor: a unit byte of 0x01 gives 100, so a
                // raw weight of 6000 reads as 60.0, while 0x00 gives 10, so a raw 600 reads as
                // 60.0.
                if ((byte) (unit >> 0 & flag) != 0) {
                    scale = 100;
                } else {
                    scale = 10;
                }
                // The machine id from byte 2 of this frame is echoed back in the parameter-setting
                // reply.
                sendParamSetting(recBuff1);
                break;
            case 0x14:
                // For 0x14 and 0x10 frames, byte 1 read as unsigned must equal the frame length,
                // otherwise the frame is dropped.
                if (data.length != HexUtils.toUnsignedInt(data[1]))
                    return null;
                recBuff1 = data[2];
                int pp =data[5];
                int flage=0x01;
                // A byte 5 equal to 1 is logged as a successful parameter setting and anything
                // else as a failure; nothing is sent to the receiver either way.
                if(pp==flage)
                    LogUtils.info(TAG,"体重秤参数设置成功 "+ parseData);
                else
                    LogUtils.info(TAG,"体重秤参数设置失败 "+ parseData);
                break;
            case 0x10:
                if (HexUtils.toUnsignedInt(data[1]) != data.length)
                    return null;
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                DeviceDetectionData detectionData = new DeviceDetectionData();
                detectionData.setType(DataType.HEIGHRAWEI.getName());
                IndicatorResultsInfo baseIndicatorResults = new IndicatorResultsInfo();
                detectionData.setTestTime(TimeUtils.getCurrentTime());
                // Byte 5 is the measurement state and decides which branch below reports the
                // frame.
                int state = (data[5]);//测量状态
                double height = 0;
                double weight = 0;
                // State 0x00 is forwarded as process data with weight only, and only when the
                // device has process data enabled; with it disabled, state 0x00 reaches the
                // failure log below. No acknowledgement follows this branch.
                if ( state == 0x00 && device.isOpenProcessData()) {
                    baseDetectionData.setCode(ResultStatus.PROCESSDATA.getCode());
                    baseDetectionData.setMsg(ResultStatus.PROCESSDATA.getMessage());
                    // Bytes 3 and 4 form an unsigned big-endian weight: 0x02, 0x58 gives 600,
                    // which with a divisor of 10 is reported as 60.0.
                    weight = (double) ((0xff & data[3]) << 8) + (double) (0xff & data[4]);
                    LogUtils.info(TAG,"  体重："+(weight / scale));
                    baseIndicatorResults.setWeight(createResult(weight/scale+"",null));
                    detectionData.setResult(baseIndicatorResults);
                    baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, parseData, baseDetectionData);
                }else if ((state == 0x04)) {
                    baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMessage());
                    weight = (double) ((0xff & data[3]) << 8) + (double) (0xff & data[4]);
                    LogUtils.info(TAG,"  体重："+(weight / scale));
                    baseIndicatorResults.setWeight(createResult(weight/scale+"",null));
                    // Height is the unsigned big-endian value of bytes 11 and 12 in tenths: 0x06,
                    // 0x9A gives 1690 and is reported as 169.0.
                    height = (double) (((0xff & data[11]) << 8) + (0xff & data[12])) / 10;
                    LogUtils.info(TAG,"身高："+height);
                    baseIndicatorResults.setHeight(createResult(height+"",null));
                    detectionData.setResult(baseIndicatorResults);
                    baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, parseData, baseDetectionData);
                    // The acknowledgement goes out only after the data has been forwarded, and it
                    // echoes this frame's byte 2.
                    sendAck(data[2]);
                }else{
                    LogUtils.info(TAG,"测量失败");
                }
                break;
            default:
        }
        return null;
    }

}
