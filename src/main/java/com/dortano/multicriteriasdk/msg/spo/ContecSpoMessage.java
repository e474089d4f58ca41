/*
 * Drives an oximeter through a command exchange and reports its SpO2 value. onConnected stores the
 * command writer and asks for the device ID. Each incoming chunk is then decoded, and the returned
 * code picks the next command: code 1 writes the time command, and codes 2 and 8 write the SpO2
 * data request. Code 6 acknowledges the data and reports the last 8-byte record's byte 6 as SpO2.
 * The writer field is the only state shared between calls; until onConnected sets it, frames are
 * still decoded and logged, but no command is written.
 */
package com.dortano.multicriteriasdk.msg.spo;

import android.content.Context;

import com.contec.cms50dj_jar.DeviceCommand;
import com.contec.cms50dj_jar.FrameDecoder;
import com.contec.cms50dj_jar.Spo2Data;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseDeviceHandler;
import com.dortano.multicriteriasdk.bluebooth.BleCommandHandler;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

/**
 * Handler for the Contec oximeter. Its frame decoding and commands come from the Contec SDK's DeviceCommand,
 * FrameDecoder and Spo2Data classes, and the exchange is driven by the status codes that parsing returns.
 */
public class ContecSpoMessage extends BaseDeviceHandler {// 血氧
    public static final String logTag = "c";
    /**
     * Assigned in onConnected and null before that; every write in parseFrame checks for null, so
     * a frame that arrives before connection only logs.
     */
    private BleCommandHandler writer;

    @Override
    protected void onDataReceived(byte[] data) {
        try {
            // The whole array is passed as the real length. Any exception from decoding is caught
            // and printed here, so a malformed chunk never reaches the caller.
            parseFrame(data, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean isHeartbeatEnabled() {
        return true;
    }

    @Override
    protected void onConnected(BleCommandHandler handler) {
        writer = handler;

        // Opens the exchange: the device's reply decodes to code 1, which sends the time command,
        // and a successful time set (code 2) sends the data request.
        handler.write(DeviceCommand.getDeviceId());
    }


    public ContecSpoMessage(Context context, SNDevice device) {
        super(context, device);
    }


    @Override
    protected void sendData(Object data) {

    }

    /**
     * Synchronized because it both reads and writes through the shared writer. A new FrameDecoder is
     * created for each call, so no parse state carries over from one frame to the next.
     */
    public synchronized void parseFrame(byte[] msg, int realLen) {
        FrameDecoder parse = new FrameDecoder();
        // The returned int is only used to choose a branch of the switch below.
        int paresLen = parse.decode(msg, realLen);

        // The switch has no default, so any code not listed here (for example 0 or 4) is ignored
        // with no command and no log.
        switch (paresLen) {
            case 1:
                if (writer != null) {
                    writer.write(DeviceCommand.setTime());
                }
                LogUtils.info(logTag,"得到设备号 发送校时命令");
                break;
            case 2:
                if (writer != null) {
                    writer.write(DeviceCommand.requestSpo2Data());
                }
                //对时成功
                LogUtils.info(logTag,"对时成功  发送请求血氧数据命令");
                break;
            case 3:
                //对时间失败
                LogUtils.info(logTag,"对时间失败");
                // Code 3 only logs and writes nothing back, so no data request follows from this
                // branch.
                break;

            case 5:
                LogUtils.info(logTag," 整个血氧数据接收完成");
                break;
            case 6:
            {
                LogUtils.info(logTag,"血氧数据接收完毕");

                if (writer != null) {
                    // The acknowledgement is written before the result is read, and whether or not
                    // a usable record follows.
                    writer.write(DeviceCommand.dataReceived());
                }
                Spo2Data result = parse.getResult();

                // Only the newest record is reported; with three records, index 2 is used and the
                // other two are dropped.
                if (!result.getRecords().isEmpty()) {
                    byte[] spoData = result.getRecords().get(result.getRecords().size() - 1);
                    // Records of any other length are skipped without a log or a status message.
                    if(spoData.length==8) {
                        //血氧数据解析
                        LogUtils.info(logTag," 打印血氧数据   "+spoData[6]);
                        BaseDetectionData baseDeviceDetectionData = new BaseDetectionData();
                        baseDeviceDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                        baseDeviceDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());

                        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();

                        // The test time is when the phone handles the frame, not a time taken from
                        // the record.
                        deviceDetectionData.setTestTime(TimeUtils.now());

                        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

                        // The signed byte is turned into text by string concatenation, so 0x61
                        // becomes "97".
                        indicatorResultsInfo.setSPO2(buildResult("" + spoData[6], null));
                        deviceDetectionData.setResult(indicatorResultsInfo);
                        deviceDetectionData.setType(DataType.BLOODOXY.getName());
                        baseDeviceDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                        // The raw hex sent along is the whole chunk that was passed in, not just
                        // the chosen record.
                        SnDeviceReceiver.sendDeviceData(context, device, HexUtils.toHexString(msg), baseDeviceDetectionData);
                    }
                }
            }
                break;
            case 7:
                LogUtils.info(logTag,"血氧数据接收失败");

                break;
            case 8:
                if (writer != null) {
                    // Code 8 sends the same data request as code 2, but only logs when a writer
                    // exists.
                    writer.write(DeviceCommand.requestSpo2Data());
                    LogUtils.info(logTag,"设置计步器成功  发送请求血氧数据命令");

                }
                break;
        }
    }
}
