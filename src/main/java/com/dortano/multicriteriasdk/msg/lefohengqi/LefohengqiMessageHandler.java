/*
 * Decodes notifications from a scale on service fff0 and passes results and device states to
 * SnDeviceReceiver. parseResponse matches short replies by their hex text and sends the rest by
 * length: 11-byte frames go to parseMeasurement, 18-byte history records are decoded inline. Both
 * paths call applyWeightUnit to turn the raw weight count into the display unit plus a gram
 * figure. Commands leave as hex strings through sendCommand on fff1: the clock is set once data is
 * ready, and requestHistory and clearAllHistory send fixed commands whose answers return through
 * parseResponse. The weight, resistance and hasHistory fields carry state from one notification to
 * the next.
 */
package com.dortano.multicriteriasdk.msg.lefohengqi;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.MessageKeys;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * 体脂称
 */
public class LefohengqiMessageHandler extends BaseBleConnection {

    private SNDevice device;

    /**
     * Last non-zero raw weight count seen by parseMeasurement; a frame with header 0xCA or 0xCE
     * clears it to 0.
     */
    private double weight;
    /**
     * Last non-zero raw resistance; it starts at 0 and is reported when a frame carries zero
     * resistance.
     */
    private int resistance;
    /**
     * Starts true, so an F200 reply that comes before any record is reported as "no history" even
     * without a prior requestHistory call.
     */
    private boolean hasHistory=true;


