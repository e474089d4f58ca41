/*
 * Drives an HbA1c meter over BLE. Notification bytes are rebuilt into frames, and each frame is
 * dispatched on its command byte at payload index 3. Results, serial number, time-set replies and
 * version text are reported through SnDeviceReceiver. The meter also takes a file in 128-byte
 * packets: startUpgrade sends a header, then each packet request from the device makes onFrame
 * send the next chunk and restart a two-second timer. A success, fail or stop reply, or the timer
 * running out, resets the upload. The fields offset, packetIndex, packetCount, state and
 * timeoutTimer are shared between these steps, and timeoutTimer exists only once startUpgrade has
 * sent the header.
 */
package com.dortano.multicriteriasdk.msg.hba1c;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.SnSdk;

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import com.dortano.multicriteriasdk.constants.MessageKeys;

/**
 * Notifications and all writes use characteristic ffb2 inside service ffb0.
 */
public class PchFileProtocol extends BaseBleConnection {
    private static final String TAG = PchFileProtocol.class.getSimpleName();
    private SNDevice device;
    FrameParser streamParser;
    private File file;
    /**
     * Byte position in the file of the next chunk. It grows by 128 per packet sent and returns to
     * 0 when an upload succeeds, fails, stops or times out.
     */
    private int offset=0;
    /**
     * Number of the next packet, starting at 1. It is sent as a four-hex-digit prefix of each
     * chunk and shown in progress as packetIndex/packetCount.
     */
    private int packetIndex = 1;
    /**
     * Set in sendFileHeader as length/128 + 1, e.g. a 300-byte file gives 2 + 1 = 3.
     */
    private int packetCount;
    /**
     * Hex of payload bytes 11 and 12 that marks a command-4 frame as a measurement result.
     */
    private final String cmdResult = "0113";
    /**
     * Hex of payload bytes 4 to 6 in a 0xCF frame when the device asks for the next packet. It is
     * matched exactly, while the three end markers below are matched by prefix, so their third
     * byte is not checked.
     */
    private final String cmdDataPacket = "030201";
    private final String cmdUploadSuccess = "0701";
    private final String cmdUploadFail = "0702";
    private final String cmdUploadStop = "07FF";
    /**
     * Two-second upload watchdog. It is created in sendFileHeader and restarted after each packet
     * is sent.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Upload progress state. It is created when the header is sent and again when packet 1 is
     * requested, then re-sent with every packet.
     */
    DeviceDetectionState state;

    public PchFileProtocol(BleManager host, @NonNull SNDevice device) {
        super(host);
        this.device = device;
        streamParser = new FrameParser(this);
    }

