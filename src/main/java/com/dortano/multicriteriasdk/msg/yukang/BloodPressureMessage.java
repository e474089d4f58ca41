/*
 * Drives a blood-pressure cuff over BLE. Once notifications are ready, it schedules a fixed series
 * of acknowledge, clock-set and init writes. It then turns each recognised notification into a
 * broadcast through SnDeviceReceiver. parseResponse keys on hex markers: finished-reading chunks
 * collect in buffer until both markers are present, while error, process-pressure and time-set
 * frames are handled one notification at a time. historyMode is shared between requestHistory,
 * which sets it, and parseResponse, which reads it to label a reading and clears it on error or
 * process frames. Outgoing packets go to characteristic fca0, except the init command, which goes
 * to fca2.
 */
package com.dortano.multicriteriasdk.msg.yukang;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleStep;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BloodPressureMessage extends BaseBleConnection {
    private static final String TAG = BloodPressureMessage.class.getSimpleName();//tag=类名
    /**
     * Set by the constructor; it supplies the name prefix, the process-data switch and the target
     * of every broadcast.
     */
    private SNDevice device;

    /**
     * Hex text that startMeasuring parses to bytes and writes unchanged.
     */
    private final String machineCode = "04b0a155";

    /**
     * Set only by requestHistory and cleared by error or process frames. It decides whether a
     * completed reading is reported as history or as realtime.
     */
    private boolean historyMode = false;

    /**
     * Holds the lower-case hex of notifications that contain either reading marker. It is emptied
     * only after a complete reading is reported, and chunks with neither marker never enter it.
     */
    private final StringBuffer buffer = new StringBuffer();

    public BloodPressureMessage(BleManager bt, @NonNull SNDevice device) {
        super(bt);
        this.device = device;

    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{"" + device.getBleNamePrefix()};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    protected void onDataReady() {
        // The first acknowledge goes out at once. The timers below set the clock at 200 ms, then
        // repeat init at 2 and 10 seconds and the acknowledge at 4 and 15 seconds. Each timer
        // fires once on the io scheduler.
        sendAck();


        // 定时发送时间设置、初始化命令和确认命令
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> setDeviceTime(System.currentTimeMillis()));

        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> sendInitCommand());

        Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> sendAck());

        Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> sendInitCommand());

        Observable.timer(15, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(aLong -> sendAck());
    }

    //服务 uuid
    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{
                UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb"),

        };
    }

    //notify 监听 fca1
    @Override
    public UUID[] getNotifyUuids() {
        // Only fca1 is subscribed for notifications; commands are written to fca0 and fca2
        // instead.
        return new UUID[]{
                UUID.fromString("0000fca1-0000-1000-8000-00805f9b34fb"),

        };
    }
    //indicate
    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    //解析数据在此返回
    @Override
    public DeviceDetectionData parseResponse(UUID charId, byte[] rawValue) {

        // Lower-casing makes the marker tests below match whatever case HexUtils returns.
        String rawHex = HexUtils.bytesToHex(rawValue).toLowerCase();
        // 只处理包含关键特征的数据
        if (rawHex.contains("080bb8") || rawHex.contains("070bbd")) {
            // Only marker-bearing chunks are kept, but a chunk with neither marker still falls
            // through to the frame checks below.
            buffer.append(rawHex);
        }

        String fullData = buffer.toString();
        LogUtils.logDevice(TAG, device, "收到数据" + fullData);

        // 匹配完整血压数据帧
        if (fullData.contains("080bb8") && fullData.contains("070bbd")) {
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            // The label follows historyMode at the moment the reading completes. This branch does
            // not clear the flag, so after requestHistory every reading stays labelled history
            // until an error or process frame arrives.
            if(historyMode){
                baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
                baseDetectionData.setMsg(ResultStatus.HISTORYSTATUS.getMsg());
            }else{
                baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            }
            DeviceDetectionData deviceDetection = new DeviceDetectionData();
            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

            // lastIndexOf picks the newest reading marker if the buffer holds several. The values
            // start 8 hex characters after it: the 6-character marker plus one skipped byte.
            // Example: 080bb8, then any one byte, then 785a48 gives sys 0x78 = 120, dia 0x5a = 90
            // and pulse 0x48 = 72.
            int startIdx = fullData.lastIndexOf("080bb8");
            byte[] values = HexUtils.parseHex(fullData.substring(startIdx + 8, startIdx + 8 + 6));

            // Masking with 0xFF reads each byte as 0..255; without it, 0x90 would come out as
            // -112.
            int sys = values[0]&0xFF;
            int dia = values[1]&0xFF;
            int pulse = values[2]&0xFF;

            indicatorResultsInfo.setBloodMeasureHigh(createResult(String.valueOf(sys), "mmHg"));
            indicatorResultsInfo.setBloodMeasureLow(createResult(String.valueOf(dia), "mmHg"));
            indicatorResultsInfo.setP(createResult(pulse + "", null));
            deviceDetection.setTestTime(TimeUtils.now());
            deviceDetection.setResult(indicatorResultsInfo);
            deviceDetection.setType(DataType.BLOODPRE.getName());

            baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetection));
            // rawValue is only the notification that completed the reading, not the whole buffer.
            SnDeviceReceiver.sendDeviceData(host.getContext(), device, HexUtils.encodeHex(rawValue), baseDetectionData);

            // Clearing after the broadcast stops the same markers from producing a second report
            // on the next notification.
            buffer.setLength(0); // 清空缓冲

        } else if (rawHex.startsWith("050bb9") && rawHex.length() == 10) {
            // Error frames are recognised only as exactly 5-byte notifications (10 hex characters)
            // starting with 050bb9, and they end history mode.
            historyMode = false;
            //打印异常信息
            byte[] values = HexUtils.hexToBytes(rawHex);
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            DeviceDetectionData deviceDetection = new DeviceDetectionData();
            deviceDetection.setTestTime(TimeUtils.now());
            baseDetectionData.setCode(ResultStatus.ERRORSTAYUS.getCode());
            baseDetectionData.setMsg(ResultStatus.ERRORSTAYUS.getMsg());
            // The fourth byte selects the message; for example, 050bb903 followed by one byte
            // gives Er-3. A code outside 0..4 matches no case, so the error message and code stay
            // unset, but the error status is still sent.
            byte index = values[3]; // 错误类型码
            switch (index) {
                case 0:
                    deviceDetection.setErrorMsg("测量不到有效脉搏");
                    deviceDetection.setErrorCode("Er-0");
                    break;
                case 1:
                    deviceDetection.setErrorMsg("气袋没绑好");
                    deviceDetection.setErrorCode("Er-1");
                    break;
                case 2:
                    deviceDetection.setErrorMsg("测量结果数值有误");
                    deviceDetection.setErrorCode("Er-2");
                    break;
                case 3:
                    deviceDetection.setErrorMsg("进入超压保护");
                    deviceDetection.setErrorCode("Er-3");
                    break;
                case 4:
                    deviceDetection.setErrorMsg("测量中干预过多");
                    deviceDetection.setErrorCode("Er-4");
                    break;
            }
            baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetection));
            SnDeviceReceiver.sendDeviceData(host.getContext(), device, HexUtils.encodeHex(rawValue), baseDetectionData);




        } else if (rawHex.startsWith("060bb7")) {
            //过程数据 检测压力值
            byte[] values = HexUtils.hexToBytes(rawHex);
            // historyMode is cleared before the isOpenProcessData check, so a process frame ends
            // history mode even when it is not broadcast.
            historyMode = false;
            if (!device.isOpenProcessData()) {
                return null;
            }
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            baseDetectionData.setCode(ResultStatus.PROCESSDATA.getCode());
            baseDetectionData.setMsg(ResultStatus.PROCESSDATA.getMsg());
            DeviceDetectionData deviceDetection = new DeviceDetectionData();
            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

            // The pressure is the fifth byte, read as 0..255. These broadcasts carry null instead
            // of raw hex.
            int value = values[4]&0xFF;
            indicatorResultsInfo.setBarometricPressure(createResult(value + "", null));
            deviceDetection.setTestTime(TimeUtils.now());
            deviceDetection.setResult(indicatorResultsInfo);
            deviceDetection.setType(DataType.BLOODPRE.getName());

            baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetection));
            SnDeviceReceiver.sendDeviceData(host.getContext(), device, null, baseDetectionData);


        } else if (rawHex.startsWith("040bbccb")) {
            // Only this reply raises a time-set state; no failure state is sent for the clock
            // here.
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));

        }

        // Every path returns null, so results leave only through SnDeviceReceiver broadcasts.
        return null;
    }


    // 发送初始化命令
    private void sendInitCommand() {

        // Unlike the other writes, this one goes to fca2 through writeCharacteristic, with no
        // BleStep callback.
        UUID charUUID = UUID.fromString("0000fca2-0000-1000-8000-00805f9b34fb");
        byte[] data = HexUtils.hexToBytes("f0d2a9c60f01010008000400000000");
        writeCharacteristic(charUUID, data);
    }

    private void sendAck() {
        Log.i("Notify1", "Notify1");
        UUID charUUID1 = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        LogUtils.debug(TAG, "cmd_ok: ");

        // The acknowledge packet is three fixed bytes followed by their checksum. It is written to
        // fca0 with the same 20 and BleStep arguments as the other fca0 writes.
        byte[] okCmd = new byte[4];
        okCmd[0] = 0x04;
        okCmd[1] = (byte) 0xB0;

        // cmd_ok命令
        okCmd[2] = (byte) 0xA0;

        // 计算校验和 (前3字节)
        int checksum = HexUtils.checksum(okCmd,0, 3);
        // Only the low 8 bits of the int checksum fit in the last byte.
        okCmd[3] = (byte) (checksum & 0xFF);
        // 使用标准特征写入方法
        writeCharacteristicWithCallback(charUUID1, okCmd, 20, new BleStep("ok"));

    }

    @Override
    public void startMeasuring(){
        UUID charUUID1 = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        byte[] machineCodeBytes = HexUtils.hexToBytes(machineCode);
        // To start measuring, the fixed machine code bytes 04 b0 a1 55 are written to the command
        // characteristic.
        writeCharacteristicWithCallback(charUUID1, machineCodeBytes, 20, new BleStep("ok"));

    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {
        // A null command is ignored. Otherwise its toString is parsed as hex before writing, which
        // is how setDeviceTime sends its lower-case date and time strings.
        if(command != null){
            // 命令发送特征UUID
            UUID charUUID1 = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
            // 使用标准特征写入方法
            writeCharacteristicWithCallback(charUUID1, HexUtils.hexToBytes(command.toString()), 20, new BleStep("ok"));

        }
    }

    @Override
    public void clearHistory(String kind) {
    }

    @Override
    public void setDeviceTime(long millis) {
        // The date packet goes out first and the time packet 200 ms later. The time packet is
        // built from the clock when the timer fires, not from millis, so a caller passing another
        // instant changes only the date.
        String command = buildDateCommand(millis);
        try {
            Log.d(TAG, "setTime:----data-----= " + command);
            sendCommand(command);
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(aLong -> {
                        sendCommand(buildTimeCommand(System.currentTimeMillis()));
                    });
        } catch (Exception e) {
            // Only exceptions from the first sendCommand reach this catch; the delayed one runs
            // later inside the timer callback.
            e.printStackTrace();
        }

    }

    @Override
    public void writeRaw(UUID serviceUUID, byte[] rawHex) {
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public void requestHistory(String kind) {
        // Sets history mode before the request is sent, so the next complete reading is labelled
        // as history. The kind argument is not used.
        historyMode = true;
        //血压获取历史数据
        UUID charUUID1 = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");

        // Same layout as the acknowledge packet, with 0xAC in place of 0xA0 as the third byte.
        byte[] historyCmd = new byte[4];
        historyCmd[0] = 0x04;
        historyCmd[1] = (byte) 0xB0;
        historyCmd[2] = (byte) 0xAC;

        // 计算校验和
        int checksum = HexUtils.checksum(historyCmd,0, 3);
        historyCmd[3] = (byte) (checksum & 0xFF);

        writeCharacteristicWithCallback(charUUID1, historyCmd, 20, new BleStep("ok"));

    }

    private String buildDateCommand(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // Calendar.MONTH counts from 0, hence the +1. The year is sent as its offset from 2000 in
        // a single byte, and Calendar.getInstance uses the default time zone.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        byte[] data = new byte[7];
        data[0] = 0x07;
        data[1] = (byte) 0xB0;
        data[2] = (byte) 0xA8;
        data[3] = (byte) year;
        data[4] = (byte) month;
        data[5] = (byte) day;
        // A checksum over bytes 0..5 fills the last of the seven bytes; the time packet uses the
        // same layout with 0xA9 as its command byte.
        data[6] = HexUtils.checksum(data, 0, 6);
        return HexUtils.toHex(data).toLowerCase(); // 全小写
    }

    private String buildTimeCommand(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // HOUR_OF_DAY gives 0..23; for example, 14:30:05 becomes the bytes 0x0e, 0x1e and 0x05.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        byte[] data = new byte[7];
        data[0] = 0x07;
        data[1] = (byte) 0xB0;
        data[2] = (byte) 0xA9;
        data[3] = (byte) hour;
        data[4] = (byte) minute;
        data[5] = (byte) second;
        data[6] = HexUtils.checksum(data, 0, 6);
        return HexUtils.toHex(data).toLowerCase(); // 全小写
    }
}