    public LefohengqiMessageHandler(BleManager host, SNDevice device) {
        super(host);
        this.device = device;
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristic, byte[] value) {
        // Replies are matched on their hex text as a whole, so a short reply with extra bytes
        // falls through to the default branch.
        String originalData = HexUtils.bytesToHex(value);
        switch (originalData) {
            case "F100":
                // F100 is the scale's answer to the F1 time command built in setDeviceTime.
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                break;
            case "F200":
                // The "no history" message is sent only when no 18-byte history record arrived
                // since the last request; the flag is cleared on the first record and set again by
                // requestHistory.
                if(hasHistory){
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.NO_HISTORY_DATA));
                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseDetectionData);
                }
                break;
            case "F201":
                // F201 echoes the command sent by clearAllHistory.
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                break;
            case "F300":
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));
                break;
            default:
                // Headers 0xCA and 0xCE clear the stored weight, so a zero weight in such a frame
                // is dropped in parseMeasurement, while a 0xCF frame reuses the last weight; any
                // other header ends handling here.
                if (value[0] == (byte) 0xCA || value[0] == (byte) 0xCE) {
                    weight=0;
                } else if (value[0] != (byte) 0xCF) {
                    break;
                }
                // With process data turned off, only 11-byte frames whose byte 9 is 0 are passed
                // on; parseMeasurement reports those as real-time status and the others as process
                // data.
                if (value.length == 11) {
                    if(device.isOpenProcessData()) {
                        parseMeasurement(value, originalData);
                    }else if(value[9]==0){
                        parseMeasurement(value, originalData);
                    }
                }else if(value.length==18){ // 历史数据
                    // The first record clears the flag, so a later F200 reply to the same request
                    // does not also report "no history".
                    hasHistory =false;
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(ResultStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(ResultStatus.HISTORYSTATUS.getMessage());
                    DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                    deviceDetectionData.setType(DataType.HEIGHRAWEI.getName());
                    IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                    // Bytes 3 and 4 form a little-endian weight: bytes 0x8F then 0x19 give "198F",
                    // which is 6543 raw counts.
                    String weightLowHex = originalData.substring(6, 8);
                    String weightHighHex = originalData.substring(8, 10);
                    int weightInt = Integer.parseInt(weightHighHex + weightLowHex, 16);
                    byte unit = value[8];
                    applyWeightUnit(indicatorResultsInfo,weightInt, unit, value[0]);

                    // Byte 1 is taken as heart rate for every history record; measurements read it
                    // only when the flag byte allows.
                    String heartRateHex = originalData.substring(2, 4);

                    // Bytes 5, 6 and 7 form a little-endian 24-bit resistance, joined high to low
                    // before parsing.
                    String resistanceLowHex = originalData.substring(10, 12);
                    String resistanceMidHex = originalData.substring(12, 14);
                    String resistanceHighHex = originalData.substring(14, 16);
                    int resistances = Integer.parseInt(resistanceHighHex + resistanceMidHex + resistanceLowHex, 16);
                    indicatorResultsInfo.setP(createResult(Integer.parseInt(heartRateHex, 16) + "", null));
                    indicatorResultsInfo.setResistance(createResult(resistances + "", null));

                    // The year sits in bytes 11 and 12 in big-endian order, unlike weight and
                    // resistance; bytes 13 to 17 give month, day, hour, minute and second.
                    String year = originalData.substring(22, 26);
                    int y = Integer.parseInt(year, 16);
                    int month = value[13] & 0xff;
                    int day = value[14] & 0xff;
                    int hour = value[15] & 0xff;
                    int minute = value[16] & 0xff;
                    int second = value[17] & 0xff;
                    deviceDetectionData.setTestTime(TimeUtils.formatDateTime(y, month, day, hour, minute, second));
                    deviceDetectionData.setResult(indicatorResultsInfo);
                    baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                    SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, originalData, baseDetectionData);
                }
                break;
        }
        return null;
    }

    @Override
    public void sendCommand(Object cmd) throws EasyBleException {
        // The command's toString must be a hex string; its bytes are written to characteristic
        // fff1, and write failures reach the caller as EasyBleException.
        byte[] msgBytes = HexUtils.hexToBytes(cmd.toString());
        this.writeCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), msgBytes);
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return new UUID[0];
    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public SNDevice getDevice() {
        return this.device;
    }

    @Override
    public void writeRaw(UUID service, byte[] data) {

    }

    @Override
    public void setDeviceTime(long time) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(time));
            // Produces "F1", a four-digit hex year, then two hex digits each for month, day, hour,
            // minute and second; Calendar months count from 0, hence the +1, and hour 14 becomes
            // "0E" after upper-casing.
            String timeCmdStr = "F1" + String.format("%04x", c.get(Calendar.YEAR)) +
                    String.format("%02x", (c.get(Calendar.MONTH) + 1)) +
                    String.format("%02x", (c.get(Calendar.DAY_OF_MONTH))) +
                    String.format("%02x", (c.get(Calendar.HOUR_OF_DAY))) +
                    String.format("%02x", (c.get(Calendar.MINUTE))) +
                    String.format("%02x", (c.get(Calendar.SECOND)));
            sendCommand(timeCmdStr.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllHistory() {
        try {
            sendCommand("F201");
        } catch (EasyBleException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestHistory(String kind) {
        // The flag is set before the command goes out, so a record or F200 reply that arrives
        // quickly is judged against this request; kind is not used.
        hasHistory=true;
        try {
            sendCommand("F200");
        } catch (EasyBleException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDataReady() {
        // The scale's clock is set to the phone's current time as soon as the connection is ready
        // for data.
        setDeviceTime(System.currentTimeMillis());
    }

    private void parseMeasurement(byte[] value, String originalData) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        // Byte 9 equal to 0 marks a real-time result; any other value marks process data while the
        // scale is still measuring.
        if (value[9] == 0x00) {
            baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMessage());
        } else {
            baseDetectionData.setCode(ResultStatus.PROCESSDATA.getCode());
            baseDetectionData.setMsg(ResultStatus.PROCESSDATA.getMessage());
        }
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        deviceDetectionData.setTestTime(TimeUtils.currentDateTime());
        String heartRateHex = originalData.substring(2, 4);
        // toBinaryString drops leading zeros, so the prefix test looks at the highest set bit of
        // byte 2 and the bit after it: 0xC0 gives "11000000" and reads heart rate, 0x80 gives
        // "10000000" and reports heart rate testing, 0x00 gives "0" and does neither.
        String cmdType = originalData.substring(4, 6);
        int cmdInt = Integer.parseInt(cmdType, 16);
        String cmdTypeBinaryString = Integer.toBinaryString(cmdInt);
        int heartRate =0;
        if(cmdTypeBinaryString.startsWith("10")){
            SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(),device,new DeviceDetectionState(DeviceDetectionState.StateCode.TESTING_HEART_RATE));
        }else if(cmdTypeBinaryString.startsWith("11")){
            heartRate = Integer.parseInt(heartRateHex, 16);
        }
        String weightLowHex = originalData.substring(6, 8);
        String weightHighHex = originalData.substring(8, 10);
        String weightHex = weightHighHex+weightLowHex;
        // A non-zero weight replaces the stored one; a zero weight reuses the stored value, and
        // when none is stored the frame is dropped before anything is sent.
        double rawWeight = Integer.parseInt(weightHex, 16);
        if(rawWeight != 0){
            weight = rawWeight;
        }else if(weight==0){
            return;
        }
        indicatorResultsInfo.setP(createResult(heartRate + "", null));
        byte unit = value[8];
        applyWeightUnit(indicatorResultsInfo,weight, unit, value[0]);
        String resistanceLowHex = originalData.substring(10, 12);
        String resistanceMidHex = originalData.substring(12, 14);
        String resistanceHighHex = originalData.substring(14, 16);
        String resistanceHex = resistanceHighHex+resistanceMidHex+resistanceLowHex;
        // Resistance follows the same rule as weight, but a zero never stops the frame; it only
        // falls back to the stored value, 0 at first.
        int rawResistance = Integer.parseInt(resistanceHex, 16);
        if(rawResistance !=0){
            resistance=rawResistance;
        }
        indicatorResultsInfo.setResistance(createResult(resistance+"", null));
        deviceDetectionData.setResult(indicatorResultsInfo);
        deviceDetectionData.setType(DataType.HEIGHRAWEI.getName());
        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
        SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, originalData, baseDetectionData);
    }

    /**
     * weightInt is the raw count. For most units it is treated as hundredths of a kg: 6543 gives
     * 65.43 kg, 130.86 jin, or 65.4 kg times 2.20462262185, rounded down to 144.1 lb. In setScale,
     * HALF_UP rounds half up and DOWN truncates.
     */
    private void applyWeightUnit(IndicatorResultsInfo indicatorResultsInfo,double weightInt,byte unitByte,byte header) {
        // The default case keeps this one-decimal form of the raw count with the unit "g".
        String weightStr = String.format("%.1f", weightInt) + "";
        String unitStr = "";
        switch (unitByte) {
            case 0x00://Kg
                weightStr = new BigDecimal(String.valueOf(weightInt * 0.01)).setScale(2, RoundingMode.HALF_UP) + "";
                unitStr = "kg";
                break;
            case 0x01://Lb
                BigDecimal weightIntFF = new BigDecimal(String.valueOf(weightInt * 0.01)).setScale(1, RoundingMode.HALF_UP);
                BigDecimal weightIntLb = new BigDecimal(String.valueOf(weightIntFF.doubleValue() * 2.20462262185)).setScale(1, RoundingMode.DOWN);
                weightStr = weightIntLb + "";
                unitStr = "lb";
                break;
            case 0x02://(st:lb)
                BigDecimal weightIntSt = new BigDecimal(String.valueOf(weightInt * 0.01)).setScale(1, RoundingMode.HALF_UP);
                BigDecimal weightIntStLb = new BigDecimal(String.valueOf(weightIntSt.doubleValue() * 2.20462262185)).setScale(1, RoundingMode.DOWN);
                // The pound value is split into whole stones and leftover pounds: 144.1 lb gives
                // 10 stones and 4.1 lb, shown as "10:4.1".
                BigDecimal[] bigDecimals = weightIntStLb.divideAndRemainder(new BigDecimal(14));
                int stInt = (int) (weightIntStLb.doubleValue() / 14);
                BigDecimal weightIntStLbSm = new BigDecimal(bigDecimals[1].doubleValue()).setScale(1, RoundingMode.HALF_UP);
                weightStr = stInt + ":" + weightIntStLbSm.doubleValue();
                unitStr = "st:lb";
                break;
            case 0x03://斤
                weightStr = new BigDecimal(String.valueOf(weightInt * 0.01 * 2)).setScale(2, RoundingMode.HALF_UP) + "";
                unitStr = "斤";
                break;
            case 0x04://g
                // Grams use the raw count unchanged, printed without decimals.
                weightStr = String.format("%.0f", weightInt) + "";
                unitStr = "g";
                break;
            case 0x05://(lb:oz)
                // The raw count is divided by 28.34952 to get ounces, scaled by 1/16 to pounds,
                // and the fraction is turned back into ounces: 1000 gives 35.3 oz, 2.20625 lb,
                // shown as 2 and about 3.3.
                BigDecimal weightIntLbOz = new BigDecimal(String.valueOf(weightInt / 28.34952)).setScale(1, RoundingMode.HALF_UP);
                String[] lbOzParts = String.valueOf(weightIntLbOz.multiply(new BigDecimal(0.0625))).split("\\.");
                weightStr = lbOzParts[0] + ":" + (Double.parseDouble("0." + lbOzParts[1]) * 16);
                unitStr = "lb:oz";
                break;
            case 0x06://oz
                // Ounces are 0.03527 times the raw count, rounded to one decimal.
                weightStr = new BigDecimal(String.valueOf(0.03527 * weightInt) + "").setScale(1, RoundingMode.HALF_UP) + "";
                unitStr = "oz";
                break;
            case 0x07://ml(water)
                weightStr = String.format("%.0f", weightInt) + "";
                unitStr = "ml(water)";
                break;
            case 0x08://ml(milk)
                // Milk volume is the raw count divided by 1.03, rounded to a whole number.
                weightStr = new BigDecimal(String.valueOf(weightInt / 1.03) + "").setScale(0, RoundingMode.HALF_UP) + "";
                unitStr = "ml(milk)";
                break;
            case 0x09://fl oz(water)
                // Multiplying by 10000 and then dividing by it cancel out, so the result is the
                // raw count times 0.035273962, rounded to one decimal.
                double m = weightInt * 10000;
                double oz = m * 0.035273962/10000;
                weightStr = new BigDecimal(String.valueOf(oz+ "")).setScale(1, RoundingMode.HALF_UP) + "";
                unitStr = "fl oz(water)";
                break;
            case 0x0A://fl oz(milk)
                // weightInt is a double, so no integer division happens here: 1000 gives 342.50,
                // then 34.25, rounded up to 34.3.
                double floz = 22446 * weightInt / 65536;
                weightStr = new BigDecimal(String.valueOf(floz / 10+ "")).setScale(1, RoundingMode.HALF_UP) + "";
                unitStr = "fl oz(milk)";
                break;
            case 0x0B://(st)英石
                BigDecimal weightIntShi = new BigDecimal(String.valueOf(weightInt * 0.01)).setScale(1, RoundingMode.HALF_UP);
                // Kilograms to one decimal times 0.157473, cut to two places: 6543 gives 65.4 kg
                // and 10.29 st.
                weightStr = new BigDecimal(weightIntShi.doubleValue() * 0.157473).setScale(2, RoundingMode.DOWN) + "";
                unitStr = "st";
                break;
            default:
                unitStr = "g";
                break;
        }
        // The gram figure uses the header's scale: header 0xCA keeps the raw count, the others
        // multiply by 10, so a 0xCF frame with 6543 gives "65430.0" g.
        indicatorResultsInfo.setWeightG(createResult(String.format("%.1f", unitFactor(header)*weightInt),"g"));
        indicatorResultsInfo.setWeight(createResult(weightStr, unitStr));
    }

    private double unitFactor(byte header) {
        switch (header){
            case (byte)0xCA:
                return 1;
            case (byte)0xCE:
            case (byte)0xCF:
            default:
                return 10;
        }
    }
}
