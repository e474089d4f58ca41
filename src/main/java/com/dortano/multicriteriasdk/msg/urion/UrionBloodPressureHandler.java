/*
 * Reads a blood pressure monitor over BLE, using service FFF0, notifications on FFF1 and writes to
 * FFF2. When the link is ready, onDataReady writes a checksummed start command. Every notification
 * goes through parseResponse, which turns it into lowercase hex and skips an exact repeat of the
 * previous one. A frame that starts with fdfdfc and ends with 0d0a is read as systolic, diastolic
 * and pulse bytes. That reading is wrapped as a real-time status result with a JSON body and
 * broadcast through SnDeviceReceiver along with the raw bytes.
 */
package com.dortano.multicriteriasdk.msg.urion;

import io.reactivex.schedulers.Schedulers;
import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleStep;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import io.reactivex.Observable;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

public class UrionBloodPressureHandler  extends BaseBleConnection {

    private static final String TAG = UrionBloodPressureHandler.class.getSimpleName();
    private SNDevice device;

    public UrionBloodPressureHandler(BleManager bleContext, @NonNull SNDevice device) {
        super(bleContext);
        this.device = device;
    }

    /**
     * Builds the seven-byte start frame FD FD FA 05 0D 0A plus one checksum byte, then writes it
     * to characteristic FFF2.
     */
    private void sendStartCommand() {
        byte[] cmd = new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFA, (byte) 0x05, (byte) 0x0D, (byte) 0x0A, 0};
        // The checksum is computed over all seven bytes while the last slot still holds 0, and the
        // result is then stored into that slot.
        cmd[cmd.length - 1] = HexUtils.checksum(cmd, 0, cmd.length);
        writeCharacteristicWithCallback(UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB"), cmd, 20, new BleStep("ok"));
    }


    @Override
    public String[] getCharacteristicNames() {
        // String concatenation turns a null prefix into the text "null" rather than leaving a null
        // entry in the array.
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    /**
     * 启动：FD FD FA 05 0D 0A + 校验位，之后每 5 秒重发一次
     */
    @Override
    protected void onDataReady() {
        sendStartCommand();
        // Observable.timer emits a single value, so the start command goes out once now and once
        // more five seconds later on an io thread, with no repeat after that.
        Observable.timer(5L, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                sendStartCommand();
            }
        });
    }

    /**
     * Holds the hex of the previous notification. It is updated for every new notification,
     * whether or not it is a result frame, so only a back-to-back repeat of the same bytes is
     * skipped.
     */
    private String lastResult = "";

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] data) {
        // Lowercased so the prefix, suffix and marker checks below can use lowercase literals.
        String realValue = HexUtils.bytesToHex(data).toLowerCase();
        if (realValue.equals(lastResult)) {
            return null;
        }
        lastResult = realValue;
        // 帧格式：FD FD FC ... 0D 0A
        if (realValue.startsWith("fdfdfc") && realValue.endsWith("0d0a")) {
            BaseDetectionData resultCode = new BaseDetectionData();
            resultCode.setCode(ResultStatus.REALTIMESTATUS.getCode());
            resultCode.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            DeviceDetectionData deviceData = new DeviceDetectionData();
            IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
            // String.replace strips every occurrence of each marker, leaving the payload hex. For
            // example, fdfdfc7850480d0a leaves 785048, which gives the bytes 0x78, 0x50 and 0x48.
            String replaceData = realValue.replace("fdfdfc", "");
            replaceData = replaceData.replace("0d0a", "");
            byte[] bloodPreByte =HexUtils.hexToBytes(replaceData);
            // Masking with 0xFF reads the bytes unsigned, so the example gives 120 and 80 mmHg,
            // and a byte 0xC8 reads as 200 rather than -56.
            resultsInfo.setBloodMeasureHigh(createResult(String.valueOf(bloodPreByte[0] & 0xFF),"mmHg"));
            resultsInfo.setBloodMeasureLow( createResult(String.valueOf(bloodPreByte[1] & 0xFF),"mmHg"));
            // The third payload byte, 72 in the example, is stored with no unit.
            resultsInfo.setP(createResult("" + (bloodPreByte[2] & 0xFF),null));

            deviceData.setTestTime(TimeUtils.now());
            deviceData.setResult(resultsInfo);
            deviceData.setType(DataType.BLOODPRE.getName());
            resultCode.setData(JsonUtils.toJsonNoHtmlEscape(deviceData));
            // The raw notification bytes are sent along with the parsed result.
            SnDeviceReceiver.sendDeviceData(host.getContext(), device, HexUtils.bytesToString(data), resultCode);
        }
        // Returns null for result frames too, so readings reach callers only through the broadcast
        // above.
        return null;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {

    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB")};
    }

    @Override
    public void writeRaw(UUID serviceUuid, byte[] data) {

    }


    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }
}
