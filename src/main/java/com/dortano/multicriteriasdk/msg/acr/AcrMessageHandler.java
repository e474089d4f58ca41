/*
 * Turns notifications from a measuring device into reports of single indicator results.
 * onDataReceived passes every incoming byte to the FrameParser that was built with this handler.
 * onRawData takes a frame and its raw bytes, reads the indicator from byte 5 and a two-byte value
 * from bytes 17 and 18, and broadcasts the result through SnDeviceReceiver as real-time data of
 * the ACR type. onConnected and sendData have empty bodies, so the handler only listens and never
 * writes to the device.
 */
package com.dortano.multicriteriasdk.msg.acr;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.MessageKeys;
import com.dortano.multicriteriasdk.constants.DataType;
import android.content.Context;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseDeviceHandler;
import com.dortano.multicriteriasdk.bluebooth.BleCommandHandler;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

public class AcrMessageHandler extends BaseDeviceHandler {
    private static final String TAG = "a";


    /**
     * One parser per handler, built with this instance; every call to onDataReceived feeds this
     * same object, so bytes of consecutive notifications reach it in arrival order.
     */
    FrameParser decoder = new FrameParser(this);

    public AcrMessageHandler(Context context, SNDevice snDevice) {
        super(context, snDevice);
    }

    @Override
    protected void onDataReceived(byte[] data) {
        // Nothing is buffered here: each byte goes to the parser on its own and in order, and an
        // empty array feeds nothing.
        for (int i = 0; i < data.length; i++) {
            decoder.feed(data[i]);
        }
    }

    @Override
    protected void onConnected(BleCommandHandler commandHandler) {

    }

    /**
     * 解析acr 测量的结果 byte转换
     */
    private String parseResult(byte[] frame) {

        // Bytes 17 and 18 are masked with 0xff so negative Java bytes do not sign-extend before
        // decoding; a frame shorter than 19 bytes throws ArrayIndexOutOfBoundsException here.
        float index = FrameParser.decodeTenths(0xff & frame[17], 0xff & frame[18]);

        String result = Float.toString(index);

        LogUtils.debug(TAG, "result:" + result);
        return result;
    }

    @Override
    public void onRawData(byte[] data, byte[] rawdata) {

        String rawData = HexUtils.bytesToHex(rawdata);
        // Only frame type 0x08 in byte 3 is handled; any other type is ignored and nothing is
        // broadcast.
        switch (data[3]) {
            case 0x08:
                BaseDetectionData detectionData = new BaseDetectionData();
                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
                deviceDetectionData.setTestTime(TimeUtils.getCurrentTime());
                detectionData.setMsg(ResultStatus.REALTIMESTATUS.getMessage());
                byte indicator = data[5];
                // parseResult runs for every indicator, but its text is used only when the value
                // bytes match none of the fixed patterns below.
                String result = parseResult(data);
                byte[] valueBytes = new byte[2];
                System.arraycopy(data, 17, valueBytes, 0, 2);
                // Hex text of the same two bytes, compared against fixed patterns; for example,
                // bytes 0x00 0x00 give "0000", which for indicators 0x01 and 0x03 is reported as
                // the low-result string instead of a number.
                String valueHex = HexUtils.bytesToHex(valueBytes);
                // An indicator other than 0x01, 0x03 or 0x05 sets no field, yet the empty result
                // is still broadcast below.
                switch (indicator) {
                    case 0x01:
                        if (valueHex.equals("0000")) {
                            resultsInfo.setMALB(buildResult(SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_LOW), null));

                        } else {
                            resultsInfo.setMALB(buildResult(result, null));
                        }
                        break;
                    case 0x03:
                        if (valueHex.equals("0000")) {
                            resultsInfo.setUCr(buildResult(SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_LOW), null));

                        } else {
                            resultsInfo.setUCr(buildResult(result, null));
                        }
                        break;
                    case 0x05:
                        // For indicator 0x05, three patterns replace the number: "FFFF" shows
                        // "----", "8009" the low-result string and "E03B" the high-result string;
                        // any other value is reported as the decoded number.
                        if (valueHex.equals("FFFF")) {
                            resultsInfo.setACR(buildResult("----", null));
                        } else if (valueHex.equals("8009")) {
                            resultsInfo.setACR(buildResult(SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_LOW), null));
                        } else if (valueHex.equals("E03B")) {
                            resultsInfo.setACR(buildResult(SnSdk.getStringResource(MessageKeys.MessageKey.RESULT_HIGH), null));
                        } else {
                            resultsInfo.setACR(buildResult(result, null));
                        }
                        break;
                }

                deviceDetectionData.setResult(resultsInfo);
                deviceDetectionData.setType(DataType.ACR.getName());
                detectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                detectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                // The hex of the whole raw frame is sent along with the parsed result, not just
                // the decoded payload.
                SnDeviceReceiver.sendDeviceData(context, device, rawData, detectionData);

                break;
        }
    }

    @Override
    protected void sendData(Object data) {

    }

}
