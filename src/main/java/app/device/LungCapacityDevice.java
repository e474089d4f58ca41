/*
 * Talks a comma-separated text protocol with a spirometer over one BLE characteristic used for
 * both notifications and writes. parseResponse collects notified chunks in buffer until a frame is
 * whole, answers a handshake with a confirm command, and turns a measurement report into an
 * IndicatorResultsInfo that it acknowledges and broadcasts through SnDeviceReceiver. snData is
 * shared between parsing and the two command builders, so a builder may only run after a frame has
 * filled it.
 */
package app.device;

import android.text.TextUtils;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.SnDataHxJ;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleStep;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import java.util.UUID;

import com.dortano.multicriteriasdk.constants.ResultStatus;

public class LungCapacityDevice extends BaseBleConnection {

    private static final String TAG = LungCapacityDevice.class.getSimpleName();

    /**
     * Device entity from the factory; returned by getDevice and named as the sender when results
     * are broadcast.
     */
    private SNDevice device;
    /**
     * Null until the first handshake or report frame; each such frame replaces it with a new
     * object.
     */
    private SnDataHxJ snData;

    /**
     * Collects chunks across calls to parseResponse until a whole frame is present; it is cleared after each
     * handled frame.
     */
    private final StringBuffer buffer = new StringBuffer();

    /**
     * Used both to split incoming frames and to join outgoing commands.
     */
    private final String separator = ",";

    public LungCapacityDevice(BleManager host, SNDevice device) {
        super(host);
        this.device = device;
    }


    /**
     * Writes the command's bytes, in the platform default charset, to the same ffe1 characteristic
     * that delivers notifications; null or empty commands are skipped.
     */
    private void writeCommand(String cmd) {
        if (TextUtils.isEmpty(cmd)) return;
        UUID writeUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        byte[] bytes = cmd.getBytes();
        writeCharacteristicWithCallback(writeUuid, bytes, 20, new BleStep("ok"));
    }

    /**
     * Handshake reply of 21 comma-separated fields: tag, the five header values echoed from
     * snData, a fixed 1, PEF, FEV1 and FVC, three zeros, gender, age, height, weight, a zero, the
     * current time, a zero and da. Throws NullPointerException if snData is still null.
     */
    private String buildConfirmCommand() {
        LogUtils.info(TAG, "confirmCmd: ");

        StringBuilder cmd = new StringBuilder();
        cmd.append("#db_sk_b1_ip").append(separator);
        cmd.append(snData.getType()).append(separator);
        cmd.append(snData.getImei()).append(separator);
        cmd.append(snData.getProtocolVersion()).append(separator);
        cmd.append(snData.getChanneling()).append(separator);
        cmd.append(snData.getLength()).append(separator);
        cmd.append(1).append(separator);

        cmd.append(snData.getPefValue()).append(separator);
        cmd.append(snData.getFev1Value()).append(separator);
        cmd.append(snData.getFvcValue()).append(separator);

        cmd.append(0).append(separator);

        cmd.append(0).append(separator);
        cmd.append(0).append(separator);
        cmd.append(snData.getGender()).append(separator);
        cmd.append(snData.getAge()).append(separator);
        cmd.append(snData.getHeight()).append(separator);
        cmd.append(snData.getWeight()).append(separator);
        cmd.append(0).append(separator);
        cmd.append(TimeUtils.currentTime()).append(separator);
        cmd.append(0).append(separator);
        cmd.append("da");

        return cmd.toString();
    }

