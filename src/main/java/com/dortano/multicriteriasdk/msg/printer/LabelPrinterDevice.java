/*
 * Drives a Bluetooth label printer. It turns patient test results or QR code data into label
 * commands and sends each finished label to the device. It reports the print outcome and the
 * connection state to the app through SnDeviceReceiver. sendData clears the shared patient and
 * qrInfo fields and then routes the input. printAll lays out header, result rows and footer, and
 * starts a fresh label whenever a page fills. Every label is turned into bytes, Base64-encoded,
 * decoded again by sendBase64, and split by sendInChunks into 1024-byte writes on the connection
 * stored by onConnected.
 */
package com.dortano.multicriteriasdk.msg.printer;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.gprinter.command.ByteVectors;
import com.gprinter.command.LabelCommand;
import com.gprinter.command.LabelCommand.Direction;
import com.gprinter.command.LabelCommand.DrawerPin;
import com.gprinter.command.LabelCommand.ErrorCorrection;
import com.gprinter.command.LabelCommand.Font;
import com.gprinter.command.LabelCommand.FontMultiple;
import com.gprinter.command.LabelCommand.Mirror;
import com.gprinter.command.LabelCommand.Rotation;
import com.gprinter.command.SendResult;
import com.gprinter.command.SendResult.Status;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bluebooth.BaseDeviceHandler;
import com.dortano.multicriteriasdk.bluebooth.BleCommandHandler;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.PatientInfo;
import com.dortano.multicriteriasdk.entity.QrCodeInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.msg.maibobo.BluetoothStateMachine;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.MessageKeys;

import java.util.Vector;

public class LabelPrinterDevice extends BaseDeviceHandler implements BluetoothStateMachine.DataListener {

    private final static String TAG = "c";

    /**
     * Set only in onConnected; sendBytes and onDisconnected both use it, so they rely on a
     * connection having been reported first.
     */
    private BleCommandHandler connection;

    public LabelPrinterDevice(Context context, SNDevice device) {
        super(context, device);
    }

    @Override
    public void onConnected(BleCommandHandler connection) {
        // The connection must be stored before the app is told the device is connected, so that a
        // print request sent in response can already write.
        this.connection = connection;
        SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
    }


    private QrCodeInfo qrInfo;  // 二维码信息

    /**
     * Holds the current print job's patient data; printAll and printHeader read it, and sendData
     * resets it on every call.
     */
    private PatientInfo patient;

    @Override
    protected void sendData(Object data) {
        // Both fields are cleared first so printAll sees only the current request; otherwise a
        // patient from an earlier call would win over a new QR code.
        patient = null;
        qrInfo = null;

        if (data instanceof PatientInfo) {  // 发送患者数据
            patient = (PatientInfo) data;
            printAll();
        } else if (data instanceof QrCodeInfo) {    // 发送二维码数据
            qrInfo = (QrCodeInfo) data;
            printAll();
        } else if (data instanceof LabelCommand) {  // 打印指令
            LabelCommand pos = (LabelCommand) data;
            // A ready-made command is sent as the caller built it, with no header or footer added
            // here.
            reportPrintStatus(pos);

        }
    }

    /**
     * 头部打印区域
     */
    private void printHeader(LabelCommand pos) {
        // The header also starts the label with size, gap, direction, tear, density and a buffer
        // clear, so it must be the first thing added to each new LabelCommand.
        pos.addSize(55, 100); // 设置标签尺寸，按照实际尺寸设置
        pos.addGap(2);
        pos.addDirection(Direction.FORWARD, Mirror.NORMAL);
        pos.addReference(0, 0);
        pos.addTear(LabelCommand.Switch.ON);
        pos.addDensity(LabelCommand.Density.DENSITY12);
        pos.addCls();

        String title = patient.getTitle() != null ? patient.getTitle() : "";
        int x = 25;
        // Short titles are shifted right by 30 per missing character, e.g. a 4-character title
        // gets x = (8 - 4) * 30 = 120; exactly 8 characters keeps x = 25, and longer titles are
        // cut to 8 characters at x = 25.
        if (title.length() < 8) {
            x = (8 - title.length()) * 30;
        } else if (title.length() > 8) {
            title = title.substring(0, 8);
        }
        pos.addText(x, 10, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_2, FontMultiple.MUL_2, title);

        pos.addBar(0, 70, 440, 4);

        String name = patient.getName() != null ? patient.getName() : "";
        // Names longer than 4 characters keep their first 4 and get "..." appended, so "ABCDEF"
        // prints as "ABCD...".
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }

