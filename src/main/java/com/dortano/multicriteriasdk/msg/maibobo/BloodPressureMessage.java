/*
 * Drives a Bluetooth blood pressure monitor by writing hex commands and decoding its reply frames.
 * onConnected keeps the connection and starts a BluetoothStateMachine, which calls onFrameReceived
 * with a main code, a sub code and a payload. It then reports the connected state and writes the
 * connect command. handleCommand acts only on main code 1: sub code 0x01 writes the battery query,
 * and sub code 0x06 turns the payload into systolic, diastolic and pulse values posted through
 * SnDeviceReceiver. onDisconnected reports the disconnected state and closes the connection.
 */
package com.dortano.multicriteriasdk.msg.maibobo;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import android.content.Context;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseDeviceHandler;
import com.dortano.multicriteriasdk.bluebooth.BleCommandHandler;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

/**
 * 血压计：连接后发送连接指令，按应答帧处理电量查询与测量结果。
 */
public class BloodPressureMessage extends BaseDeviceHandler implements BluetoothStateMachine.DataListener {

    private static final String TAG = "f";
    /**
     * Null until onConnected sets it, so handleCommand and onDisconnected must only run after a
     * connection has been made.
     */
    private BleCommandHandler connection;
    private BluetoothStateMachine frameReader;

    public BloodPressureMessage(Context context, SNDevice info) {
        super(context, info);
    }

    /**
     * Frames with any main code other than 1, and sub codes not listed below, are dropped without
     * a reply.
     */
    private void handleCommand(int mainXCode, int subXCode, byte[] data) {
        if (mainXCode == 1) {
            switch (subXCode) {

                case 0x01://电量
                    connection.write(hexToBytes("cc80020304040001".getBytes()));
                    LogUtils.info(TAG, "发送查询电量指令：cc80020304040001");
                    // The connected state is posted again here, after the device has answered, in
                    // addition to the post made in onConnected.
                    SnDeviceReceiver.sendConnectStatus(context, device,new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
                    break;
                case 0x04: //关机
                    // Reads data[0], so a shutdown reply needs a payload of at least one byte.
                    LogUtils.info(TAG, "关机应答" + (data[0] & 0xff));
                    break;
                case 0x05:
                case 0x07:
                    break;
                case 0x06://数据

                    LogUtils.info(TAG, "测量完成");

                    // Bytes 7 to 12 are read below, so payloads of 12 bytes or fewer are dropped
                    // without any report.
                    if (data.length < 13) {
                        return;
                    }
                    //测量完成，设置测量参数
                    BaseDetectionData baseData = new BaseDetectionData();
                    baseData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    baseData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                    DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                    IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
                    // BASE is 256, so systolic is bytes 7 and 8 read big-endian, e.g. 0x00 and
                    // 0x78 give 120; diastolic is byte 10 alone.
                    int BASE = (int) Math.pow(2, 8);
                    int systolic = (data[7] & 0xff) * BASE + ((data[8] & 0xff));
                    int diastolic = (data[10] & 0xff);
                    resultsInfo.setBloodMeasureHigh(buildResult(String.valueOf(Math.abs(systolic)), "mmHg"));
                    resultsInfo.setBloodMeasureLow(buildResult(String.valueOf(Math.abs(diastolic)), "mmHg"));
                    // Pulse is byte 11 shifted left by four bits plus byte 12, e.g. 0x00 and 0x48
                    // give 72, and 0x01 and 0x02 give 18.
                    resultsInfo.setP(buildResult(String.valueOf(((data[11] & 0xff) << 4) + (data[12] & 0xff)), null));
                    deviceDetectionData.setTestTime(TimeUtils.now());
                    deviceDetectionData.setResult(resultsInfo);
                    deviceDetectionData.setType(DataType.BLOODPRE.getName());
                    baseData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                    // The raw payload goes out as hex text alongside the JSON result.
                    SnDeviceReceiver.sendDeviceData(context, device, HexUtils.bytesToHex(data), baseData);
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    protected void sendData(Object data) {

    }

    @Override
    public void onDisconnected() {
        SnDeviceReceiver.sendConnectStatus(context, device,new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
        connection.disconnect();
    }

    @Override
    public void onFrameReceived(int mainXCode, int subXCode, byte[] data) {
        handleCommand(mainXCode, subXCode, data);
    }

    @Override
    public void onDataReceived(byte[] data) {
    }

    @Override
    public Boolean isDataPending() {
        return true;
    }

    @Override
    public void onConnected(BleCommandHandler connection) {
        // The connection is stored before the reader starts, since frames the reader delivers
        // reach handleCommand, which writes through it.
        this.connection = connection;
        frameReader = new BluetoothStateMachine(this, connection.getDevice());
        frameReader.start();
        SnDeviceReceiver.sendConnectStatus(context, device,new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
        this.connection.write(hexToBytes("cc80020301010001".getBytes()));
        LogUtils.info(TAG, "发送连接血压计指令：cc80020301010001");
    }

    /**
     * Turns ASCII hex characters into bytes two at a time, e.g. "cc80" gives 0xCC and 0x80; an odd
     * length prints an error and returns null, and a non-hex character makes parseInt throw
     * NumberFormatException.
     */
    public byte[] hexToBytes(byte[] b) {
        if (b.length % 2 != 0) {
            System.out.println("ERROR: 转化失败  le= " + b.length + " b:" + b.toString());
            return null;
        }

        byte[] out = new byte[b.length / 2];

        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            out[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return out;
    }
}