    /**
     * Report acknowledgement of 12 fields: tag, type, IMEI, protocol version and channeling from
     * snData, then 11 and 1, four zeros and da; the slot after channeling holds the literal 11,
     * not the device's length.
     */
    private String buildDealDataCommand() {

        LogUtils.info(TAG, "dealDataCmd: ");

        StringBuilder cmd = new StringBuilder();
        cmd.append("#db_sk_report_info_b1").append(separator);
        cmd.append(snData.getType()).append(separator);
        cmd.append(snData.getImei()).append(separator);
        cmd.append(snData.getProtocolVersion()).append(separator);
        cmd.append(snData.getChanneling()).append(separator);
        cmd.append(11).append(separator);
        cmd.append(1).append(separator);
        cmd.append(0).append(separator);
        cmd.append(0).append(separator);
        cmd.append(0).append(separator);
        cmd.append(0).append(separator);
        cmd.append("da");

        return cmd.toString();
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        // The same UUID writeCommand writes to.
        return new UUID[]{UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Returns null, not an empty array.
     */
    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void writeRaw(UUID uuid, byte[] data) {

    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {

    }

    /**
     * Each chunk is appended before any test, so a frame spread over several notifications is
     * recognised only when the whole buffer matches a branch.
     */
    @Override
    public DeviceDetectionData parseResponse(UUID uuid, byte[] cutValue) {
        String data = new String(cutValue);
        LogUtils.info(TAG, "parseData:----data-----= " + data);
        buffer.append(data);
        String dealData = buffer.toString();

        LogUtils.info(TAG, "parseData:----dealData-----= " + dealData);

        //       握手
        if (dealData.startsWith("#db_sk_b1_ip") && dealData.split(separator).length == 7) {
            // Handshake is whole at exactly seven fields, e.g. #db_sk_b1_ip,T,I,P,C,L,da; with
            // fewer, no branch matches since the tag is present, so the buffer waits for more. The
            // header goes into snData first because buildConfirmCommand reads it.
            String[] dd = dealData.split(separator);
            snData = new SnDataHxJ();
            snData.setType(dd[1]);
            snData.setImei(dd[2]);
            snData.setProtocolVersion(dd[3]);
            snData.setChanneling(dd[4]);
            snData.setLength(dd[5]);
            writeCommand(buildConfirmCommand());
            buffer.setLength(0);
        } else if (dealData.startsWith("#db_sk_report_info_b1") && dealData.split(separator).length >= 23) {
            // Report needs at least 23 fields since indices 1 to 21 are read; shorter report
            // buffers are kept. setData runs twice, so snData ends with dd[21], not dd[8].
            snData = new SnDataHxJ();
            String[] dd = dealData.split(separator);
            snData.setType(dd[1]);
            snData.setImei(dd[2]);
            snData.setProtocolVersion(dd[3]);
            snData.setChanneling(dd[4]);
            snData.setLength(dd[5]);
            snData.setSum(dd[6]);
            snData.setNum(dd[7]);
            snData.setData(dd[8]);
            snData.setGender(dd[9]);
            snData.setAge(dd[10]);
            snData.setHeight(dd[11]);
            snData.setWeight(dd[12]);
            snData.setPefValue(dd[13]);
            snData.setFev1Value(dd[14]);
            snData.setFvcValue(dd[15]);
            snData.setMef75Value(dd[16]);
            snData.setMef50Value(dd[17]);
            snData.setMef25Value(dd[18]);
            snData.setMmefValue(dd[19]);
            snData.setReserve(dd[20]);
            snData.setData(dd[21]);

            BaseDetectionData baseDetectionData = new BaseDetectionData();
            DeviceDetectionData detectionData = new DeviceDetectionData();
            IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();

            // Same header values as snData except dd[8]; measurements dd[11] to dd[21] pass
            // through createResult with a null second argument.
            resultsInfo.setType(dd[1]);
            resultsInfo.setImei(dd[2]);
            resultsInfo.setProtocolVersion(dd[3]);
            resultsInfo.setChanneling(dd[4]);
            resultsInfo.setLength(dd[5]);
            resultsInfo.setSum(dd[6]);
            resultsInfo.setNum(dd[7]);
            resultsInfo.setSex(dd[9]);
            resultsInfo.setAge(dd[10]);
            resultsInfo.setHeight(createResult(dd[11], null));
            resultsInfo.setWeight(createResult(dd[12], null));
            resultsInfo.setPEF(createResult(dd[13], null));
            resultsInfo.setFEV1(createResult(dd[14], null));
            resultsInfo.setFVC(createResult(dd[15], null));
            resultsInfo.setMEF75(createResult(dd[16], null));
            resultsInfo.setMEF50(createResult(dd[17], null));
            resultsInfo.setMEF25(createResult(dd[18], null));
            resultsInfo.setMMEF(createResult(dd[19], null));
            resultsInfo.setReserve(createResult(dd[20], null));
            resultsInfo.setDATA500(createResult(dd[21], null));

            // Built from the snData this frame just filled, and sent before the result is
            // broadcast.
            writeCommand(buildDealDataCommand());

            detectionData.setResult(resultsInfo);
            detectionData.setType("lungCapacity");

            // Posted with the REALTIMESTATUS code and message, the detection data as JSON payload,
            // and the raw frame text alongside.
            ResultStatus restatus = ResultStatus.REALTIMESTATUS;
            baseDetectionData.setCode(restatus.getCode());
            baseDetectionData.setMsg(restatus.getMsg());
            baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionData));
            // Results leave through the receiver here; parseResponse itself always returns null.
            SnDeviceReceiver.sendDeviceData(host.getContext(), device, dealData, baseDetectionData);

            buffer.setLength(0);
        } else if (!(dealData.startsWith("#db_sk_b1_ip") || dealData.startsWith("#db_sk_report_info"))) {
            // Text starting with neither tag is dropped; the test uses the shorter prefix
            // #db_sk_report_info, and a first chunk cut off inside its tag fails startsWith and is
            // dropped too.
            buffer.setLength(0);
        }

        return null;
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    /**
     * One name, the BLE name prefix; the empty-string concatenation turns a null prefix into the
     * text null.
     */
    @Override
    public String[] getCharacteristicNames() {
        return new String[]{device.getBleNamePrefix() + ""};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

}