    /**
     * Sends one 128-byte slice of the file starting at offset, prefixed by the four-hex-digit
     * packet index packetIndexHex. Any read or write error is only logged, so the device sees no
     * packet and the timer decides the outcome.
     */
    private void sendChunk(SNDevice device, int offset, String packetIndexHex) {
        FileInputStream fis = null;
        ByteArrayOutputStream chunk = null;
        try {
            // The file is reopened on each call and the first offset bytes are skipped, so no
            // stream is kept open between packets.
            fis = new FileInputStream(file);
            chunk = new ByteArrayOutputStream();
            byte[] buffer = new byte[128]; // 假设这是每次写入的数据大小
            LogUtils.info(TAG, "data=== " + "跳过字节" + offset);
            fis.skip(offset); // 跳过字节
            int bytesRead;
            // A single read of up to 128 bytes, so the last packet can be shorter. At or past the
            // end of the file, read returns -1 and the write below throws.
            bytesRead = fis.read(buffer);
            chunk.write(buffer, 0, bytesRead);
            chunk.close();
            fis.close();

            // The data field is the four-digit packet index followed by the chunk bytes as hex,
            // e.g. 0003 then the chunk. It goes into a CF02 frame built by buildPacket with the
            // machine code.
            String datahex = packetIndexHex + HexUtils.toHexString(chunk.toByteArray());
            String sndhex = buildPacket(device.getMachineCode(), "CF02", datahex);
            // Written without response on the same characteristic that carries the device's
            // notifications.
            writeCharacteristicNoResponse(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes(sndhex), false);
        } catch (Exception e) {
            LogUtils.info(TAG, "send data=== " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }


    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }


    @Override
    protected void onDataReady() {
        // Asks for a larger MTU first, then sends a fixed command one second later on an IO
        // thread, so the command follows the MTU request.
        requestMtu();
        Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        sendCommand("534E06002907000036");
                    }
                });
    }

    @Override
    public DeviceDetectionData parseResponse(UUID characteristic, byte[] value) {
        // Bytes are fed one by one because a frame can span several notifications; complete frames
        // come back through onFrame.
        for (int i = 0; i < value.length; i++) {
            streamParser.feed(value[i]);
        }
        return null;
    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        String datahex = HexUtils.toHexString(payload);
        // Payload bytes 1 and 2 as hex are compared with the machine code. A mismatch or an empty
        // machine code reports a device type error, but the frame is still handled below.
        String deviceType = datahex.substring(2, 6);
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(deviceType)) {
            LogUtils.debug("（" + datahex + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR));

        }
        // Command byte: 0xCF is the upload handshake, 7 the serial number, 6 the time-set reply, 4
        // a measurement and 0xF9 version text. Any other value is ignored.
        switch (payload[3]) {
            case (byte) 0xCF:
                try {
                    // Payload bytes 4 to 6 select the upload step.
                    String hex = HexUtils.toHexString(Arrays.copyOfRange(payload,4,7));
                     if (hex.equals(cmdDataPacket)) {
                         LogUtils.info(TAG, "PchDeviceBean:==" + packetIndex+"/"+packetCount + "包");
                         // The first request gets a fresh DEVICEINFO_UP state, and later packets
                         // reuse it.
                         if (packetIndex == 1){
                             state = new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_UP);
                         }
                         // Progress is written on the enum constant itself, so every state holding
                         // DEVICEINFO_UP shares it, e.g. 3/10 while packet 3 of 10 goes out.
                         DeviceDetectionState.StateCode.DEVICEINFO_UP.progress=packetIndex+"/"+packetCount;
                         SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, state);
                         String packetIndexHex = HexUtils.intToHex(packetIndex);
                         // The index is left-padded with zeros to four hex digits, e.g. 1 becomes
                         // 0001 and 0x1A2 becomes 01A2.
                         if (packetIndexHex.length() == 4) {

                         } else if (packetIndexHex.length() < 4) {
                             StringBuffer padding = new StringBuffer();
                             for (int i = 0; i < 4 - packetIndexHex.length(); i++) {
                                 padding.append("0");
                             }
                             packetIndexHex = padding.append(packetIndexHex).toString();
                         } else {
                             packetIndexHex = null;
                         }
                         sendChunk(device, offset, packetIndexHex);
                         // Index and offset advance only after the send, so the next request gets
                         // the following 128 bytes.
                         packetIndex = packetIndex + 1;
                         offset = offset + 128;
                         // Cancel then start restarts the two-second window. If the next request
                         // does not arrive in time, onFinish reports the upload as failed.
                         timeoutTimer.cancel();
                         timeoutTimer.start();
                    } else if (hex.startsWith(cmdUploadSuccess)) {
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_UPSUCCESS));
                        packetIndex = 1;
                        offset = 0;
                        timeoutTimer.cancel();
                    } else if (hex.startsWith(cmdUploadFail)) {
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_UPFAIL));
                         packetIndex = 1;
                         offset = 0;
                         timeoutTimer.cancel();
                    } else if (hex.startsWith(cmdUploadStop)){
                          SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_STOP_UP));
                          packetIndex = 1;
                          offset = 0;
                          timeoutTimer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.info(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case (byte) 7:
                try {
                        // Eleven bytes from payload index 4 form the serial number, which is
                        // trimmed of surrounding whitespace.
                        byte[] sn = new byte[11];
                        System.arraycopy(payload, 4, sn, 0, 11);
                        device.setSn(HexUtils.bytesToString(sn).trim());
                        // Every serial number reply is followed by setting the device clock to the
                        // phone's current time.
                        setDeviceTime(System.currentTimeMillis());
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_SN));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.info(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case (byte) 6:
                try {
                    // Payload byte 11 gives the time-set outcome: 1 reports success, 0 failure,
                    // and any other value reports nothing.
                    byte isSuccess = payload[11];
                    if (isSuccess == 0x01) {
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                    } else if (isSuccess == 0x00) {
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.info(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case (byte) 4:
                try {
                    // Only frames whose bytes 11 and 12 read 0113 are parsed as results; other
                    // command-4 frames are dropped.
                    String s = HexUtils.toHexString(Arrays.copyOfRange(payload, 11, 13));
                    if (s.equals(cmdResult)) {
                       parseResult(payload,rawFrame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.info(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case (byte) 0xF9:
                try {
                     BaseDetectionData baseDetectionData = new BaseDetectionData();
                     baseDetectionData.setCode(ResultStatus.VERSION.getCode());
                     baseDetectionData.setMsg(ResultStatus.VERSION.getMsg());
                    // Payload byte 0, read unsigned, minus 4 gives the text length, e.g. 0x0A
                    // copies the 6 bytes at indexes 4 to 9. The text is sent with no raw frame.
                    byte[] v = new byte[(payload[0]&0xFF) - 4];
                    System.arraycopy(payload, 4, v, 0, v.length);
                    String hex = HexUtils.bytesToString(v);
                    baseDetectionData.setData(hex);
                    SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, null, baseDetectionData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.info(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
        }
    }

    /**
     * Handles a stored measurement: time from bytes 4 to 9, value from bytes 13 and 14, status
     * from bytes 15 to 18. It emits HbA1c JSON together with the raw frame hex.
     */
    private void parseResult(byte[] bytes, byte[] raw) {
        byte[] date = Arrays.copyOfRange(bytes, 4, 10);
        byte[] rawValue = Arrays.copyOfRange(bytes, 13, 15);
        String rawValueHex = HexUtils.toHexString(rawValue);
        byte[] dataState = Arrays.copyOfRange(bytes, 15, 19);
        // The high nibble of the first status byte is the test type passed to formatValue and the
        // low nibble is the sample code, e.g. 0x21 gives type 2 and sample code 1.
        int testType = (dataState[0] & 0xf0) >> 4;
        int sampleCode = dataState[0] & 0xf;
        // The second status byte is turned into an int through its binary string. A value of 8
        // means the percent unit; any other value means mmol/mol.
        int unitCode = Integer.parseInt(HexUtils.byteToBinary(dataState[1]), 2);
        String result;
        // 0000 and FFFF are not decoded; they become the ZERO_RESULT and MAX_RESULT message
        // strings.
        if ("0000".equals(rawValueHex)) {
            result = SnSdk.getStringResource(MessageKeys.MessageKey.ZERO_RESULT);
        } else if ("FFFF".equals(rawValueHex)) {
            result = SnSdk.getStringResource(MessageKeys.MessageKey.MAX_RESULT);
        } else {
            // Any other value passes both bytes unsigned, plus the test type, to formatValue, then
            // goes through toFloatSafe to a string.
            result = String.valueOf(FormatUtils.toFloatSafe(FrameParser.formatValue(rawValue[0] & 0xFF, rawValue[1] & 0xFF, testType)));
        }
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
        DeviceDetectionData detectionDataResultsBean = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResultsBean = new IndicatorResultsInfo();
        detectionDataResultsBean.setType(DataType.HBA1C.getName());
        detectionDataResultsBean.setTestTime(TimeUtils.parseTimeBytes(date));
        if (unitCode==8){
            indicatorResultsBean.setHbA1c(createResult(result,"%"));
        }else {
            indicatorResultsBean.setHbA1c(createResult(result,"mmol/mol"));
        }
        // Sample code 0 maps to type 0007, codes 1 and 2 to 0008 and code 3 to 0009. Any other
        // code leaves the sample type unset.
        switch (sampleCode){
            case 0:
                detectionDataResultsBean.setSampleType(new SampleType("0007").getCode());
                break;
            case 1:
            case 2:
                detectionDataResultsBean.setSampleType(new SampleType("0008").getCode());
                break;
            case 3:
                detectionDataResultsBean.setSampleType(new SampleType("0009").getCode());
                break;
        }
        detectionDataResultsBean.setResult(indicatorResultsBean);
        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(detectionDataResultsBean));
        SnDeviceReceiver.sendDeviceData(SnSdk.getAppContext(), device, HexUtils.toHexString(raw), baseDetectionData);
    }

    /**
     * Does nothing. Writes go through sendCommand, sendChunk and sendFileHeader instead.
     */
    @Override
    public void writeRaw(UUID characteristic, byte[] value) {
    }

    @Override
    public String[] getCharacteristicNames() {
        return new String[]{"" + device.getBleNamePrefix()};
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics; data arrives by notification on ffb2.
        return null;
    }

    @Override
    public void sendCommand(Object command) {
        // Commands are hex strings converted to bytes and written with response, unlike the
        // no-response upload writes.
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes(command.toString()));
    }

    @Override
    public void stopUpgrade() {
        // Only the fixed command is sent here. Offset, packetIndex and the timer stay as they are
        // until a device reply or the timer resets them.
        sendCommand("534E050029CF0502");
    }

    @Override
    public void setDeviceTime(long time) {
        // Two digits each for year, month, day, hour, minute and second give a 12-character data
        // field for a command-06 frame. Its reply is handled in onFrame's case 6.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        sendCommand(buildPacket(device.getMachineCode(), "06", sdf.format(time)));
    }

    @Override
    public void startUpgrade(File firmwareFile) {
        // A null or missing file is ignored and no status is sent.
        if (firmwareFile == null || !firmwareFile.exists()) return;
        this.file = firmwareFile;
        //写入消息头
        sendFileHeader();
    }

    private void sendFileHeader() {
        String head = "534E";
        StringBuffer body = new StringBuffer();

        body.append("00");
        // The file length is sent as eight hex digits, left-padded with zeros.
        String lengthHex = HexUtils.intToHex((int) file.length());

        packetCount = (int) file.length() / 128 + 1;

        StringBuffer lengthPadding = new StringBuffer();
        for (int i = 0; i < 8 - lengthHex.length(); i++) {
            lengthPadding.append("0");
        }
        body.append(lengthPadding.append(lengthHex).toString());

        body.append("3B");//写固定命令

        // Chunk size 128 is sent as four hex digits, matching the buffer in sendChunk.
        String chunkSizeHex = HexUtils.intToHex(128);
        StringBuffer chunkSizePadding = new StringBuffer();
        for (int i = 0; i < 4 - chunkSizeHex.length(); i++) {
            chunkSizePadding.append("0");
        }
        body.append(chunkSizePadding.append(chunkSizeHex).toString());
        //写入文件名
        String nameHex = HexUtils.toHexString(file.getName().getBytes());//文件名
        StringBuffer paddedName = new StringBuffer();
        paddedName.append(nameHex);
        for (int i = 0; i < 64 - nameHex.length(); i++) {
            paddedName.append("0");
        }
        String dataHex = body.append(paddedName.toString()).toString();

        // The frame is 534E, a length, 0029, CF01, the data and one checksum byte. The length
        // counts 0029CF01, the data and the checksum, e.g. a name of up to 32 bytes makes a
        // 40-byte data field, so the length is 4 + 40 + 1 = 45.
        StringBuffer frame = new StringBuffer().append(head)
                .append(HexUtils.intToHex(HexUtils.hexToBytes("0029CF01" + dataHex + "00").length))
                .append("0029").append("CF01").append(dataHex);
        // The sum covers the length field, 0029CF01 and the data but not the 534E head, and the
        // bytes are added as signed Java bytes.
        byte[] checkBytes = HexUtils.hexToBytes(HexUtils.intToHex(HexUtils.hexToBytes("0029CF01" + dataHex + "00").length) + "0029CF01" + dataHex);
        int total = 0;
        for (byte aByte : checkBytes) {
            total = total + aByte;
        }
        // 校验位：累加和的最低字节
        String checksumHex = HexUtils.intToHex(total);
        String result = frame.append(checksumHex.substring(checksumHex.length() - 2)).toString();

        writeCharacteristicNoResponse(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes(result), false);
        // The watchdog is only created here and starts when the first packet is sent, so no
        // timeout runs while waiting for the device's first request.
        createTimer();
        state = new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_UP);
        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, state);
    }

    private void createTimer() {
        // Runs for 2000 ms; the one-second ticks do nothing.
        timeoutTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Expiry resets the upload to packet 1 at offset 0 and reports failure, the same
                // reset a device fail reply causes.
                packetIndex = 1;
                offset = 0;
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_UPFAIL));
            }
        };
    }

    @Override
    public void requestVersionInfo() {
        // Version text sent by the device is handled in onFrame's 0xF9 case.
        sendCommand("534E070029F9950A00C8");
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

}
