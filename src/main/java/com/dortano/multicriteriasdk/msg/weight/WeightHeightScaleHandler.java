/*
 * Reads weight and height from a scale over a custom BLE service. onDataReady writes the text 10$
 * to characteristic 53480002, and notifications arrive on 53480003. parseResponse appends each
 * notification's ASCII text to buffer and trims the text so it begins at "W:". Once both "W:" and
 * "H:" are present, it splits out the two numbers as floats and broadcasts them as a real-time
 * status JSON together with the buffered text. buffer is then emptied, and parseResponse always
 * returns null.
 */
package com.dortano.multicriteriasdk.msg.weight;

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

public class WeightHeightScaleHandler extends BaseBleConnection {
    /**
     * Notification text kept between calls, because one reading can arrive split across several
     * notifications.
     */
    private final StringBuffer buffer = new StringBuffer();
    BleManager bleContext;
    private SNDevice device;

    public WeightHeightScaleHandler(BleManager bleContext, @NonNull SNDevice device) {
        super(bleContext);
        this.bleContext = bleContext;
        this.device = device;
    }

    private void sendStartCommand() {
        writeCharacteristicWithCallback(UUID.fromString("53480002-534d-4152-542d-455343414c45"), HexUtils.stringToBytes("10$"), 20, new BleStep("ok"));
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("53480001-534d-4152-542d-455343414c45")};
    }


    /**
     * 启动：发送 "10$"，之后每 5 秒重发一次
     */
    @Override
    protected void onDataReady() {
        sendStartCommand();
        // Observable.timer emits once, so 10$ is written now and once more five seconds later on
        // an io thread.
        Observable.timer(5L, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                sendStartCommand();
            }
        });
    }


    @Override
    public UUID[] getIndicateUuids() {
        // Returns an empty array rather than null: there are no indicate characteristics.
        return new UUID[]{};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("53480003-534d-4152-542d-455343414c45")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] data) {
        // 格式："W:<重量> H:<身高>"
        String realValue = HexUtils.bytesToAscii(data);
        buffer.append(realValue);
        // If "W:" is found past the start, the text before it is dropped. If it is not found at
        // all, everything is dropped except a final "W", which may be the first half of a "W:"
        // split across notifications. For example, "12W" keeps "W", and a next notification ":72.5
        // H:170.0" then completes "W:72.5 H:170.0".
        int start = buffer.indexOf("W:");
        if (start > 0) {
            buffer.delete(0, start);
        } else if (start < 0) {
            buffer.delete(0, buffer.length() - (buffer.toString().endsWith("W") ? 1 : 0));
        }

        // This fires as soon as "H:" appears, even if the height digits are still to come.
        if (buffer.toString().startsWith("W:") && buffer.toString().contains("H:")) {
            BaseDetectionData resultCode = new BaseDetectionData();
            resultCode.setCode(ResultStatus.REALTIMESTATUS.getCode());
            resultCode.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            DeviceDetectionData deviceData = new DeviceDetectionData();
            deviceData.setType(DataType.HEIGHRAWEI.getName());
            IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
            deviceData.setTestTime(TimeUtils.now());
            // Example: "W:72.5 H:170.0" splits on spaces into "W:72.5" and "H:170.0", giving a
            // weight of 72.5 and a height of 170.0. A weight of "72" is stored as "72.0" after the
            // float round trip.
            try {
                // 分割字符串
                String[] parts = buffer.toString().split(" ");

                // 提取 W 和 H 的值
                String weightPart = parts[0].split(":")[1];  // 提取 W 后面的值
                String heightPart = parts[1].split(":")[1];  // 提取 H 后面的值

                // 转换为 float 类型

                float weight = Float.parseFloat(weightPart);
                resultsInfo.setWeight(createResult(weight + "", null));
                resultsInfo.setHeight(createResult(Float.parseFloat(heightPart) + "", null));
            } catch (Exception e) {
                // 格式不符时忽略
            }
            // If parsing throws, the error is swallowed and the reading is still sent with
            // whatever was set before the failure. For "W:72.5 H:", the height lookup throws
            // before either value is set, so an empty result goes out and the buffer is cleared.
            deviceData.setResult(resultsInfo);
            resultCode.setData(JsonUtils.toJsonNoHtmlEscape(deviceData));
            String rawText = buffer.toString();
            // The buffer is cleared before sending so the next reading starts empty. Text that
            // comes before "W:" is dropped as it arrives.
            buffer.setLength(0);
            SnDeviceReceiver.sendDeviceData(host.getContext(), device, rawText, resultCode);
        }

        return null;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {


    }


    @Override
    public String[] getCharacteristicNames() {
        return new String[0];
    }

    @Override
    public SNDevice getDevice() {
        // Returns null; the device stored by the constructor is used only for the broadcast in
        // parseResponse.
        return null;
    }

    @Override
    public void writeRaw(UUID serviceUuid, byte[] data) {

    }


    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }
}
