/*
 * Decodes a urinalysis analyser's BLE notifications into indicator results. When data is ready, it
 * writes a fixed frame to the ffe1 characteristic. parseResponse broadcasts a start-of-test status
 * for the echo frame. For a result frame, it unpacks three 16-bit words of 3-bit codes, maps each
 * code through a level table, and sends the JSON-encoded result through SnDeviceReceiver. It
 * returns null in every case, so callers get results only from those broadcasts.
 */
package com.dortano.multicriteriasdk.msg.emp;

import com.dortano.multicriteriasdk.constants.ResultStatus;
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

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

class UrinalysisDecoder extends BaseBleConnection {
    private final static String TAG = UrinalysisDecoder.class.getSimpleName();
    private SNDevice device;
    private final StringBuffer textBuffer = new StringBuffer();
    /**
     * Level tables are indexed by the 3-bit codes unpacked in parseResponse. levelOf turns a code
     * past a table's end into null, so nit, for example, gives a label only for codes 0 and 1.
     */
    private final String[] wbc = new String[]{"-", "±", "+1", "+2", "+3"};
    private final String[] nit = new String[]{"-", "+"};
    private final String[] uro = new String[]{"-", "+1", "+2", "+3"};
    private final String[] pro = new String[]{"-", "±", "+1", "+2", "+3", "+4"};
    private final String[] ph = new String[]{"5.0", "6.0", "6.5", "7", "7.5", "8", "8.5"};
    private final String[] bld = new String[]{"-", "±", "+1", "+2", "+3"};
    private final String[] sg = new String[]{"1.000", "1.005", "1.010", "1.015", "1.020", "1.025", "1.030"};
    private final String[] ket = new String[]{"-", "±", "+1", "+2", "+3", "+4"};
    private final String[] bil = new String[]{"-", "+1", "+2", "+3"};
    private final String[] glu = new String[]{"-", "±", "+1", "+2", "+3", "+4"};
    private final String[] vc = new String[]{"-", "±", "+1", "+2", "+3",};

    /**
     * The BleManager goes to the base class as host. snDevice supplies the name prefix and is the
     * device named in every broadcast.
     */
    public UrinalysisDecoder(BleManager device, SNDevice snDevice) {
        super(device);

        this.device = snDevice;
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {
        // Any command is answered with the same fixed frame that parseResponse treats as the
        // start-of-test echo.
        writeCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes("938e0500080b0018"));
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristic is used, so results arrive only as notifications on ffe1.
        return null;
    }

    @Override
    public String[] getCharacteristicNames() {
        // Concatenating with an empty string turns the name prefix into a String, which is the
        // text null when the prefix is null.
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }


    @Override
    protected void onDataReady() {

        // Written once the connection reports that data is ready. It is a different frame from the
        // one sendCommand writes.
        writeCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes("938e06000813000b2c"));
    }

    @Override
    public void writeRaw(UUID characteristicUuid, byte[] raw) {

    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] response) {
        if ("938e0500080b0018".equalsIgnoreCase(HexUtils.bytesToHex(response))) {
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_START_TEST));
        } else if (response.length >= 19 && response[5] == 0x04) {
            // Bytes 6 to 18 are read as big-endian 16-bit chars, ByteBuffer's default order. The
            // 13 bytes give six chars and the odd last byte is dropped, so chars 3, 4 and 5 hold
            // bytes 12 to 17.
            CharBuffer charBuffer = ByteBuffer.wrap(Arrays.copyOfRange(response, 6, 19)).asCharBuffer();
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
            deviceDetectionData.setTestTime(TimeUtils.currentTime());
            IndicatorResultsInfo appData = new IndicatorResultsInfo();
            long dec;
            // each 16-bit word packs several 3-bit indicator levels
            for (int i = 3; i < charBuffer.limit(); i++) {
                char mychar = charBuffer.charAt(i);
                // toBinaryString drops leading zeros, and Long.parseLong reads the digits as a
                // decimal number. %016d then pads them back to exactly 16 characters, where
                // position 0 is bit 15 and position 15 is bit 0.
                String binaryString = Integer.toBinaryString(mychar);
                String result = String.format(Locale.ENGLISH, "%016d", Long.parseLong(binaryString));
                switch (i) {
                    case 3:
                        // Positions 2 to 4 are bits 13 to 11. For the word 0x0800 they read 001,
                        // which is 1 and maps to ±.
                        dec = Long.parseLong(result.substring(2, 5), 2);
                        appData.setWBC(createResult(levelOf(wbc, (int) dec), null));
                        break;
                    case 4:
                        // This word holds five fields counted from the low end: NIT in bits 2-0,
                        // then URO, PRO and pH, with BLD in bits 14-12. Bit 15 is not read.
                        int s = (int) Long.parseLong(result.substring(13, 16), 2);
                        appData.setNIT(createResult(levelOf(nit, s), null));
                        s = (int) Long.parseLong(result.substring(10, 13), 2);
                        appData.setURO(createResult(levelOf(uro, s), null));
                        s = (int) Long.parseLong(result.substring(7, 10), 2);
                        appData.setPRO(createResult(levelOf(pro, s), null));
                        s = (int) Long.parseLong(result.substring(4, 7), 2);
                        appData.setpH(createResult(levelOf(ph, s), null));
                        s = (int) Long.parseLong(result.substring(1, 4), 2);
                        appData.setBLD(createResult(levelOf(bld, s), null));
                        break;
                    case 5:
                        // Same 3-bit layout as the previous word, running from VC in bits 14-12
                        // down to SG in bits 2-0.
                        int s1 = (int) Long.parseLong(result.substring(1, 4), 2);
                        int s2 = (int) Long.parseLong(result.substring(4, 7), 2);
                        int s3 = (int) Long.parseLong(result.substring(7, 10), 2);
                        int s4 = (int) Long.parseLong(result.substring(10, 13), 2);
                        int s5 = (int) Long.parseLong(result.substring(13, 16), 2);
                        appData.setVC(createResult(levelOf(vc, s1), null));
                        appData.setUGLU(createResult(levelOf(glu, s2), null));
                        appData.setBIL(createResult(levelOf(bil, s3), null));
                        appData.setUKET(createResult(levelOf(ket, s4), null));
                        appData.setSG(createResult(levelOf(sg, s5), null));
                        break;
                    default:
                        break;
                }
            }
            deviceDetectionData.setResult(appData);
            // The result goes out as a real-time record whose data field is the JSON of
            // deviceDetectionData, with the raw frame's hex sent alongside it.
            deviceDetectionData.setType(DataType.URINALYSIS.getName());
            baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
            SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, HexUtils.bytesToHex(response), baseDetectionData);
        }


        // Nothing is returned to the caller; the start status and the results leave only through
        // the SnDeviceReceiver broadcasts above.
        return null;
    }

    /**
     * Returns the label at index, or null for a negative index or one at or past the table's
     * length.
     */
    private static String levelOf(String[] levels, int index) {
        return index >= 0 && index < levels.length ? levels[index] : null;
    }
}