        pos.addText(30, 80, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, name);
        // Sex code 1 and 2 map to the two labels; any other value prints as unknown.
        pos.addText(200, 80, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "性别:" + (patient.getSex() == 1 ? "男" : (patient.getSex() == 2 ? "女" : "未知")));
        pos.addText(320, 80, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "年龄:" + patient.getAge());
        // 其他信息
        pos.addText(30, 120, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "检测时间：" + patient.getDetectionTime());

        pos.addBar(0, 150, 440, 3);
        pos.addText(160, 160, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "检查结果");

        pos.addBar(0, 190, 440, 3);
        pos.addText(40, 200, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "指标");
        pos.addText(170, 200, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "代号");
        pos.addText(310, 200, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "检测值");

    }

    /**
     * 中间区域的打印
     *
     * @param pos       打印对象
     * @param data      数据对象
     * @param position  当前打印的纵向位置
     * @return 本行占用的高度
     */
    private int printResultItem(LabelCommand pos, PatientInfo.DetectionItem data, int position) {
        String units = data.getUnit();
        String itemName = data.getName();
        String value = data.getValue();
        // The status text gets an arrow for values outside the normal level, and it is printed
        // right after the unit.
        StringBuilder medicalStatusTag = buildStatusArrow(data, data.getMedicalStatusTag());

        int offset = 0;
        if (itemName.length() > 6) {
            String name = itemName.substring(0, 5);
            pos.addText(15, position, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, name);
            pos.addText(15, position + 30, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, itemName.substring(5));
            offset = 15;
        } else {
            pos.addText(15, position, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, itemName);
        }



        // On a wrapped row, the value and unit move down 15 dots so they sit between the two name
        // lines.
        position += offset;
        pos.addText(170, position, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, value);
        pos.addText(270, position, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, units + medicalStatusTag);

        // Row height is 40 for a one-line name and 15 * 2 + 40 = 70 for a wrapped name; printAll
        // adds it to get the next row's y.
        return offset * 2 + 10 * 4;
    }

    private StringBuilder buildStatusArrow(PatientInfo.DetectionItem data, String medicalStatusTag) {
        int level = data.getLevel();
        LogUtils.debug(TAG, "medicalStatusTag: " + medicalStatusTag);

        // A null or empty tag becomes "" so the builder starts empty instead of failing on null.
        if (TextUtils.isEmpty(medicalStatusTag)) {
            medicalStatusTag = "";
        }
        StringBuilder medicalStatusTagBuilder = new StringBuilder(medicalStatusTag);
        // Level 3 is taken as normal and adds no arrow; below 3 adds a down arrow and above 3 an
        // up arrow.
        if (level < 3) { // 偏低
            medicalStatusTagBuilder.append("↓");
        } else if (level > 3) { // 偏高
            medicalStatusTagBuilder.append("↑");
        }
        return medicalStatusTagBuilder;
    }

    /**
     * 底部打印
     */
    private Status printFooter(LabelCommand pos, int position) {
        // 页脚
        pos.addBar(0, position, 440, 4);
        position += 10;
        pos.addText(65, position, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "更多检测报告请参考解读报告");
        position += 30;
        pos.addText(80, position, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "示例厂商");

        // The print, beep and cash drawer commands close the label, so nothing may be added to pos
        // after this.
        pos.addPrint(1, 1);
        pos.addSound(2, 100);
        pos.addCashDrawer(DrawerPin.F5,255,255);

        byte[] bytes = ByteVectors.toArray(pos.getCommand());
        String content = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
           int sendResult = sendBase64(content);
            // sendBase64 returns the Status ordinal, which is turned back into the enum here.
            Status result = Status.values()[sendResult];
            return result;
        } catch (RemoteException e) {
            LogUtils.debug(TAG, "sendLabel: " + e.toString());
            e.printStackTrace();
            return Status.FAILED;
        }
    }

    /**
     * 打印二维码
     *
     * @param pos    打印对象
     * @param qrCode 二维码数据
     */
    private Status printQrCodeLabel(LabelCommand pos, QrCodeInfo qrCode) {
        //设置标签尺寸，按照实际尺寸设置
        pos.addSize(55, 100);
        // Uses the same label setup as printHeader, because a QR label is sent on its own without
        // a header.
        pos.addGap(2);
        pos.addDirection(Direction.FORWARD, Mirror.NORMAL);
        pos.addReference(0, 0);
        pos.addTear(LabelCommand.Switch.ON);
        pos.addDensity(LabelCommand.Density.DENSITY12);
        pos.addCls();

        qrCode.getContent();
        // The QR code sits at (70, 220) with medium error correction and cell size 8; the caption
        // below starts at y = 540.
        pos.addQrCode(70, 220, ErrorCorrection.LEVEL_M, 8, Rotation.ROTATION_0, qrCode.getContent());
        String title = FormatUtils.isEmpty(qrCode.getTitle()) ? "扫描二维码 自助建档" : qrCode.getTitle();
        String titleContent = "";
        String titleContent2 = "";
        boolean isTwoLines = false;
        // Titles over 16 characters are split into a first line of 16 characters and a second line
        // with the rest, 36 dots lower.
        if (title.length() > 16) {
            titleContent = title.substring(0, 16);
            titleContent2 = title.substring(16);
            isTwoLines = true;
        } else {
            titleContent = title;
        }
        if (!isTwoLines) {
            // Centres text across 440 dots, counting 24 dots per character; a 10-character title
            // gives x = (440 - 240) / 2 = 100.
            int x = (440 - titleContent.length() * 24) / 2;
            pos.addText(x, 540, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, titleContent);
        } else {
            int x1 = (440 - titleContent.length() * 24) / 2;
            int x2 = (440 - titleContent2.length() * 24) / 2;
            pos.addText(x1, 540, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, titleContent);
            pos.addText(x2, 576, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, titleContent2);
        }

        //打印数量

        pos.addPrint(1, 1);
        pos.addSound(2, 100);
        pos.addCashDrawer(DrawerPin.F5,255,255);

        byte[] bytes = ByteVectors.toArray(pos.getCommand());
        String content = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            int sendResult = sendBase64(content);
            // The ordinal from sendBase64 is mapped back to Status; a RemoteException is turned
            // into FAILED instead of being thrown.
            Status result = Status.values()[sendResult];
            //返回是否成功
            String ret = SendResult.describe(result);
            LogUtils.debug(TAG, "setQrCodeLable: " + ret);
            return result;
        } catch (RemoteException e) {
            LogUtils.debug(TAG, "setQrCodeLable: " + e.toString());
            e.printStackTrace();
            return Status.FAILED;
        }
    }

    /**
     * 发送打印指令，并把打印状态发送给app
     *
     * @param pos 打印对象
     */
    private void reportPrintStatus(LabelCommand pos) {

        // Sends the caller's finished command; if sending throws, the method returns without
        // sending the app any status.
        byte[] bytes = ByteVectors.toArray(pos.getCommand());
        String content = Base64.encodeToString(bytes, Base64.DEFAULT);
        Status result;
        try {
            int sendResult = sendBase64(content);
            result = Status.values()[sendResult];
        } catch (RemoteException remoteException) {
            LogUtils.debug(TAG, "sendLabel: " + remoteException.toString());
            remoteException.printStackTrace();
            return;
        }
        try {
            BaseDetectionData data = new BaseDetectionData();
            // Any status other than SUCCESS is reported with the error code and the print-failed
            // message; SUCCESS uses the real-time code.
            if (result != Status.SUCCESS) {
                //返回是否成功
                String ret = SendResult.describe(result);
                //传发送的错误状态给app
                data.setCode(ResultStatus.ERRORSTAYUS.getCode());
                data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.PRINT_FAILED));
                LogUtils.debug(TAG, "sendLabel: " + ret);
            } else {
                data.setCode(ResultStatus.REALTIMESTATUS.getCode());
                data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.PRINT_SUCCESS));
            }
            // Waits one second on the calling thread before notifying the app; the catch below
            // also absorbs an interrupt.
            Thread.sleep(1000);
            SnDeviceReceiver.sendDeviceData(context, device, null, data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "sendLabel: " + e.toString());
        }
    }


    /**
     * 打印头部、中间、尾部
     */
    void printAll() {
        // Starts as FAILED, so a patient with no items, or no data at all, is reported as a
        // failure without anything being printed.
        Status status = Status.FAILED;
        LabelCommand cmd =new LabelCommand();

        // The first result row starts at y = 240, just below the column headings drawn by
        // printHeader.
        int position = 240;
        if (patient != null) {
            printHeader(cmd);
            for (PatientInfo.DetectionItem result : patient.getItems()) {
                LogUtils.debug(TAG, "----------height---------: " + position);
                LogUtils.debug(TAG, "----------height11---------: " + position + 100);
                // A page closes once a row would start in [680, 780), leaving room for the footer.
                // With one-line names, rows sit at 240, 280, ... 640, which gives 11 rows, and
                // then the footer is printed at 680.
                if (position < 780 && position + 100 >= 780) {
                    // Each full page is sent at once; status is overwritten by every later send,
                    // so only the last page's result reaches the app.
                    status = printFooter(cmd, position);
                    cmd = new LabelCommand();//new 出一个新的对象
                    //重新再开始打印
                    printHeader(cmd);
                    position = 240;
                }
                //返回当前打印列的 加上上一个的宽度当做下一个宽度
                int b = printResultItem(cmd, result, position);
                position += b;
            }
        } else if (qrInfo != null) {
            status = printQrCodeLabel(cmd, qrInfo);
            // Resetting to 240 skips the footer below, because the QR label was already sent by
            // printQrCodeLabel.
            position = 240;
        }

        // Only a page that holds at least one row gets a footer and is sent.
        if (position > 240) {
            status = printFooter(cmd, position);
        }
            try {
                BaseDetectionData data = new BaseDetectionData();
                if (status != Status.SUCCESS) {
                    //返回是否成功
                    String ret = SendResult.describe(status);
                    //传发送的错误状态给app
                    data.setCode(ResultStatus.ERRORSTAYUS.getCode());
                    data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.PRINT_FAILED));
                    LogUtils.debug(TAG, "sendLabel: " + ret);
                } else {
                    data.setCode(ResultStatus.REALTIMESTATUS.getCode());
                    data.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.PRINT_SUCCESS));
                }
                Thread.sleep(1000);
                SnDeviceReceiver.sendDeviceData(context, device, null, data);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG, "sendLabel: " + e.toString());
            }
    }

    public Status sendBytes(Vector<Byte> vector) {
        Status result = Status.SUCCESS;
        // A null or empty vector writes nothing and still returns SUCCESS.
        if (vector != null) {
            if (vector.size() > 0) {
                byte[] bytes = new byte[vector.size()];
                if (vector.size() > 0) {
                    for (int i = 0; i < vector.size(); i++) {
                        bytes[i] = vector.get(i);
                    }
                }
                try {
                    // Any exception from the write, including one thrown before onConnected has
                    // stored a connection, is reported as FAILED instead of being thrown.
                    connection.write(bytes);
                } catch (Exception ex) {
                    LogUtils.debug("BluetoothService", "Exception occured while sending data immediately: " + ex.getMessage());
                    result = Status.FAILED;
                }
            }
        }
        return result;
    }


    /**
     * @param base64 Base64编码的打印数据
     * @return 发送结果的序号
     * @throws  RemoteException
     * @Description: 将Base64编码的数据解码后分包发送
     */
    public int sendBase64(String base64) throws RemoteException {
        Status result = Status.SUCCESS;
        // 将base64解码为byte数组
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // 封装到自己的vector里面
        Vector<Byte> datas = new Vector<>();
        // Copies the decoded bytes into a Vector<Byte> one at a time, because sendInChunks and
        // sendBytes take that type.
        for (byte b : bytes) {
            datas.add(b);
        }

        result = sendInChunks(datas);
        // The result is returned as an ordinal. Callers turn it back with Status.values()[...], so
        // the enum order must not change.
        return result.ordinal();
    }

    public Status sendInChunks(Vector<Byte> vector) {
        Status retval = Status.SUCCESS;
        Vector<Byte> datas = new Vector<Byte>(vector.size());
        Status result = Status.SUCCESS;
        int allbytes = vector.size();
        // Sends packets of at most 1024 bytes, e.g. 2500 bytes go out as 1024, 1024 and 452.
        int singlepacketsize = 1024;
        for (int i = 0; i < allbytes; i++) {
            // The check runs before each byte is added, so a full packet is flushed only when one
            // more byte follows; exactly 1024 bytes are sent as one packet after the loop.
            if (datas.size() >= singlepacketsize) {
                result = sendBytes(datas);
                datas.clear();
                // Stops at the first failed packet and returns its status, so the rest of the
                // label is not sent.
                if (result != Status.SUCCESS) {
                    return result;
                }
            }
            datas.add(vector.get(i));
        }
        // Sends the remaining bytes; for empty input this is an empty vector, which sendBytes
        // treats as SUCCESS.
        retval = sendBytes(datas);
        LogUtils.info("GpDevice", "retval = " + retval);
        return retval;
    }


    @Override
    public void onDataReceived(byte[] data) {
        // The bytes received are not parsed; every notification sends the app the same real-time
        // status message.
        try {
            BaseDetectionData detectionData = new BaseDetectionData();
            detectionData.setCode(ResultStatus.REALTIMESTATUS.getCode());
            detectionData.setMsg("接收打印机数据");
            SnDeviceReceiver.sendDeviceData(context, device, null, detectionData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "sendLabel: " + e.toString());
        }
    }

    @Override
    public void onDisconnected() {
        // The app is told about the disconnect before the stored connection is closed.
        SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
        connection.disconnect();

    }

    /**
     * Frame callbacks are left empty; only onDataReceived passes incoming printer data on to the
     * app.
     */
    @Override
    public void onFrameReceived(int frameNumber, int frameLength, byte[] frame) {

    }

}
