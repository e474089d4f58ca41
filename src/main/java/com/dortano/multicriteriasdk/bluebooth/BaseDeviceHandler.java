/*
 * Base for per-device handlers driven by DeviceConnectTask. It keeps the context and device,
 * supplies the socket UUID the task connects with, builds command frames, and counts failures,
 * broadcasting a disconnected state once they pass a limit. Subclasses must parse received bytes,
 * send commands and take the opened connection; all other hooks do nothing unless overridden.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.content.Context;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;

import java.util.UUID;

public abstract class BaseDeviceHandler {
    protected Context context;
    protected SNDevice device;
    /**
     * Standard Serial Port Profile UUID; DeviceConnectTask reads it through getUuid in its
     * constructor.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Starts at -1 so the first countFailure makes it 0; the disconnect broadcast fires once it
     * exceeds 3, i.e. on the fifth call after a reset and on every call after that.
     */
    private int retryCount = -1;

    public BaseDeviceHandler(Context context, SNDevice device) {
        this.context = context;
        this.device = device;
    }

    /**
     * 构造请求命令
     */
    protected String buildPacket(String cmdType, String cmd, String input) {
        // Frame layout: "534E", length, cmdType, cmd, input, then one checksum byte.
        StringBuffer sb = new StringBuffer();
        sb.append("534E");
        // The appended "00" counts one extra byte for the checksum; for cmdType "01", cmd "02" and
        // empty input, "010200" is 3 bytes, so the length field is intToHex(3).
        String inputLength = HexUtils.intToHex(HexUtils.hexToBytes(cmdType + cmd + input + "00").length);
        sb.append(inputLength);//数据域长度
        sb.append(cmdType);
        sb.append(cmd);
        sb.append(input);
        //只有长度和数据域参与校验和
        byte[] bytes = HexUtils.hexToBytes(inputLength + cmdType + cmd + input);
        int src = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so bytes 0x80 to 0xFF lower the sum instead of raising it.
            src += bytes[i];
        }
        String hexStr = HexUtils.intToHex(src);
        // Only the last two hex digits, the low byte of the sum, are kept when the hex string is
        // longer.
        if (hexStr.length() > 2) {
            sb.append(hexStr.substring(hexStr.length() - 2));
        } else {
            sb.append(hexStr);
        }
        // Uppercases the whole frame, including the caller's input.
        return sb.toString().toUpperCase();
    }

    /**
     * 重试计数-重置
     */
    public void resetRetry() {
        retryCount = -1;
    }

    /**
     * 重试计数-累加
     */
    public void countFailure() {
        retryCount++;
        if (retryCount > 3) {
            SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
        }
    }

    protected UUID getUuid() {
        return SPP_UUID;
    }

    protected void onCommand(String cmd) {

    }

    public Boolean isHeartbeatEnabled() {
        return false;
    }

    protected ResutInfo buildResult(String val, String unit) {
        // Returns null only when both are missing; an empty value with a non-null unit still
        // yields a result.
        if (TextUtils.isEmpty(val) && unit == null) {
            return null;
        }
        ResutInfo resutInfo = new ResutInfo();
        resutInfo.setValue(val);
        if (unit != null) {
            resutInfo.setUnit(unit);
        }
        return resutInfo;
    }

    /**
     * When an override returns true, DeviceConnectTask returns right after onConnected, skipping
     * the retry reset, the connected broadcast and its own data subscription.
     */
    public Boolean isDataPending() {
        return false;
    }

    protected void onStart() {
    }

    protected void onStatus(String status) {
    }

    public void onRawData(byte[] cmd, byte[] dat) {
    }

    /**
     * 接收蓝牙数据
     *
     * @param dat 蓝牙数据
     */
    protected abstract void onDataReceived(byte[] dat);

    /**
     * 发送数据给设备
     *
     * @param cmd 发送命令
     */
    protected abstract void sendData(Object cmd);

    /**
     * 连接成功回调
     *
     * @param connection 已经激活的设备连接对象
     */
    protected abstract void onConnected(BleCommandHandler connection);

    /**
     * @param progress 进度
     */
    protected void onProgress(long progress) {

    }

    /**
     * 完成回调
     */
    protected void onFinish() {

    }
}
