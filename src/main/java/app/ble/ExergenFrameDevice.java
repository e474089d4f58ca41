/*
 * Decodes binary temperature frames from a BLE thermometer, checks each frame's checksum, and
 * forwards accepted readings to the SDK's receiver as real-time or history results. parseResponse
 * validates a notified frame, picks the status from a flag byte, and turns two value bytes or an
 * error code into a reading. It wraps the reading as JSON and broadcasts it through
 * SnDeviceReceiver. It returns null in every case, so results reach callers only through that
 * broadcast.
 */
package app.ble;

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
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.constants.MessageKeys;

import java.util.UUID;

public class ExergenFrameDevice extends BaseBleConnection {
    private SNDevice device;
    private final static String TAG = ExergenFrameDevice.class.getSimpleName();

    public ExergenFrameDevice(BleManager host, SNDevice device) {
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
        return new UUID[]{UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")};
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
        String dataStr = HexUtils.toHex(rawValue);
        // checksum: sum of all bytes except the one at length - 2, which holds the expected value
        int sum = 0;
        // Each byte is masked with 0xff so it adds as 0 to 255 rather than as a negative value;
        // 0xFA counts as 250, not -6.
        for (int i = 0; i < rawValue.length; i++) {
            if (i == rawValue.length - 2) {
            } else {
                sum += rawValue[i] & 0xff;
            }
        }
        // Only the low eight bits of the sum are kept, so a sum of 0x1F3 is compared as 0xF3.
        byte checkValue = (byte) (sum & 0xff);
        // Frames whose hex text does not begin with FFFF04 are ignored before the checksum byte is
        // read. A frame that fails the checksum is also dropped without any report.
        if ((dataStr).startsWith("FFFF04")) {
            if (checkValue == rawValue[rawValue.length - 2]) {
                //是否为实时数据
                String isRealTime = HexUtils.byteToHex(rawValue[5]).toUpperCase();
                BaseDetectionData baseDetectionData = new BaseDetectionData(); //最外层
                DeviceDetectionData data = new DeviceDetectionData(); //data层数据
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                // The timestamp is the phone's time at parsing, so history frames also carry the
                // current time.
                data.setTestTime(TimeUtils.getUnixTimestamp());
                if (isRealTime.equals("FA")) {
                    baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                } else {
                    //历史数据
                    baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(ResultStatus.HISTORYSTATUS.getMsg());
                }
                // Byte 9 holds either an error code (0xE0 or 0xF0, mapped to localized message
                // text) or the whole degrees. In the second case byte 10 is the decimal part, so
                // 0x24 and 0x05 give "36.5".
                if ((rawValue[9] & 0xff) == 0xe0) {
                    indicatorResultsInfo.setT(createResult(SnSdk.getString(MessageKeys.MessageKey.readingCodeE0), null));
                } else if ((rawValue[9] & 0xff) == 0xf0) {
                    indicatorResultsInfo.setT(createResult(SnSdk.getString(MessageKeys.MessageKey.readingCodeF0), null));
                } else {
                    indicatorResultsInfo.setT(createResult((rawValue[9] & 0xff) + "." + (rawValue[10] & 0xff), null));
                }
                data.setResult(indicatorResultsInfo);
                data.setType(DataType.T.getName());//设置测量项目
                baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(data));
                // The raw frame is sent along in hex together with the JSON result.
                SnDeviceReceiver.sendDeviceData(host.getContext(), device, HexUtils.toHex(rawValue), baseDetectionData);
            }
        }
        return null;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {

    }
}
