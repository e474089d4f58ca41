/*
 * Reads notifications from characteristic ffe1 of service ffe0 and reports decoded readings
 * through SnDeviceReceiver. parseResponse only hands bytes to the shared FrameParser; the parser,
 * built with this handler as its callback, later delivers each frame's payload and raw bytes to
 * onFrame. onFrame decodes a time stamp and either one glucose or uric acid reading, or a list of
 * records that are only logged. It then sends the result with the raw frame in hex.
 */
package com.dortano.multicriteriasdk.msg.icare;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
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

/**
 * Handles the notify stream on service ffe0. Raw notifications are fed byte by byte into a
 * FrameParser, which calls back onFrame once per complete frame.
 */
public class IcareMessageHandler extends BaseBleConnection {

    private static final String LOG_TAG = IcareMessageHandler.class.getSimpleName();
    private SNDevice device;
    FrameParser parser;

    public IcareMessageHandler(BleManager host, SNDevice device) {
        super(host);
        this.device = device;
        parser = new FrameParser(this);
    }

    @Override
    public UUID[] getServiceUuids() {
        // Only ffe0 is listed; the notify characteristic below belongs to it, and getIndicateUuids
        // returns null rather than an empty array.
        return new UUID[]{UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristic, byte[] originalData) {
        // Notifications may split or join frames, so bytes are fed one at a time and frame
        // assembly stays in the parser. Nothing is returned here; results leave through
        // onFrame.
        for (int i = 0; i < originalData.length; i++) {
            parser.feed(originalData[i]);
        }
        return null;
    }

    @Override
    public void sendCommand(Object cmd) throws EasyBleException {

    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public String[] getCharacteristicNames() {
        // Appending an empty string turns a null prefix into the text "null" instead of leaving a
        // null entry in the array.
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public void writeRaw(UUID service, byte[] data) {

    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        LogUtils.info(LOG_TAG, "data:" + payload);
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        byte[] data = payload;
        // Only payloads whose byte 3 is 0x04 produce output; any other kind is dropped without
        // sending anything.
        if (data[3] == 0x04) {
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
            // Bytes 4 to 9 are unsigned single bytes for year, month, day, hour, minute and
            // second; the year fits one byte and is passed to formatDateTime as the device sends
            // it.
            int year = data[4] & 0xff;
            int month = data[5] & 0xff;
            int day = data[6] & 0xff;
            int hour = data[7] & 0xff;
            int minute = data[8] & 0xff;
            int second = data[9] & 0xff;
            // Record count, used only by the multi-record layout.
            int num = data[10] & 0xff;
            baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMessage());
            deviceDetectionData.setTestTime(TimeUtils.formatDateTime(year, month, day, hour, minute, second));
            // Byte 11 selects the layout: 0 means one reading at bytes 12 to 14, 1 means a list of
            // three-byte records starting at byte 12.
            byte remark = data[11];
            int offset = 12;
            if (remark == 0) {
                byte type = data[12];
                // Both value bytes are masked to 0..255 first, so bytes above 0x7F are not
                // sign-extended before decoding.
                float value = FrameParser.decodeTenths(data[13] & 0xff, data[14] & 0xff);
                // Type 0 fills the glucose slot and type 1 the uric acid slot; any other type
                // leaves the indicator object empty, but it is still attached and serialized.
                if (type == 0) {
                    deviceDetectionData.setType(DataType.GUL.getName());
                    indicatorResultsInfo.setGLU(createResult(value + "", null));
                    deviceDetectionData.setSampleType(new SampleType("0001").getValue());
                } else if (type == 1) {
                    deviceDetectionData.setSampleType(new SampleType("0005").getValue());
                    // The uric acid value is multiplied by 10 before it becomes text, so a decoded
                    // 4.5 is reported as "45.0".
                    indicatorResultsInfo.setUA(createResult((value * 10) + "", null));
                    deviceDetectionData.setType(DataType.URICACID.getName());
                }
                deviceDetectionData.setResult(indicatorResultsInfo);
                baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));

            } else if (remark == 1) {
                // 每条记录 3 字节：类型 + 两字节数值
                for (int i = 0; i < num && offset + 2 < data.length; i++) {
                    // Records are read while fewer than num are done and three bytes remain: with
                    // a 20-byte payload and num 3, offsets 12 and 15 are read and 18 is skipped
                    // because 18 + 2 < 20 fails.
                    byte type = data[offset];
                    float value = FrameParser.decodeTenths(data[offset + 1] & 0xff, data[offset + 2] & 0xff);
                    // These records only go to the log; codes other than 0x14 and 0x10 are passed
                    // over, and nothing from this branch enters the result.
                    if (type == 0x14) {//血糖
                        LogUtils.info(LOG_TAG, "1血糖:" + value);
                    } else if (type == 0x10) {//尿酸
                        LogUtils.info(LOG_TAG, "1尿酸:" + value);
                    }
                    offset += 3;
                }
            }
            // Sent for every 0x04 payload whatever the layout, with the raw frame in hex; for a
            // layout other than 0 the object carries the status code and message but no data.
            SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(rawFrame), baseDetectionData);
        }
    }
}
