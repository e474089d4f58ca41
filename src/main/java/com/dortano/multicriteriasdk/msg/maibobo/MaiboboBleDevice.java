/*
 * Drives a blood pressure monitor over BLE: it listens for notifications on one characteristic,
 * writes commands to another and passes incoming bytes to a FrameParser. Each notification is fed
 * to the parser, which is then switched on and asked to parse. Completed frames come back through
 * the parser's listener to onFrameComplete. Only the frame with code 0x01 and status 0x06 is
 * decoded, into systolic, diastolic and pulse values that are sent out through SnDeviceReceiver
 * rather than returned. Five seconds after onDataReady, a fixed command is written to the command
 * characteristic.
 */
package com.dortano.multicriteriasdk.msg.maibobo;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MaiboboBleDevice extends BaseBleConnection {

    private static final String LOG_TAG = MaiboboBleDevice.class.getSimpleName();
    private SNDevice device;
    private FrameParser parser;


    public MaiboboBleDevice(BleManager bleManager, @NonNull SNDevice device) {
        super(bleManager);
        this.device = device;

        if (parser == null) {
            parser = new FrameParser(new FrameParser.FrameListener() {
                @Override
                public void onFrame(ResponsePacket responsePacket) {
                    onFrameComplete(responsePacket.getCode(), responsePacket.getStatus(), responsePacket.getData());
                }
            });
        }
    }

    /**
     * The 16-bit ids fff0, fff1 and fff2 expanded on the standard Bluetooth base UUID: the
     * service, the notify characteristic and the command characteristic.
     */
    static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID CMD_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * Reads fixed offsets, so data must hold at least 13 bytes; the result carries the real-time
     * status code and message.
     */
    private void parseBloodPressure(byte[] data) {
        BaseDetectionData result = new BaseDetectionData();
        result.setCode(ResultStatus.REALTIMESTATUS.getCode());
        result.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        //创建存储测量指标结果的对象
        IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();



        // i is 2^8 = 256, so data[7] is the high byte of the systolic value.
        int i = (int) Math.pow(2, 8);
        // E.g. data[7]=0x00 and data[8]=0x78 give 0*256+120 = 120; the byte at index 9 is not
        // read.
        int systolic = (0xFF & data[7]) * i + (0xFF & data[8]);
        int diastolic = (0xFF & data[10]) ;
        // The high byte is weighted by 16, not 256; e.g. data[11]=0x04 and data[12]=0x08 give
        // 4*16+8 = 72.
        int pulse = (0xFF & data[11]) * (1 << 4) + (0xFF & data[12]);

        resultsInfo.setBloodMeasureHigh(createResult(String.valueOf(Math.abs(systolic)), "mmHg"));
        resultsInfo.setBloodMeasureLow(createResult(String.valueOf(Math.abs(diastolic)), "mmHg"));
        resultsInfo.setP(createResult(String.valueOf(pulse), null));


        deviceDetectionData.setTestTime(TimeUtils.getNow());
        deviceDetectionData.setResult(resultsInfo);
        deviceDetectionData.setType(DataType.BLOODPRE.getName());
        deviceDetectionData.setType(DataType.BLOODPRE.getName());
        // The detection data is sent as a JSON string, together with the raw frame in hex.
        result.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));

        SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.toHexString(data), result);
    }
    /**
     * Frames with any other code or status are ignored.
     */
    private void onFrameComplete(int cmdType, int subType, byte[] data){
        //测量完成
        if (cmdType == 0x01 && subType == 0x06) {
            LogUtils.info(MaiboboBleDevice.LOG_TAG, "测量完成");
            parseBloodPressure(data);
        }
    }
    @Override
    public void sendCommand(Object command) throws EasyBleException {
        // The command must be a hex string. Its bytes are written to the command characteristic.
        writeCharacteristic(CMD_UUID, HexUtils.toBytes(command.toString()));
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{SERVICE_UUID};
    }

    @Override
    public String[] getCharacteristicNames() {
        // Concatenating with an empty string gives the text "null" when the prefix is null.
        return new String[]{device.getBleNamePrefix()+""};
    }

    @Override
    public void disconnect() {
        LogUtils.info(MaiboboBleDevice.LOG_TAG, "disconnect: ");
        // The parser is switched off before the base disconnect; parseResponse switches it back on
        // for each notification it feeds.
        this.parser.setActive(false);
        super.disconnect();
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }


    @Override
    protected void onDataReady() {
        // The 5 second timer fires once, and the write runs on an RxJava io thread rather than the
        // caller's.
        Observable.timer(5L, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                //写数据
                writeCharacteristic(CMD_UUID, HexUtils.toBytes("cc80020301010001"));
            }
        });
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{NOTIFY_UUID};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID uuid, byte[] bytes) {
        LogUtils.info(MaiboboBleDevice.LOG_TAG, "parseData:---bleDeviceTypeEnum------= " + device.toString());
        // Bytes are fed before the parser is activated, so any notification that arrives after
        // disconnect turns the parser back on.
        this.parser.feed(bytes);
        this.parser.setActive(true);
        this.parser.parse();

        // Always null: readings leave only through the send in parseBloodPressure.
        return null;
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void writeRaw(UUID uuid, byte[] bytes) {

    }

    @Override
    public String[] getSupportedNames() {
        // An empty array, not null, unlike getIndicateUuids.
        return new String[0];
    }
}
