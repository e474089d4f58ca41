/*
 * Prints labels on a BLE label printer. sendCommand takes a PatientInfo, a QrCodeInfo or a ready
 * LabelCommand. Patient data is laid out by printAll into one or more pages, each with a header,
 * result rows and a footer. QR data becomes a single label, and a LabelCommand is sent unchanged.
 * Pages are serialized and written to the write characteristic. Pages of a multi-page report wait
 * in printQueue, and writeLabel sends them one after another with a 2-second gap. Each print
 * request then reports success or failure through SnDeviceReceiver after a 1-second sleep on the
 * calling thread. Printer notifications are passed byte by byte to a FrameParser built with this
 * handler, and onFrame reports them as a fixed status message.
 */
package com.dortano.multicriteriasdk.msg.printer;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gprinter.command.ByteVectors;
import com.gprinter.command.LabelCommand;
import com.gprinter.command.LabelCommand.Density;
import com.gprinter.command.LabelCommand.DrawerPin;
import com.gprinter.command.LabelCommand.Font;
import com.gprinter.command.LabelCommand.FontMultiple;
import com.gprinter.command.LabelCommand.Rotation;
import com.gprinter.command.SendResult;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.entity.PatientInfo;
import com.dortano.multicriteriasdk.entity.QrCodeInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.constants.MessageKeys.MessageKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 对接蓝牙打印机的处理器
 */
public class LabelPrinterHandler extends BaseBleConnection {
    private static final String TAG = LabelPrinterHandler.class.getSimpleName();
    /**
     * The service UUID is returned by getServiceUuids and the notify UUID by getNotifyUuids; the
     * write UUID is used only in writeLabel.
     */
    private final String serviceUuid = "49535343-FE7D-4AE5-8FA9-9FAFD205E455";
    private final String notifyUuid = "49535343-1E4D-4BD9-BA61-23C647249616";
    private final String writeUuid = "49535343-8841-43F4-A8D4-ECBE34729BB3";

    private final FrameParser parser;
    /**
     * These hold the data of the current request. sendCommand clears both first, so at most one is
     * set, and printAll decides between the patient layout and the QR layout by which one is not
     * null.
     */
    private PatientInfo patientInfo;
    private QrCodeInfo qrInfo;
    private SNDevice device;
    private final BleManager connection;
    /**
     * Pages that are laid out but not yet written. printAll clears it on each new request, so
     * pages still waiting from an earlier report are dropped. writeLabel removes each page once it
     * is sent.
     */
    private List<LabelCommand> printQueue = new ArrayList<>();
    public LabelPrinterHandler(BleManager bleManager, @NonNull SNDevice device) {
        super(bleManager);
        this.device = device;
        this.connection = bleManager;
        this.parser = new FrameParser(this);
    }

