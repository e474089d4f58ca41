package com.dortano.multicriteriasdk.msg;

import com.dortano.multicriteriasdk.protobuf.ReportProto;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.zip.CRC32;

/**
 * Command codes sit in bytes 4 and 5 of the 8-byte frame header; 65535 is what fromCode returns
 * for an unknown code.
 */
public enum ReportCommand {
    RESQ_AUTH(20001),
    RESQ_SENDDATA(20002),
    RESQ_INIT(20003),
    ECI_PUSH_DATA(30001),
    VALID_COMMAND(65535);

    private static final String TAG = "SN_ReportProtoBufLib";

    private int code;

    /**
     * @param code The code of the command
     */
    private ReportCommand(int code) {
        this.code = code;
    }

    public static byte[] buildAuthResponse(int errorCode) {
        try {
            ByteString errorData = ByteString.copyFrom("", "UTF-8");
            ReportProto.DigestDetail digestDetail = ReportProto.DigestDetail.newBuilder().setDigestType(0).build();
            Message res = ReportProto.AuthResponse.newBuilder().setDigestDetail(digestDetail).setErrorData(errorData).build();
            LogUtils.debug(TAG, "result = " + res.toByteArray());
            return wrapFrame(RESQ_AUTH, res.toByteArray(), errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回协商后的应用层密码信息
     *
     * @param encryptKey 本地加密的随即字节
     * @param errorCode  错误码
     * @return 数据包
     */
    public static byte[] buildInitResponse(byte[] encryptKey, int errorCode) {
        try {
            CRC32 crc32 = new CRC32();
            crc32.update(encryptKey);
            // The key is the CRC32 of the bytes, cast to int, so values above 0x7FFFFFFF become
            // negative.
            int key = (int) crc32.getValue();

            int randSrc = 0x1234;
            int randDist = 0x5678;

            Message res = ReportProto.InitResponse.newBuilder().setRandSrc(randSrc).setRandDist(randDist).setKey(key)
                    .setDigestDetail(ReportProto.DigestDetail.newBuilder().setDigestType(0)).build();
            return wrapFrame(RESQ_INIT, res.toByteArray(), errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the Command representing the given command.
     *
     * @param cmdCode the numeric command code
     * @return the Command
     */
    private static ReportCommand fromCode(int cmdCode) {
        for (ReportCommand sc : ReportCommand.values()) {
            if (cmdCode == sc.getCode()) {
                return sc;
            }
        }
        // Unmatched codes map to VALID_COMMAND instead of null.
        return VALID_COMMAND;
    }

    /**
     * Builds a report frame wrapping the given data.
     *
     * @param data the frame's data
     * @return the frame
     */
    public static byte[] buildReportFrame(byte[] data) {
        Message ECI_message = ReportProto.EciMessage.newBuilder().
                setHeader(ReportProto.EciHeader.newBuilder().build())
                .setData(ByteString.copyFrom(data))
                .setDestType(ReportProto.DataDestType.EDDT_manufatureSvr)
                .build();
        byte[] res = ECI_message.toByteArray();
        // The header is hand-built with the same layout as wrapFrame, using command bytes 0x75
        // 0x31 (30001, ECI_PUSH_DATA) and zero flags. The length written includes the 8 header
        // bytes.
        byte[] result = new byte[8 + res.length];
        result[0] = (byte) 0xFE;
        result[1] = (byte) 1;
        result[2] = (byte) (((result.length & 0xFFFF) >> 8));
        result[3] = (byte) ((result.length & 0xFF));
        result[4] = (byte) 0x75;
        result[5] = (byte) 0x31;
        result[6] = (byte) (0x00);
        result[7] = (byte) (0x00);
        System.arraycopy(res, 0, result, 8, res.length);
        LogUtils.debug(TAG, "result = " + result);
        return result;
    }

    /**
     * Builds a frame for the given command.
     *
     * @param code  the command
     * @param data  the frame's data
     * @param flags value written to the flags field
     * @return the frame, or null if data was null
     */
    private static byte[] wrapFrame(ReportCommand code, byte[] data, int flags) {
        int cmdCode = code.getCode();
        int len;

        if (data == null) {
            return null;
        }

        // Add 8 to the length of the data for the header bytes
        len = data.length + 8;

        // Set up the byte array
        byte[] result = new byte[len];

        // Set the Start Of Header
        result[0] = (byte) 0xFE;
        // Set the second header byte and the frame's length
        result[1] = 1;
        // The length is big-endian and includes the header, e.g. 10 data bytes give 0x00 0x12.
        // Only the low 16 bits fit.
        result[2] = (byte) ((len >> 8) & 0xFF);
        result[3] = (byte) (len & 0xFF);

        // Set the command
        result[4] = (byte) ((cmdCode >> 8) & 0xFF);
        result[5] = (byte) (cmdCode & 0xFF);

        // Set the flags
        result[6] = (byte) ((flags >> 8) & 0xFF);
        result[7] = (byte) (flags & 0xFF);

        // Set the data for the frame
        for (int i = 0; i < len - 8; ++i) {
            result[i + 8] = data[i];
        }
        return result;
    }

    /**
     * Get the numeric value of the command.
     *
     * @return the command's code
     */
    public int getCode() {
        return this.code;
    }
}
