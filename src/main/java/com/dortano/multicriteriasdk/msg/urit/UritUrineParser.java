/*
 * Reassembles a urinalysis report from BLE packets and broadcasts its strip results. Packets
 * arrive in onDataReceived and are appended to buffer; a packet starting with 0x02 begins a new
 * report, and one ending with 0x03 closes it. The closed report is hex-encoded and cut into lines
 * at every 0d0a. Each indicator is read as ASCII from fixed byte offsets in fixed lines, and the
 * line count decides which lines hold UGLU, PRO, pH and BLD. The filled IndicatorResultsInfo is
 * sent as a real-time status JSON through SnDeviceReceiver. sendData and onConnected do nothing.
 */
package com.dortano.multicriteriasdk.msg.urit;

import android.content.Context;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseDeviceHandler;
import com.dortano.multicriteriasdk.bluebooth.BleCommandHandler;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

public class UritUrineParser extends BaseDeviceHandler {
    /**
     * Bytes of the report being collected. It is reset only when a packet begins with 0x02, not
     * after a report is sent, so a later packet without that start byte is appended to the old
     * report.
     */
    byte[] buffer = new byte[0];

    public UritUrineParser(Context context, SNDevice device) {
        super(context, device);
    }


    /**
     * A line counts as empty when it has fewer than 2 bytes, or when its second and third bytes
     * are both 0x20. VC, MA, Ca and CR are set only from lines that are not empty.
     */
    private boolean isEmptyFrame(byte[] frame) {
        // 帧长度不足2字节
        if (frame.length < 2) {
            return true;  // 空帧或无效帧
        }
        // 检查第2和第3字节是否是0x20
        return frame[1] == 0x20 && frame[2] == 0x20;
    }


    /**
     * Does nothing here: this parser only receives data and never writes to the device.
     */
    @Override
    protected void sendData(Object data) {

    }

    @Override
    protected void onConnected(BleCommandHandler connection) {

    }