    @Override
    public void sendCommand(Object message) {
        // Both fields are cleared for every message, including a LabelCommand, so data from an
        // earlier request never reaches a later layout; any other message type is ignored.
        patientInfo = null;
        qrInfo = null;
        if (message instanceof PatientInfo) {
            patientInfo = (PatientInfo) message;
            printAll();
        } else if (message instanceof QrCodeInfo) {
            qrInfo = (QrCodeInfo) message;
            printAll();
        }else if(message instanceof LabelCommand) {
            LabelCommand command= (LabelCommand) message;
            sendLabelResult(command);
        }

    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString(serviceUuid)};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics are declared; printer replies arrive through the notify
        // UUID.
        return null;
    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        // The frame content is not read; only a fixed status is reported, with no raw hex.
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        ResultStatus status = ResultStatus.REALTIMESTATUS;
        baseDetectionData.setCode(status.getCode());
        baseDetectionData.setMsg("接收打印机数据");
        SnDeviceReceiver.sendDeviceData(host.getContext(), device, null, baseDetectionData);
    }

    @Override
    public String[] getCharacteristicNames() {
        // String concatenation turns a null prefix into the text "null" instead of a null element.
        return new String[]{"" + device.getBleNamePrefix()};
    }

    @Override
    public SNDevice getDevice() {
        return device;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString(notifyUuid)};
    }


    @Override
    public DeviceDetectionData parseResponse(UUID characteristicUuid, byte[] rawValue) {
        // Bytes are fed to the parser one at a time, and results reach the app only through
        // onFrame, so this method always returns null.
        for (byte b : rawValue) {
            parser.feed(b);
        }
        return null;
    }

    @Override
    public void writeRaw(UUID ch, byte[] rawData) {
    }

    @Override
    public String[] getSupportedNames() {
        return new String[0];
    }

    /**
     * Splits patient items into pages. Each page is a separate command in printQueue, and only the
     * first one is sent from here. writeLabel chains the rest.
     */
    void printAll() {
        printQueue.clear();
        // Stays FAILED when there is neither patient data nor QR data, so such a request is
        // reported as a failed print.
        SendResult.Status tsc = SendResult.Status.FAILED;
        // Y position in dots for the next result row; 240 is just below the header's column titles
        // drawn at y 200.
        int height = 240;

        LabelCommand command = new LabelCommand();
        printQueue.add(command);
        if (null != patientInfo) {
            drawHeader(command);
            for (PatientInfo.DetectionItem item : patientInfo.getItems()) {
                LogUtils.info(TAG, "----------height---------: " + height);
                LogUtils.info(TAG, "----------height11---------: " + height + "100");
                // A new page starts when height falls in [680, 780). Rows add 40 or 70 dots, which
                // is less than the 100-dot window, so height always lands in it before passing
                // 780. With single-line rows, rows sit at 240, 280 … 640, which is 11 rows per
                // page. The item is drawn after the break, so every page has at least one row.
                if (height < 780 && height + 100 >= 780) {
                    drawFooter(command, height);
                    command = new LabelCommand();
                    drawHeader(command);
                    printQueue.add(command);
                    height = 240;
                }
                height += drawEntry(command, item, height);
            }
        } else if (qrInfo != null) {
            tsc = drawQrLabel(command, qrInfo);
        }
        // height is above 240 only if the last page got a row. With no rows, the header-only page
        // is removed unprinted and tsc stays FAILED. On the QR path drawQrLabel has already
        // written that queued command, and writeLabel took it off the queue.
        if (height > 240) {
            drawFooter(command, height);
            tsc = writeLabel(printQueue.get(0));
        } else if (!printQueue.isEmpty()) {
            printQueue.remove(printQueue.get(0));
        }
        try {
            BaseDetectionData data = new BaseDetectionData();
            // The reported status reflects only the write of the first page, not the later chained
            // pages.
            if (tsc != SendResult.Status.SUCCESS) {
                ResultStatus status = ResultStatus.ERRORSTAYUS;
                data.setCode(status.getCode());
                data.setMsg(SnSdk.getStringResource(MessageKey.PRINT_FAILED));
                LogUtils.info(TAG, "sendLabel: " + SendResult.describe(tsc));
            } else {
                ResultStatus status = ResultStatus.REALTIMESTATUS;
                data.setCode(status.getCode());
                data.setMsg(SnSdk.getStringResource(MessageKey.PRINT_SUCCESS));
            }
            // Any exception, including an interrupt during this sleep, skips the status report and
            // is only logged.
            Thread.sleep(1000);
            SnDeviceReceiver.sendDeviceData(connection.getContext(), device, null, data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info(TAG, "sendLabel: " + e.toString());
        }
    }


    private void drawHeader(LabelCommand command) {

        // Label setup (size 55 x 100, gap 2, forward direction, tear on, density 12, clear buffer)
        // matches drawQrLabel, so both kinds of label use the same stock.
        command.addSize(55, 100);
        command.addGap(2);
        command.addDirection(LabelCommand.Direction.FORWARD, LabelCommand.Mirror.NORMAL);
        command.addReference(0, 0);
        command.addTear(LabelCommand.Switch.ON);
        command.addDensity(Density.DENSITY12);
        command.addCls();
        String title= patientInfo.getTitle() != null ? patientInfo.getTitle() : "";
        int titlex=25;
        // Titles shorter than 8 characters are pushed right by 30 dots per missing character; for
        // example, 5 characters start at x = 90. Exactly 8 characters start at x = 25, and longer
        // titles are cut to 8 and also start at 25.
        if(title.length()<8){
            titlex=(8-title.length())*30;
        }else if(title.length()>8){
            title=title.substring(0,8);
        }
        command.addText(titlex, 10, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_2, FontMultiple.MUL_2, title);
        command.addBar(0, 70, 440, 4);
        String name = "";
        if (patientInfo.getName() != null) {
            name = patientInfo.getName();
        }
        // Names longer than 4 characters are cut to 4 and get "..." appended so they fit before
        // the sex column at x 200.
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }
        command.addText(30, 80, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, name);
        String sex = "性别:";
        // Sex code 1 and code 2 get the two fixed labels; any other value prints as unknown.
        if (patientInfo.getSex() == 1) {
            sex += "男";
        } else if (patientInfo.getSex() == 2) {
            sex += "女";
        } else {
            sex += "未知";
        }
        command.addText(200, 80, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, sex);
        command.addText(320, 80, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "年龄:" + patientInfo.getAge());
        command.addText(30, 120, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "检测时间：" + patientInfo.getDetectionTime());
        command.addBar(0, 150, 440, 3);
        command.addText(160, 160, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "检查结果");
        command.addBar(0, 190, 440, 3);
        // These column headings line up with the columns drawEntry uses at x 15, 170 and 270.
        command.addText(40, 200, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "指标");
        command.addText(170, 200, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "代号");
        command.addText(310, 200, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "检测值");
    }

    /**
     * padding is the row's top y from printAll, and the return value is the height the row takes,
     * which printAll adds to its running y.
     */
    private int drawEntry(LabelCommand command, PatientInfo.DetectionItem item, int padding) {
        String value = item.getValue();
        String name = item.getName();
        String code = item.getCode();
        StringBuilder sb = buildStatusText(item, item.getMedicalStatusTag());
        int wrapOffset = 0;
        // Names of 7 or more characters wrap: the first 5 go on one line and the rest 30 dots
        // lower. For example, a 7-character name prints as 5 plus 2, while a 6-character name
        // stays on one line.
        if (name.length() > 6) {
            command.addText(15, padding, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, name.substring(0, 5));
            command.addText(15, padding + 30, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, name.substring(5));
            wrapOffset = 15;
        } else {
            command.addText(15, padding, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, name);
        }

        // For a wrapped name the code and value are moved down 15 dots so they sit between the two
        // name lines.
        int mid = padding + wrapOffset;
        command.addText(170, mid, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, code);
        command.addText(270, mid, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, value + sb);
        // Gives 40 for a single-line row and 15 * 2 + 40 = 70 for a wrapped one.
        return wrapOffset * 2 + 40;
    }

    private StringBuilder buildStatusText(PatientInfo.DetectionItem item, String medicalStatusTag) {
        int status = item.getLevel();
        LogUtils.info(TAG, "medicalStatusTag: " + medicalStatusTag);
        if (TextUtils.isEmpty(medicalStatusTag)) {
            medicalStatusTag = "";
        }
        StringBuilder builder = new StringBuilder(medicalStatusTag);
        // Level 3 gets no arrow; lower levels get a down arrow and higher levels an up arrow after
        // the tag. For example, level 5 with an empty tag prints just "↑".
        if (status < 3) {
            builder.append("↓");
        } else if (status > 3) {
            builder.append("↑");
        }
        return builder;
    }

    private SendResult.Status drawQrLabel(LabelCommand command, QrCodeInfo qrInfo) {
        int width = 55;
        command.addSize(width, 100);
        command.addGap(2);
        command.addDirection(LabelCommand.Direction.FORWARD, LabelCommand.Mirror.NORMAL);
        command.addReference(0, 0);
        command.addTear(LabelCommand.Switch.ON);
        command.addDensity(Density.DENSITY12);
        command.addCls();
        int qr = 8;
        qrInfo.getContent();
        command.addQrCode(70, 220, LabelCommand.ErrorCorrection.LEVEL_M, qr, Rotation.ROTATION_0, qrInfo.getContent());
        String text = qrInfo.getTitle();
        if (FormatUtils.isEmpty(text)) {
            text = "扫描二维码 自助建档";
        }

        // Text over 16 characters is split at 16, and the second line goes 36 dots lower.
        if (text.length() > 16) {
            String s1 = text.substring(0, 16);
            String s2 = text.substring(16);
            // Centering assumes 24 dots per character on a 440-dot line; for example, a
            // 10-character text starts at (440 - 240) / 2 = 100.
            int x1 = (440 - 24 * s1.length()) / 2;
            int x2 = (440 - 24 * s2.length()) / 2;
            command.addText(x1, 540, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, s1);
            command.addText(x2, 576, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, s2);
        } else {
            int x = (440 - 24 * text.length()) / 2;
            command.addText(x, 540, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, text);
        }

        // The label ends with the same print, sound and cash-drawer commands that drawFooter adds,
        // so it forms a complete job on its own.
        command.addPrint(1, 1);
        command.addSound(2, 100);

        command.addCashDrawer(DrawerPin.F5, 255, 255);

        // This command is also the first entry of printQueue, so writeLabel takes it off the queue
        // and schedules no follow-up page.
        SendResult.Status tsc = writeLabel(command);


        return tsc;
    }

    /**
     * height is the y just below the last row; for example, a page broken at 680 puts the bar at
     * 680 and the two text lines at 690 and 720.
     */
    private void drawFooter(LabelCommand command, int height) {
        command.addBar(0, height, 440, 4);
        command.addText(65, height + 10, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "更多检测报告请参考解读报告");
        command.addText(80, height + 40, Font.SIMPLIFIED_CHINESE, Rotation.ROTATION_0, FontMultiple.MUL_1, FontMultiple.MUL_1, "示例健康科技");

        // Every page ends with its own print command, so each page in printQueue prints as a
        // separate label.
        command.addPrint(1, 1);
        command.addSound(2, 100);

        command.addCashDrawer(DrawerPin.F5, 255, 255);
    }


    /**
     * Sends a caller-built command without any layout, then reports the result in the same way as
     * printAll, including the 1-second sleep.
     */
    private void sendLabelResult(LabelCommand command) {
        SendResult.Status tsc = writeLabel(command);
        try {
            BaseDetectionData data = new BaseDetectionData();
            if (tsc != SendResult.Status.SUCCESS) {
                ResultStatus status = ResultStatus.ERRORSTAYUS;
                data.setCode(status.getCode());
                data.setMsg(SnSdk.getStringResource(MessageKey.PRINT_FAILED));
                LogUtils.info(TAG, "sendLabel: " + SendResult.describe(tsc));
            } else {
                ResultStatus status = ResultStatus.REALTIMESTATUS;
                data.setCode(status.getCode());
                data.setMsg(SnSdk.getStringResource(MessageKey.PRINT_SUCCESS));
            }
            Thread.sleep(1000);
            SnDeviceReceiver.sendDeviceData(connection.getContext(), device, null, data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info(TAG, "sendLabel: " + e.toString());
        }
    }

    /**
     * The result is always SUCCESS here, because the ordinal round trip maps SUCCESS back to
     * itself. So a queued page always leaves the queue after writing.
     */
    private SendResult.Status writeLabel(LabelCommand command) {
        // The command's byte vector is flattened into one array and written in a single
        // characteristic write.
        byte[] data = ByteVectors.toArray(command.getCommand());
        writeCharacteristic(UUID.fromString(writeUuid), data);
        SendResult.Status tsc = SendResult.Status.SUCCESS;
        tsc = SendResult.Status.values()[tsc.ordinal()];
        if (tsc == SendResult.Status.SUCCESS) {
            // Only the page just sent leaves printQueue: a command sent directly (sendLabelResult)
            // is not in it and starts no chain.
            if (printQueue.remove(command) && !printQueue.isEmpty()) {
                // Android's CountDownTimer needs a Looper on the thread that creates it. onFinish
                // runs once after 2 seconds, and the ticks are unused.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Writes the current head of the queue; that call removes it and, if pages
                        // remain, schedules the next one, so the chain ends when the queue is
                        // empty.
                        writeLabel(printQueue.get(0));
                    }
                }.start();

            }
        }
        return tsc;
    }
}
