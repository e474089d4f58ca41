/*
 * Connects to a BLE ruler through one service UUID and one notify UUID, and turns its notified
 * frames into length readings. parseResponse checks the frame's start and end bytes, then reports
 * a shutdown state if byte 15 flags it. If byte 17 marks a measurement, it reads bytes 1 to 5 as
 * hex and formats them by the unit flag in byte 18. The reading is wrapped in a realtime-status
 * payload and broadcast through SnDeviceReceiver.
 */
package app.ruler;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

import java.util.UUID;

public class RulerDetectionHandler extends BaseBleConnection {

    /**
     * Supplies the BLE name prefix and identifies the source device in every broadcast this
     * handler sends.
     */
    private final SNDevice device;

    public RulerDetectionHandler(BleManager host, SNDevice device) {
        super(host);
        this.device = device;

    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0783B03E-8535-B5A0-7140-A304D2495CB7")};
    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{device.getBleNamePrefix()};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics are used; readings arrive only on the notify UUID below.
        return new UUID[0];
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0783B03E-8535-B5A0-7140-A304D2495CB8")};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    /**
     * Nothing is ever written to the ruler, so this handler only consumes notifications.
     */
    @Override
    public void sendCommand(Object command) throws EasyBleException {
    }

    @Override
    public void writeRaw(UUID uuid, byte[] bytes) {

    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristic, byte[] bytes) {
        // Receives the five payload bytes at indices 1 through 5 of the frame.
        byte[] r = new byte[5];
        // The hex form is used for the delimiter check and is also forwarded unchanged as the raw
        // data in sendDeviceData.
        String receiveStr = HexUtils.bytesToHex(bytes);
        // A frame starts with 0x2A and ends with 0x0A
        if (receiveStr.startsWith("2A") && receiveStr.endsWith("0A")) {

            // The length check guards the index. This test is independent of the measurement test
            // below, so one frame can trigger both broadcasts.
            if (bytes.length > 15 && bytes[15] == 0x31) { //关机
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));
            }

            // Length above 18 keeps both index 17 and the unit flag at index 18 in range.
            if (bytes.length > 18 && bytes[17] == 0x53) {
                byte unitFlag = bytes[18];
                System.arraycopy(bytes, 1, r, 0, r.length);
                String resultData = HexUtils.bytesToHex(r);
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                DeviceDetectionData detectionData = new DeviceDetectionData();
                IndicatorResultsInfo results = new IndicatorResultsInfo();
                detectionData.setTestTime(TimeUtils.currentTime());
                detectionData.setType(DataType.RULER.getName());
                // 0x49 gives inches with 3 decimals and 0x4D gives centimetres with 2. Any other
                // flag leaves the length unset, but the payload is still broadcast.
                switch (unitFlag) {
                    case 0x49:
                        results.setMeasiureLength(createResult(FormatUtils.formatDecimal(HexUtils.decodeHex(resultData), 3), new Unit("in").getDesc()));
                        break;
                    case 0x4D:
                        results.setMeasiureLength(createResult(FormatUtils.formatDecimal(HexUtils.decodeHex(resultData), 2), new Unit("cm").getDesc()));
                        break;
                }


                detectionData.setResult(results);

                baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                baseDetectionData.setData(JsonUtils.toJson(detectionData));
                SnDeviceReceiver.sendDeviceData(host.getContext(), device, receiveStr, baseDetectionData);
            }
        }
        // Always null, so callers never get a result here; data reaches listeners only through the
        // broadcasts above.
        return null;
    }
}