    @Override
    protected void onDataReceived(byte[] data) {
        // 第一字节判断
        if (data[0] == 0x02) {
            buffer = new byte[0];
        }
        buffer = HexUtils.concatBytes(buffer, data);
        // Only a packet whose last byte is 0x03 closes the report; earlier packets just accumulate
        // in buffer.
        if (data[data.length - 1] == 0x03) {
            BaseDetectionData resultCode = new BaseDetectionData();
            resultCode.setCode(ResultStatus.REALTIMESTATUS.getCode());
            resultCode.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
            DeviceDetectionData deviceData = new DeviceDetectionData();
            deviceData.setTestTime(TimeUtils.now());
            deviceData.setType(DataType.URINALYSIS.getName());
            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

            // 按 "0d0a" 拆分
            String[] strings = HexUtils.bytesToHex(buffer).toLowerCase().split("0d0a");
            if (strings.length >= 20 && !strings[2].contains("20202020")) {
                // The line count picks where UGLU, PRO, pH and BLD sit: 25 lines give index 14, 21
                // give 10 and 22 give 11. With 20 lines the index is 9, no case matches, and those
                // four indicators stay unset.
                int index = strings.length - 11;
                //WBC
                byte[] bWBC = HexUtils.hexToBytes(strings[5]);
                // Each two-character result is bytes 6 and 7 of its line read as characters, and
                // the pair "+-" is rewritten as the single sign ±. The same pattern is used for
                // UKET, BIL, UGLU, PRO, BLD and VC.
                String WBC = HexUtils.byteToChar(bWBC[6]) + "" + HexUtils.byteToChar(bWBC[7]);
                if (WBC.equals("+-")) {
                    WBC = "±";
                }
                indicatorResultsInfo.setWBC(buildResult(WBC.trim(), null));
                //UKET
                byte[] bUKET = HexUtils.hexToBytes(strings[6]);
                String UKET = HexUtils.byteToChar(bUKET[6]) + "" + HexUtils.byteToChar(bUKET[7]);
                if (UKET.equals("+-")) {
                    UKET = "±";
                }
                indicatorResultsInfo.setUKET(buildResult(UKET.trim(), null));

                //NIT
                byte[] bNIT = HexUtils.hexToBytes(strings[7]);
                // NIT takes only byte 6, so it is a single character and has no ± rewrite.
                String NIT = HexUtils.byteToChar(bNIT[6]) + "";
                indicatorResultsInfo.setNIT(buildResult(NIT.trim(), null));
                //URO
                byte[] bURO = HexUtils.hexToBytes(strings[8]);
                byte[] bUROResult = new byte[6];
                System.arraycopy(bURO, 6, bUROResult, 0, 6); // 提取第7~12字节
                // The six URO characters are trimmed first, so the checks below see the value
                // without padding.
                String URO = HexUtils.bytesToAscii(bUROResult).trim();//去空格
                // ">=" is removed and "NORMAL" in any letter case becomes "-". For example, ">=8"
                // is stored as "8".
                if (URO.contains(">=")) {
                    URO = URO.replace(">=", "");
                }
                if (URO.equalsIgnoreCase("NORMAL")) {
                    URO = "-";
                }
                indicatorResultsInfo.setURO(buildResult(URO.trim(), null));
                //BIL
                byte[] bBIL = HexUtils.hexToBytes(strings[9]);
                String BIL = HexUtils.byteToChar(bBIL[6]) + "" + HexUtils.byteToChar(bBIL[7]);
                if (BIL.equals("+-")) {
                    BIL = "±";
                }
                indicatorResultsInfo.setBIL(buildResult(BIL.trim(), null));
                //SG=strings[12]
                byte[] bSg = HexUtils.hexToBytes(strings[12]);
                byte[] sgResult = new byte[5];
                System.arraycopy(bSg, 6, sgResult, 0, 5); // 提取第7~11字节
                // SG is not trimmed until it is stored, so padding around it does not reach the
                // result.
                String sg = HexUtils.bytesToAscii(sgResult);
                indicatorResultsInfo.setSG(buildResult(sg.trim(), null));

                // The loop body ends in break, so it runs exactly once, and index does not depend
                // on i.
                for (int i = 0; i < strings.length; i++) {
                    //UGLU PRO pH BLD
                    switch (index) {
                        case 14:
                            //UGLU
                            byte[] bUGLU = HexUtils.hexToBytes(strings[10]);
                            String UGLU = HexUtils.byteToChar(bUGLU[6]) + "" + HexUtils.byteToChar(bUGLU[7]);
                            if (UGLU.equals("+-")) {
                                UGLU = "±";
                            }
                            indicatorResultsInfo.setUGLU(buildResult(UGLU.trim(), null));
                            //PRO
                            byte[] bPRO = HexUtils.hexToBytes(strings[11]);
                            String PRO = HexUtils.byteToChar(bPRO[6]) + "" + HexUtils.byteToChar(bPRO[7]);
                            if (PRO.equals("+-")) {
                                PRO = "±";
                            }
                            indicatorResultsInfo.setPRO(buildResult(PRO.trim(), null));

                            //pH
                            byte[] bpH = HexUtils.hexToBytes(strings[13]);
                            byte[] pHResult = new byte[3];
                            System.arraycopy(bpH, 6, pHResult, 0, 3); // 提取第7~9字节
                            String pH = HexUtils.bytesToAscii(pHResult);
                            indicatorResultsInfo.setpH(buildResult(pH.trim(), null));
                            //BLD
                            byte[] bBLD = HexUtils.hexToBytes(strings[14]);
                            String BLD = HexUtils.byteToChar(bBLD[6]) + "" + HexUtils.byteToChar(bBLD[7]);
                            if (BLD.equals("+-")) {
                                BLD = "±";
                            }
                            indicatorResultsInfo.setBLD(buildResult(BLD.trim(), null));
                            break;

                        case 11:
                        case 10:
                            //UGLU
                            byte[] bUGLU1 = HexUtils.hexToBytes(strings[11]);
                            String UGLU1 = HexUtils.byteToChar(bUGLU1[6]) + "" + HexUtils.byteToChar(bUGLU1[7]);
                            if (UGLU1.equals("+-")) {
                                UGLU1 = "±";
                            }
                            indicatorResultsInfo.setUGLU(buildResult(UGLU1.trim(), null));
                            //PRO
                            byte[] bPRO1 = HexUtils.hexToBytes(strings[10]);
                            String PRO1 = HexUtils.byteToChar(bPRO1[6]) + "" + HexUtils.byteToChar(bPRO1[7]);
                            if (PRO1.equals("+-")) {
                                PRO1 = "±";
                            }
                            indicatorResultsInfo.setPRO(buildResult(PRO1.trim(), null));

                            //pH
                            byte[] bpH1 = HexUtils.hexToBytes(strings[14]);
                            byte[] pHResult1 = new byte[3];
                            System.arraycopy(bpH1, 6, pHResult1, 0, 3); // 提取第7~9字节
                            String pH1 = HexUtils.bytesToAscii(pHResult1);
                            indicatorResultsInfo.setpH(buildResult(pH1.trim(), null));
                            //BLD
                            byte[] bBLD1 = HexUtils.hexToBytes(strings[13]);
                            String BLD1 = HexUtils.byteToChar(bBLD1[6]) + "" + HexUtils.byteToChar(bBLD1[7]);
                            if (BLD1.equals("+-")) {
                                BLD1 = "±";
                            }
                            indicatorResultsInfo.setBLD(buildResult(BLD1.trim(), null));
                            break;
                    }
                    // A pH value ending in "." gets a "0" added, so "6." becomes "6.0". This needs
                    // pH to have been set by one of the cases above, and is skipped otherwise.
                    if (indicatorResultsInfo.getpH() != null && indicatorResultsInfo.getpH().getValue().endsWith(".")) {
                        indicatorResultsInfo.setpH(buildResult(indicatorResultsInfo.getpH().getValue() + "0", null));
                    }
                    //VC
                    byte[] bVC = HexUtils.hexToBytes(strings[15]);
                    if (!isEmptyFrame(bVC)) {
                        String vc = HexUtils.byteToChar(bVC[6]) + "" + HexUtils.byteToChar(bVC[7]);
                        if (vc.equals("+-")) {
                            vc = "±";
                        }
                        indicatorResultsInfo.setVC(buildResult(vc.trim(), null));
                    }

                    //MA
                    byte[] bMA = HexUtils.hexToBytes(strings[16]);
                    // MA, Ca and CR each take a five-byte ASCII span at a different offset, and
                    // each value is trimmed before storing.
                    if (!isEmptyFrame(bMA)) {
                        byte[] bMAResult = new byte[5];
                        System.arraycopy(bMA, 11, bMAResult, 0, 5); // 提取第12~16字节

                        String MA = HexUtils.bytesToAscii(bMAResult);
                        indicatorResultsInfo.setMA(buildResult(MA.trim(), null));
                    }

                    //Ca
                    byte[] bCa = HexUtils.hexToBytes(strings[17]);
                    if (!isEmptyFrame(bCa)) {
                        byte[] bCaResult = new byte[5];
                        System.arraycopy(bCa, 9, bCaResult, 0, 5); // 提取第10~14字节

                        String Ca = HexUtils.bytesToAscii(bCaResult);
                        indicatorResultsInfo.setCa(buildResult(Ca.trim(), null));
                    }
                    // CR
                    byte[] bCR = HexUtils.hexToBytes(strings[18]);
                    if (!isEmptyFrame(bCR)) {
                        byte[] bCRResult = new byte[5];
                        System.arraycopy(bCR, 9, bCRResult, 0, 5); // 提取第10~14字节

                        String CR = HexUtils.bytesToAscii(bCRResult);
                        indicatorResultsInfo.setCR(buildResult(CR.trim(), null));
                    }
                    break;

                }
                deviceData.setResult(indicatorResultsInfo);
                resultCode.setData(JsonUtils.toJsonNoHtmlEscape(deviceData));
                // Only the last packet, the one ending in 0x03, is passed as raw text, not the
                // whole buffer.
                SnDeviceReceiver.sendDeviceData(context, device, HexUtils.bytesToString(data), resultCode);
            }
        }
    }
}
