/*
 * Decodes temperature readings that a BLE thermometer sends as ASCII text, and forwards them to
 * the SDK's receiver. The getters supply the service UUID, the notify UUID and the name prefix for
 * the connection. parseResponse turns a notified value into a real-time result, wraps it as JSON
 * and broadcasts it through SnDeviceReceiver.
 */
package app.ble;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

public class ExergenDevice extends BaseBleConnection {
    private SNDevice device;
    private final static String TAG = ExergenDevice.class.getSimpleName();

    public ExergenDevice(BleManager host, SNDevice device) {
        super(host);
        this.device = device;
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[]{};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        // Readings arrive on this one notify characteristic; the binary-frame variant listens on a
        // different one.
        return new UUID[]{UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void writeRaw(UUID characteristic, byte[] data) {
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristic, byte[] rawValue) {
        // The bytes are read as text, so a reading frame looks like "DT41" followed by three
        // digits.
        String dataStr = HexUtils.toAscii(rawValue);
        // At least seven bytes are required because indexes 0 to 6 are read below; shorter or
        // empty values are dropped without any report.
        if (!TextUtils.isEmpty(dataStr) && (rawValue.length >= 7)) {
            // Only text that starts with "DT" and has '4' then '1' as its third and fourth
            // characters carries a reading; any other message is ignored.
            if ((dataStr).startsWith("DT") && dataStr.charAt(3) == '1' && dataStr.charAt(2) == '4') {
                String queue = dataStr.substring(4, 6);
                // Positions 4 and 5 form the whole degrees and position 6 the single decimal, e.g.
                // "DT41365" gives "36.5". The text is passed on as it is, with no numeric range
                // check.
                String t = queue + "." + dataStr.charAt(6);
                BaseDetectionData baseDetectionData = new BaseDetectionData(); //最外层
                DeviceDetectionData data = new DeviceDetectionData(); //data层数据
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                indicatorResultsInfo.setT(createResult(t, null));//数据 单位
                // The test time comes from the phone at parse time, not from the device.
                data.setTestTime(TimeUtils.getUnixTimestamp());
                data.setResult(indicatorResultsInfo);
                data.setType(DataType.T.getName());//设置测量项目
                // This protocol has no history flag, so every reading is reported as real-time.
                baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(data));
                // The raw bytes travel along in hex form together with the JSON result.
                SnDeviceReceiver.sendDeviceData(host.getContext(), device, HexUtils.toHex(rawValue), baseDetectionData);
            }
        }
        // Results are delivered only through the broadcast above, so null is returned even after a
        // successful parse.
        return null;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {

    }
}
