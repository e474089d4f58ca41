/*
 * Decodes notification packets from a BLE pulse oximeter and broadcasts the results through
 * SnDeviceReceiver.sendDeviceData instead of returning them. parseResponse handles two frame
 * kinds. Real-time frames carry pulse rate, SpO2 and PI, and waveform frames carry one sample plus
 * status bits. Each waveform frame sets the shared sensorOff field, which then decides whether
 * later real-time frames are used, so the output depends on the order frames arrive in.
 */
package bloodoxygen;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血氧仪设备实现类
 *
 */
public class BloodOxygenDevice extends BaseBleConnection {


    /**
     * Target of every sendDeviceData call; its isOpenProcessData setting also decides whether
     * waveform frames are forwarded.
     */
    private SNDevice device;

    public BloodOxygenDevice(BleManager host, SNDevice device){
        super(host);
        this.device = device;
    }

    /**
     * Starts false, so real-time frames pass until a waveform frame reports the sensor off; only
     * the waveform branch writes it.
     */
    private boolean sensorOff;

    @Override
    public UUID[] getServiceUuids() {
        // FFE0 here and FFE4 below are 16-bit short UUIDs written out in full on the Bluetooth
        // base UUID.
        return new UUID[]{UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return new UUID[0];
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{
                UUID.fromString("0000FFE4-0000-1000-8000-00805F9B34FB")
        };
    }



    @Override
    public String[] getCharacteristicNames() {
        return new String[0];
    }


    @Override
    public void sendCommand(Object command) throws EasyBleException {


    }

    /**
     * Frames must start with 0xFE, and byte 2 selects the kind. 0x55 is a real-time frame needing
     * more than 9 bytes, 0x56 is a waveform frame needing more than 7, and any other frame is
     * ignored. Always returns null; both branches pass their results to SnDeviceReceiver.sendDeviceData
     * instead.
     */
    @Override
    public DeviceDetectionData parseResponse(UUID cha, byte[] packet) {

        // The cast is needed because Java bytes are signed: 0xFE as an int is 254 and never equals
        // a byte, which holds it as -2. The packet must not be empty, since index 0 is read before
        // any length check.
        if ((byte) 0xFE == packet[0]) {


            // The highest index read in this branch is 8. A 0x55 frame of 8 or 9 bytes fails this
            // test, does not match 0x56 below, and is ignored.
            if (packet.length > 9 && (byte) 0x55 == packet[2]) {
                //当前实时值
                if (!sensorOff && (byte) 0x7F != packet[5]) {
                    // Nothing is sent while sensorOff is set or when the SpO2 byte at index 5 is
                    // 0x7F.
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
                    DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                    deviceDetectionData.setTestTime(TimeUtils.currentTime());
                    IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
                    byte[] data = new byte[2];
                    System.arraycopy(packet, 3, data, 0, 2);//脉率
                    String pulseRateHex = HexUtils.bytesToHex(data);
                    // Bytes 3 and 4 form one big-endian unsigned value through their hex text:
                    // 0x00 0x48 gives "0048", which parses to 72.
                    Integer integer = Integer.parseInt(pulseRateHex, 16);
                    String pulseRate = String.valueOf(integer);
                    resultsInfo.setP(createResult(pulseRate, null));
                    // Byte 5 is read unsigned, so 0x62 yields "98" rather than a negative number.
                    String spo2 = HexUtils.toUnsignedInt(packet[5]) + "";
                    resultsInfo.setSPO2(createResult(spo2, null));//SPO2

                    byte[] piData = new byte[2];
                    System.arraycopy(packet, 6, piData, 0, 2);//PI
                    // PI is built from bytes 6 and 7 in the same way; for example, 0x01 0x2C gives
                    // 300, with no scaling applied.
                    String pi = String.valueOf(Integer.parseInt(HexUtils.bytesToHex(piData), 16));
                    resultsInfo.setPI(createResult(pi, null));

                    deviceDetectionData.setCurrentNumber(HexUtils.toUnsignedInt(packet[8]) + "");
                    deviceDetectionData.setResult(resultsInfo);
                    deviceDetectionData.setType(DataType.BLOODOXY.getName());
                    // The record travels as a JSON string inside data, and the raw packet is sent
                    // beside it as hex text.
                    baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));

                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(packet), baseDetectionData);

                }
            } else if (packet.length > 7 && (byte) 0x56 == packet[2]) {
                //波形图
                BaseDetectionData baseDetectionData = new BaseDetectionData();
                baseDetectionData.setCode(ResultStatus.WAVEFORM_DATA.getCode());
                baseDetectionData.setMsg(ResultStatus.WAVEFORM_DATA.getMsg());
                JSONObject jsonData = new JSONObject();
                try {

                    jsonData.put("P", HexUtils.toUnsignedInt(packet[3]));
                    // Status bits are read as text. The substring indices assume eight characters,
                    // most significant bit first, so index 7 is bit 0 (isP), 6 is bit 1
                    // (isSensorOff), 5 is bit 2 and 4 is bit 3. For example, 0x02 gives
                    // "00000010": isP "0" and isSensorOff "1".
                    String flag = HexUtils.byteToBinary(packet[4]);
                    jsonData.put("isP", flag.substring(7, 8));

                    //是否探头脱落
                    if (flag.substring(6, 7).equals("1")) {
                        sensorOff = true;
                    } else {
                        sensorOff = false;
                    }

                    jsonData.put("isSensorOff", flag.substring(6, 7));

                    jsonData.put("isDisturb", flag.substring(5, 6));
                    jsonData.put("isPI", flag.substring(4, 5));
                    //Y坐标数据点
                    jsonData.put("plethysmogram", HexUtils.toUnsignedInt(packet[5]));
                    jsonData.put("currentNumber", HexUtils.toUnsignedInt(packet[6]));

                } catch (JSONException e) {
                    // A failed put leaves the fields added before it in jsonData, and that partial
                    // object is still sent below.
                    e.printStackTrace();
                }

                // Waveform data is forwarded only when process data is enabled. sensorOff was
                // already updated above either way, so real-time filtering still works when
                // waveforms are not sent.
                if (device.isOpenProcessData()) {
                    baseDetectionData.setData(jsonData.toString());
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(packet), baseDetectionData);

                }
            }


        }
        return null;
    }


    @Override
    public SNDevice getDevice() {
        return null;
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }


    @Override
    public void writeRaw(UUID uuid, byte[] bytes) {

    }


}
