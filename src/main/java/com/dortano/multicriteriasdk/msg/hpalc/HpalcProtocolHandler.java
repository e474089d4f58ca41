/*
 * Drives a Bluetooth LE meter over one characteristic that it both writes to and receives
 * notifications from. Outgoing requests are built by buildPacket from the device's machine code, a
 * command code and a hex payload, then written by sendCommand. Incoming bytes go through a
 * FrameParser, which hands each completed frame to onFrame. onFrame dispatches on payload byte 3
 * and reports results, history ranges, clock values and status events through SnDeviceReceiver.
 * Reading all history is a request chain held in cur_cmd and lastIndex. Each measurement record,
 * live or stored, is decoded by handleResultRecord and buildResult into JSON.
 */
package com.dortano.multicriteriasdk.msg.hpalc;

import android.text.TextUtils;
import android.util.Log;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.msg.FrameParser;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.constants.MessageKeys;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.ResultStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 协议处理类
 */

public class HpalcProtocolHandler extends BaseBleConnection {
    private static final String TAG = HpalcProtocolHandler.class.getSimpleName();
    /**
     * The device model for this connection. The handler reads its machine code and name prefix
     * from it and writes the decoded serial number into it. It is also passed as the source of
     * every broadcast.
     */
    private SNDevice device;
    /**
     * Holds the kind code of a read-all in progress. requestHistory sets it, and the other request
     * methods clear it. An empty value means a range reply is reported to the app instead of
     * starting record requests. The reply to the last record also clears it.
     */
    private String cur_cmd;
    private final FrameParser mParser;
    /**
     * Holds the end number from the latest range reply. During a read-all, a history record whose
     * number is at least this value ends the request chain.
     */
    private int lastIndex;
    /**
     * Chooses whether a single-range reply fills the serial-number fields or the order-number
     * fields. It starts true, and every call to sendResultRequest sets it to false.
     */
    private boolean usedSerialNum = true;

    /**
     * The parser is built with this handler as its callback, so the frames it completes come back
     * into onFrame on this same object.
     */
    public HpalcProtocolHandler(BleManager manager, SNDevice sNDevice) {
        super(manager);
        device = sNDevice;
        mParser = new FrameParser(this);
    }

    /**
     * The command's toString() is taken as a hex string, turned into bytes and written to the ffb2
     * characteristic. getNotifyUuids listens on that same characteristic. Every builder in this
     * class passes a String produced by buildPacket, except the fixed string sent after a time-set
     * reply.
     */
    @Override
    public void sendCommand(Object command) {
        UUID uuid = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
        writeCharacteristic(uuid, HexUtils.hexToBytes(command.toString()));
        return;
    }

    /**
     * Only this one service is given for discovery. Both the write characteristic and the notify
     * characteristic used here carry the matching short id family.
     */
    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Notifications come from the same characteristic that sendCommand writes to, so replies and
     * requests share one channel.
     */
    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * The empty array means no characteristic is subscribed for indications; all device traffic
     * arrives as notifications.
     */
    @Override
    public UUID[] getIndicateUuids() {
        return new UUID[]{};
    }

    @Override
    protected boolean isLogSuppressed() {
        return false;
    }

    /**
     * 设置设备时间
     *
     * @param time
     */
    @Override
    public void setDeviceTime(long time) {
        // An empty machine code is replaced with "2000" before building, so buildPacket never gets
        // an empty code. The same default is applied in every request builder below.
        if (TextUtils.isEmpty(device.getMachineCode()))
            device.setMachineCode("2000");
        // TimeUtils turns the millisecond timestamp into a hex string, which is sent under command
        // code 06. The device answers with a frame that onFrame handles in case 0x06.
        String timedata = TimeUtils.timestampToHex(time);

        String data = buildPacket(device.getMachineCode(), "06", timedata);
        // Exceptions raised while sending are only printed. A failed write therefore produces no
        // status broadcast, and callers get no error.
        try {
            sendCommand(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化完毕准备工作
     */
    @Override
    protected void onDataReady() {
        // The first thing done once the connection is ready is to ask the device for its clock.
        // The reply (case 0x0c) reports the time and then sets the device clock, and that set
        // produces the case 0x06 status.
        requestDeviceTime();
    }

    @Override
    public String[] getCharacteristicNames() {
        // No named characteristics are exposed for this device; the empty array is returned in
        // place of null.
        return new String[0];
    }

    @Override
    public String[] getSupportedNames() {
        // The name prefix is the only supported-name entry. Because it is joined to an empty
        // string, a null prefix becomes the text "null" rather than a null element.
        return new String[]{
                "" + device.getBleNamePrefix()
        };

    }

    /**
     * 应答消息数据
     *
     * @param characteristic
     * @param rec
     * @return
     */
    @Override
    public DeviceDetectionData parseResponse(UUID characteristic, byte[] rec) {

        // Bytes go to the frame parser one at a time; complete frames come back through
        // onFrame, so this method always returns null.
        for (int i = 0; i < rec.length; i++) {
            mParser.feed(rec[i]);
        }
        return null;
    }

    @Override
    public void requestHistoryOrderNumbers(String kind) {
        // Clearing cur_cmd first makes the range reply be reported to the app as ORDERNUMBER data.
        // If it were not cleared, the reply could start a record-by-record read left over from an
        // earlier requestHistory.
        cur_cmd = "";
        sendResultRequest(kind);
    }

    /**
     * Sends command 0501 with a three-byte kind selected by the message code. For example, "0005"
     * sends payload "000100" and "0010" sends "000A00". sendHistoryRequest and clearHistory use
     * the same code-to-kind table, so the three must stay in step. A code that is not in the table
     * sends nothing and leaves cur_cmd as the caller set it.
     */
    private void sendResultRequest(String message) {
        // Resetting this on every range request means the reply handled in onFrame fills the
        // order-number fields, not the serial-number ones.
        usedSerialNum = false;
        if (TextUtils.isEmpty(device.getMachineCode()))
            device.setMachineCode("2000");
        // Each message code maps to a 3-byte kind; the same table is used by sendHistoryRequest
        // and clearHistory, so they must be changed together. Unknown codes send nothing.
        if (message.equals("0001")) {

            String data = buildPacket(device.getMachineCode(), "0501", "000000");
            sendCommand(data);
        } else if (message.equals("0002")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000001");
            sendCommand(data);

        } else if (message.equals("0005")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000100");
            sendCommand(data);
        } else if (message.equals("0006")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000101");
            sendCommand(data);
        } else if (message.equals("0003")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000200");
            sendCommand(data);
        } else if (message.equals("0004")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000201");
            sendCommand(data);
        } else if (message.equals("0010")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000A00");
            sendCommand(data);
        } else if (message.equals("0011")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000A01");
            sendCommand(data);
        } else if (message.equals("0007")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000B00");
            sendCommand(data);
        } else if (message.equals("0008")) {
            String data = buildPacket(device.getMachineCode(), "0501", "000B01");
            sendCommand(data);
        }
    }


    /**
     * 查询历史记录条数
     *
     * @param kind
     */
    @Override
    public void requestSerialNumber(String kind) {
        // Works the same way as requestHistoryOrderNumbers. cur_cmd is cleared so the range is
        // reported, and because sendResultRequest resets usedSerialNum, the range is delivered in
        // the order-number fields.
        cur_cmd = "";
        sendResultRequest(kind);

    }

    /**
     * 查询并读取全部历史记录
     *
     * @param kind
     */
    @Override
    public void requestHistory(String kind) {
        // Storing the kind turns the coming range reply into the start of a read-all. onFrame
        // requests the first record with this same kind, and each record reply requests the next
        // one until lastIndex is reached.
        cur_cmd = kind;
        sendResultRequest(kind);
    }

    /**
     * 处理设备返回的数据帧
     *
     * @param payload
     * @param rawFrame
     */
    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {
        // payload[3] is a signed byte, matched against the hex case labels. Control codes not
        // listed are ignored. Most cases index fixed offsets without length checks, so a short
        // frame throws out of onFrame. Only case 0x06, case 0x07 and the record path of case 0x05
        // catch exceptions.
        switch (payload[3]) {
            // Under control 0x05, byte 4 tells a range reply (0x01), which gives start and end
            // numbers, apart from a record reply (0x02), which carries one stored measurement.
            case 0x05:

                //当控制码为0x05时即设备返回历史数据(历史查询第一帧显示，设备返回标志及条数）

                //history  历史
                if (payload[4] == 0x01) {
                    // When bytes 8 to 11 are all zero, the device holds no records of the
                    // requested kind. That case falls to the else branch, which broadcasts the
                    // noHistoryData message with null data.
                    if (!((payload[8] & 0xff) == 0x00 && (payload[9] & 0xff) == 0x00 && (payload[10] & 0xff) == 0x00 && (payload[11] & 0xff) == 0x00)) {
                        // The hex string has two characters per byte, so characters 16 to 19 are
                        // bytes 8 and 9 and characters 20 to 23 are bytes 10 and 11. Each pair is
                        // read as a big-endian number. For example, bytes 8 to 11 of 00 01 00 0A
                        // give start 1 and end 10.
                        String str = HexUtils.bytesToHex(payload);
                        int hex = (payload[2]);
                        // Byte 2 chooses the layout. Below 2, a single range sits at fixed offsets
                        // in bytes 6 to 11. At 2 or more, byte 5 counts 7-byte entries that start
                        // at byte 6.
                        if ((hex & 0xFF) < 0x02) {
                            String data = str.substring(16, 20);
                            int dataSize = Integer.parseInt(data, 16);
                            String data2 = str.substring(20, 24);
                            int dataSize2 = Integer.parseInt(data2, 16);
                            // A non-empty cur_cmd means a read-all started by requestHistory, so
                            // the range drives a request for the first record instead of being
                            // reported.
                            if (!TextUtils.isEmpty(cur_cmd)) {
                                // The end number is kept as the stop point, and the first record
                                // requested is the start number. In the 1..10 example, record 1 is
                                // asked for and the chain runs until record 10 arrives.
                                lastIndex = dataSize2;
                                sendHistoryRequest(cur_cmd, dataSize);
                            } else {
                                List<DeviceDetectionData> dataList = new ArrayList<>();
                                BaseDetectionData baseResultModel = new BaseDetectionData();
                                ResultStatus deviceStatus = ResultStatus.ORDERNUMBER;
                                baseResultModel.setCode(deviceStatus.getCode());
                                baseResultModel.setMsg(deviceStatus.getMsg());
                                DeviceDetectionData range = new DeviceDetectionData();
                                // Byte 6 (the indicator, passed signed so 0xFF becomes -1) gives
                                // the base name. Byte 7 (the sample kind, unsigned) appends a
                                // suffix. Kind 0 appends nothing.
                                range.setSampleType(sampleTypeName(payload[6]) + sampleKindName(payload[7] & 0xff));
                                String type = indicatorTypeName(payload[6]);
                                range.setType(type);
                                // Only this single-range layout consults usedSerialNum. The
                                // multi-entry layout below always fills the order-number fields.
                                if (usedSerialNum) {
                                    range.setEndSerialNumber(dataSize2 + "");
                                    range.setStartSerialNumber(dataSize + "");
                                } else {
                                    range.setEndOrderNumber(dataSize2 + "");
                                    range.setStartOrderNumber(dataSize + "");
                                }
                                dataList.add(range);
                                // The one range is wrapped in a list and serialized to JSON. It is
                                // sent with status ORDERNUMBER and a null raw frame.
                                baseResultModel.setData(JsonUtils.toJsonNoHtmlEscape(dataList));
                                SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseResultModel);
                            }
                        } else if ((hex & 0xFF) >= 0x02) {
                            // Each 7-byte entry is laid out as follows: byte 1 is the indicator,
                            // byte 2 is the sample kind, bytes 3 and 4 are the start number (hex
                            // characters 6 to 9), and bytes 5 and 6 are the end number (hex
                            // characters 10 to 13). With a count of 2, entries are copied from
                            // payload offsets 6 and 13. The loop does not check the count against
                            // the payload length.
                            int count = payload[5] & 0xff;
                            int n = 6;
                            List<DeviceDetectionData> dataList = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                byte[] record = new byte[7];
                                System.arraycopy(payload, n, record, 0, 7);
                                String recordHex = HexUtils.bytesToHex(record);
                                String data = recordHex.substring(6, 10);
                                int dataSize = Integer.parseInt(data, 16);
                                String data2 = recordHex.substring(10, 14);
                                int dataSize2 = Integer.parseInt(data2, 16);
                                // In read-all mode, every entry sends its own first-record request
                                // and overwrites lastIndex. The end number of the last entry is
                                // therefore the value that stops the chain.
                                if (!TextUtils.isEmpty(cur_cmd)) {
                                    lastIndex = dataSize2;
                                    sendHistoryRequest(cur_cmd, dataSize);
                                } else {
                                    //History record screening（历史记录包含条数大于0显示查询结果序号）
                                    DeviceDetectionData range = new DeviceDetectionData();
                                    range.setEndOrderNumber(dataSize2 + "");
                                    range.setStartOrderNumber(dataSize + "");
                                    String type = indicatorTypeName(record[1]);
                                    range.setType(type);
                                    range.setSampleType(sampleTypeName(record[1]) + sampleKindName(record[2] & 0xff));
                                    dataList.add(range);
                                }
                                // Advances the read position to the next 7-byte entry, for example
                                // from offset 6 to 13 to 20.
                                n += 7;
                            }
                            // Outside read-all mode, all entries go out together in one
                            // ORDERNUMBER broadcast. In read-all mode, nothing is reported here,
                            // because the records themselves follow.
                            if (TextUtils.isEmpty(cur_cmd)) {
                                BaseDetectionData baseResultModel = new BaseDetectionData();
                                ResultStatus deviceStatus = ResultStatus.ORDERNUMBER;
                                baseResultModel.setCode(deviceStatus.getCode());
                                baseResultModel.setMsg(deviceStatus.getMsg());
                                baseResultModel.setData(JsonUtils.toJsonNoHtmlEscape(dataList));
                                SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseResultModel);
                            }
                        }
                    } else {
                        BaseDetectionData baseResultModel = new BaseDetectionData();
                        baseResultModel.setCode(ResultStatus.HISTORYSTATUS.getCode());
                        baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.noHistoryData));
                        baseResultModel.setData(null);
                        SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseResultModel);
                    }

                } else if (payload[4] == 0x02) {
                    try {
                        // The stored record is the 21 bytes starting at payload offset 7, and its
                        // number is bytes 5 and 6. The frame must therefore hold at least 28
                        // bytes. A shorter frame throws inside the try and is reported as
                        // noHistoryData.
                        byte[] record = new byte[21];
                        byte[] numberBytes = new byte[2];

                        //历史记录：记录内容与两个字节的序号
                        System.arraycopy(payload, 7, record, 0, record.length);
                        System.arraycopy(payload, 5, numberBytes, 0, numberBytes.length);

                        // The two number bytes are read as a big-endian value; for example, 00 0C
                        // gives record 12.
                        int num = Integer.parseInt(HexUtils.bytesToHex(numberBytes), 16);

                        // The record is reported before the next request is sent, so the app
                        // receives records in the order they are requested.
                        handleResultRecord(num, record, rawFrame, false);

                        // This drives the read-all chain. With lastIndex 10, records 1 to 9 each
                        // request num + 1. Record 10 clears cur_cmd, after which further records
                        // are only reported. A record number at or above lastIndex also ends the
                        // chain.
                        if (!TextUtils.isEmpty(cur_cmd)) {
                            if (num < lastIndex) {
                                sendHistoryRequest(cur_cmd, num + 1);
                            } else {
                                cur_cmd = "";
                            }
                        }
                    } catch (Exception e) {
                        BaseDetectionData baseResultModel = new BaseDetectionData();
                        baseResultModel.setCode(ResultStatus.HISTORYSTATUS.getCode());
                        baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.noHistoryData));
                        baseResultModel.setData(null);
                        SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseResultModel);
                    }


                }
                break;
            case 0x0c:
                //获取设备时间
                int year = (payload[4] & 0xff) + 2000;
                int month = (payload[5] & 0xff);
                int day = (payload[6] & 0xff);
                int hour = (payload[7] & 0xff);
                int minute = (payload[8] & 0xff);
                int second = (payload[9] & 0xff);
                Log.i("Notify", year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second);
                //设置数据
                BaseDetectionData baseResultModel = new BaseDetectionData();
                baseResultModel.setCode(ResultStatus.GET_TIME.getCode());
                baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.timeReceived));
                baseResultModel.setData(TimeUtils.formatDateTime(year, month, day, hour, minute, second));
                SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, null, baseResultModel);
                //同步时间
                setDeviceTime(System.currentTimeMillis());
                break;

            case 0x08:

                //clear history data 清空历史数据
                byte clearResult = payload[8];
                if (clearResult == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (clearResult == 0x00) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case 0x0a:
                // This status is sent whenever control code 0x0a arrives; no other byte of the
                // frame is read.
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_START_TEST));
                break;
            case 0x0F:
                // Byte 4 echoes the sound setting sent by setSoundEnabled: 1 on, 0 off.
                byte soundResult = payload[4];
                if (soundResult == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_OPEN_SOUND_SUCCEEDED));
                } else if (soundResult == 0x00) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICE_COSLE_SOUND_SUCCEEDED));
                }
                break;

            //设备序列号
            case 0x07:
                // Twelve bytes from offset 4 are read as text, trimmed and stored as the device
                // serial number, and then DEVICEINFO_SN is broadcast. A frame too short for the
                // copy is swallowed silently, so no status is sent and the old serial number is
                // kept.
                try {
                    byte[] result = new byte[12];
                    System.arraycopy(payload, 4, result, 0, result.length);
                    device.setSn(HexUtils.bytesToString(result).trim());
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.DEVICEINFO_SN));
                } catch (Exception e) {

                }
                break;
            case 0x6:

                try {
                    // Byte 11 holds the time-set result. A frame too short to have byte 11 is
                    // reported as a failure and logged under TAG.
                    byte result = payload[11];
                    //Time calibration 时间校准（0：失败，1：成功）
                    if (result == 0x01) {
                        SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_SUCCESS));
                    } else if (result == 0) {
                        SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_TIME_SET_FAI));
                    LogUtils.error(TAG, e.getMessage());
                }
                // This fixed command goes out after every time-set reply, whatever the result and
                // even after the failure path above.
                sendCommand("534E0620000700002D");
                break;
            case 0x04:
                // A live result uses the same 21-byte record layout, but each field sits one byte
                // earlier: the number is in bytes 4 and 5 and the record starts at 6. It is
                // reported with the realtime status and never touches the read-all chain.
                byte[] liveRecord = new byte[21];
                byte[] liveNumberBytes = new byte[2];
                System.arraycopy(payload, 6, liveRecord, 0, liveRecord.length);
                System.arraycopy(payload, 4, liveNumberBytes, 0, liveNumberBytes.length);
                handleResultRecord(Integer.parseInt(HexUtils.bytesToHex(liveNumberBytes), 16), liveRecord, rawFrame, true);
                break;

            case 0x02:
                // For an error frame, the low nibble of byte 9 selects one of the error codes E-0
                // to E-9, each with a fixed message. Values 0x0A to 0x0F leave both fields unset
                // but are still broadcast. The test time is the phone's current time.
                BaseDetectionData baseResultModel1 = new BaseDetectionData();
                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                String time = TimeUtils.now();
                deviceDetectionData.setTestTime(time);
                ResultStatus deviceStatus1 = ResultStatus.ERRORSTAYUS;
                baseResultModel1.setCode(deviceStatus1.getCode());
                baseResultModel1.setMsg(deviceStatus1.getMsg());
                int type = payload[9] & 0x0F;
                switch (type) {
                    case 0x00:
                        deviceDetectionData.setErrorMsg("仪器异常");
                        deviceDetectionData.setErrorCode("E-0");
                        break;
                    case 0x01:
                        deviceDetectionData.setErrorMsg("电力不足");
                        deviceDetectionData.setErrorCode("E-1");
                        break;
                    case 0x02:
                        deviceDetectionData.setErrorMsg("测试环境温度过高或过低");
                        deviceDetectionData.setErrorCode("E-2");
                        break;
                    case 0x03:
                        deviceDetectionData.setErrorMsg("错误操作，比如使用用过的试条");
                        deviceDetectionData.setErrorCode("E-3");
                        break;
                    case 0x04:
                        deviceDetectionData.setErrorMsg("试条或检测错误");
                        deviceDetectionData.setErrorCode("E-4");
                        break;
                    case 0x05:
                        deviceDetectionData.setErrorMsg("仪器吸入样本到测试完成之间，拔条");
                        deviceDetectionData.setErrorCode("E-5");
                        break;
                    case 0x06:
                        deviceDetectionData.setErrorMsg("仪器参数错误");
                        deviceDetectionData.setErrorCode("E-6");
                        break;
                    case 0x07:
                        deviceDetectionData.setErrorMsg("吸样不足");
                        deviceDetectionData.setErrorCode("E-7");
                        break;
                    case 0x08:
                        deviceDetectionData.setErrorMsg("测试过程数据异常");
                        deviceDetectionData.setErrorCode("E-8");
                        break;
                    case 0x09:
                        deviceDetectionData.setErrorMsg("红细胞压积异常");
                        deviceDetectionData.setErrorCode("E-9");
                        break;
                }
                baseResultModel1.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));

                // Unlike the status events, an error is sent as device data together with the raw
                // frame in hex. The return that follows has the same effect as a break.
                SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, HexUtils.bytesToHex(rawFrame), baseResultModel1);
                return;
            case 0x0b:
                //device close 设备关闭了
                SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_SHUTDOWN));
                break;
            case 0x03:
                // Only the value 1 in byte 7 produces a status, STATE_BLOOD_SPARKLING. Other
                // values in this frame are ignored.
                int type1 = payload[7] & 0xff;
                if (type1 == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(SnSdk.getContext(), device, new DeviceDetectionState(DeviceDetectionState.StateCode.STATE_BLOOD_SPARKLING));
                }
                break;
        }
    }

    /**
     * 开关设备声音
     */
    @Override
    public void setSoundEnabled(boolean soundOn) {
        // Sends command 0F with payload 01 to turn the sound on or 00 to turn it off. The device's
        // echo of that value is handled in case 0x0F.
        if (TextUtils.isEmpty(device.getMachineCode()))
            device.setMachineCode("2000");
        if (soundOn) {
            String datas = buildPacket(device.getMachineCode(), "0F", "01");
            sendCommand(datas);
            return;
        }
        String datas = buildPacket(device.getMachineCode(), "0F", "00");
        sendCommand(datas);
        return;
    }

    /**
     * 获取历史记录请求
     *
     * @param kind
     */
    @Override
    public void requestHistoryByCount(String kind, int recordNumber) {
        // Clearing cur_cmd fetches only the one record with the given number. The reply is
        // reported, but no follow-up request is sent.
        cur_cmd = "";
        sendHistoryRequest(kind, recordNumber);
    }

    /**
     * The payload is the three-byte kind from the shared table, then the record number as four
     * lowercase hex digits, then "0000". For example, kind "0003" with number 12 gives
     * "000200000c0000". A number above 65535 produces more than four digits and makes the packet
     * longer. An unknown kind sends nothing.
     */
    private void sendHistoryRequest(String message, int num) {
        if (TextUtils.isEmpty(device.getMachineCode()))
            device.setMachineCode("2000");
        if (message.equals("0001")) {
            String datas = "000000" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0002")) {

            String datas = "000001" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0005")) {
            String datas = "000100" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0006")) {
            String datas = "000101" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0003")) {
            String datas = "000200" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));
        } else if (message.equals("0004")) {
            String datas = "000201" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0010")) {
            String datas = "000A00" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0011")) {
            String datas = "000A01" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0007")) {
            String datas = "000B00" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        } else if (message.equals("0008")) {
            String datas = "000B01" + String.format("%04x", num) + "0000";
            sendCommand(buildPacket(device.getMachineCode(), "0502", datas));

        }

    }

    @Override
    public void requestDeviceTime() {
        if (TextUtils.isEmpty(device.getMachineCode()))
            device.setMachineCode("2000");
        // Command 0C with payload 0000 asks for the clock, and the reply is handled in case 0x0c.
        // As in setDeviceTime, a send exception is only printed.
        String datas = buildPacket(device.getMachineCode(), "0C", "0000");
        try {
            sendCommand(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空指定类型的历史数据
     *
     * @param kind
     */
    @Override
    public void clearHistory(String kind) {
        // Command 08 carries the same kind table as sendResultRequest. The device's answer is
        // handled in case 0x08, which reports success or failure from byte 8. An unknown kind
        // sends nothing and produces no status.
        if (TextUtils.isEmpty(device.getMachineCode()))
            device.setMachineCode("2000");
        if (kind.equals("0001")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000000"));
        } else if (kind.equals("0002")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000001"));
        } else if (kind.equals("0005")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000100"));
        } else if (kind.equals("0006")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000101"));
        } else if (kind.equals("0003")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000200"));
        } else if (kind.equals("0004")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000201"));
        } else if (kind.equals("0010")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000A00"));
        } else if (kind.equals("0011")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000A01"));
        } else if (kind.equals("0007")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000B00"));
        } else if (kind.equals("0008")) {
            sendCommand(buildPacket(device.getMachineCode(), "08", "000B01"));
        }
    }

    @Override
    public void clearAllHistory() {
        //清空全部历史数据
        if (TextUtils.isEmpty(device.getMachineCode()))
            device.setMachineCode("2000");
        // FFFF00 takes the place of a three-byte kind. It is sent under the same clear command 08,
        // and its answer goes through case 0x08 like a single-kind clear.
        sendCommand(buildPacket(device.getMachineCode(), "08", "FFFF00"));
        return;
    }

    @Override
    public SNDevice getDevice() {
        return null;
    }

    @Override
    public void writeRaw(UUID uuid, byte[] data) {
    }

    /**
     * Sets up the common parts of a result report: the record number as the current number, the
     * realtime or history status chosen by realTime, and the test time from decodeTime.
     * buildResult then fills in the measurement and sends the broadcast. It may replace the
     * message set here with a low or high tip.
     */
    private void handleResultRecord(int recordNumber, byte[] record, byte[] rawFrame, boolean realTime) {
        BaseDetectionData baseResultModel = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        deviceDetectionData.setCurrentNumber(String.valueOf(recordNumber));
        if (realTime) {
            baseResultModel.setCode(ResultStatus.REALTIMESTATUS.getCode());
            baseResultModel.setMsg(ResultStatus.REALTIMESTATUS.getMsg());
        } else {
            baseResultModel.setCode(ResultStatus.HISTORYSTATUS.getCode());
            baseResultModel.setMsg(ResultStatus.HISTORYSTATUS.getMsg());
        }
        String dataStr = HexUtils.bytesToHex(rawFrame);
        deviceDetectionData.setTestTime(decodeTime(record));
        buildResult(record, dataStr, deviceDetectionData, baseResultModel);
    }

    /**
     * Decodes one 21-byte record into indicator values and flags, and sends the result with the
     * raw frame as hex. The broadcast happens at the end even when the indicator byte matches no
     * case.
     */
    private void buildResult(byte[] record, String rawHex, DeviceDetectionData deviceDetectionData, BaseDetectionData baseResultModel) {
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        // record is the 21-byte record: bytes 0..9 time, 10 sample type, 12 indicator, 13..15 value,
        // 16 unit, 17 meal time, 18 hematocrit, 19 status, 20 curve number.
        int bloodType = record[10];
        // The value is formed from bytes 13 and 14, and the high nibble of byte 15 is the third
        // argument to formatValue. The low nibble of byte 15 selects the sample-kind suffix.
        int valueHigh = record[13] & 0xff;
        int valueLow = record[14] & 0xff;
        int kindAndScale = record[15] & 0xff;
        int type = record[15] & 0x0F;
        String result = FrameParser.formatValue(valueHigh, valueLow, (kindAndScale & 0xF0) >> 4);
        int indicatorType = record[12];
        int unitType = record[16];
        // The high nibble of byte 19 is the result status. A status of 1 or 2 replaces the numeric
        // value with the low or high text and swaps in the matching tip message. Any other status
        // keeps the number.
        int resultCode = record[19] & 0xF0;
        int resultStatus = resultCode >> 4;
        byte status = record[19];
        // The low four bits of the status byte become flags. Reading right to left, they are
        // predictor, time calibration, first after power failure, and history time calibration.
        // For example, 0x25 gives status 2 (high) and bits 0101. That sets the predictor flag to
        // 1, time calibration to 0, first-after-power-failure to 1 and history calibration to 0.
        String resultStatus2 = HexUtils.byteToBinary(status).substring(4, 8);
        // Hex characters 6 to 9 are raw frame bytes 3 and 4. When they read "2000", the flags and
        // the calibration code are not set.
        String machineCode = rawHex.substring(6, 10);
        deviceDetectionData.setHematocrit((record[18] & 0xff) + "");
        if (!TextUtils.isEmpty(resultStatus2) && resultStatus2.length() == 4 && !"2000".equals(machineCode)) {
            deviceDetectionData.setPredictorFlag(resultStatus2.substring(3, 4));
            deviceDetectionData.setTimeCalibrationFlags(resultStatus2.substring(2, 3));
            deviceDetectionData.setFirstDataFlagAfterPowerFailure(resultStatus2.substring(1, 2));
            deviceDetectionData.setHistoryTimeCalibrationFlags(resultStatus2.substring(0, 1));
            // The curve number in byte 20 is written as a two-digit calibration code: 7 becomes
            // C07 and 12 becomes C12.
            int curveNumber = record[20] & 0xff;
            if (curveNumber <= 9) {
                deviceDetectionData.setCalibrationCode("C" + "0" + curveNumber);
            } else {
                deviceDetectionData.setCalibrationCode("C" + curveNumber);
            }
        }
        String nutrition = "";
        // The low nibble of byte 17 gives the meal-time text. Values 0, 1 and 2 have their own
        // text, and every other value gets the undefined text.
        int nutritionNum = record[17] & 0x0F;
        if (nutritionNum == 0) nutrition = "随机";
        else if (nutritionNum == 1) nutrition = "餐前(空腹)";
        else if (nutritionNum == 2) nutrition = "餐后(非空腹)";
        else nutrition = "未定义";
        indicatorResultsInfo.setTestNutritionalTime(nutrition);
        Unit unit;
        // The unit byte is mapped to the code string passed to Unit. Any byte not in the table
        // gives an empty code.
        switch (unitType) {
            case (0x00):
                unit = new Unit("00");
                break;
            case (0x01):
                unit = new Unit("55");
                break;
            case (0x02):
                unit = new Unit("11");
                break;
            case (0x03):
                unit = new Unit("33");
                break;
            case (0x04):
                unit = new Unit("99");
                break;
            case (0x05):
                unit = new Unit("66");
                break;
            case (0x06):
                unit = new Unit("AA");
                break;
            default:
                unit = new Unit("");

        }
        // The indicator byte chooses which result field is filled. Indicators 0 to 2, 10 and 11
        // also set a sample-type text from a fixed name plus the kind suffix. Indicators 3 to 9
        // all report type LIP and leave the sample type unset. An unknown indicator fills no
        // field, but the result is still sent.
        switch (indicatorType) {
            case (0x00):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setGLU(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setGLU(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setGLU(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setSampleType("血糖" + sampleKindName(type));
                deviceDetectionData.setType(DataType.GUL.getName());
                break;
            case (0x01):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setUA(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setUA(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setUA(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setSampleType("尿酸" + sampleKindName(type));
                deviceDetectionData.setType(DataType.URICACID.getName());
                break;
            case (0x02):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setKET(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setKET(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    // Applies to a non-low, non-high ketone result. The value is passed through
                    // unchanged as both the shown and the original value.
                    if (resultStatus == 1 && Integer.parseInt(result) == 0) {
                        indicatorResultsInfo.setKET(createResultWithOriginal(result, unit.getDesc(), "<0.1"));
                    } else
                        indicatorResultsInfo.setKET(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setSampleType("血酮" + sampleKindName(type));
                deviceDetectionData.setType(DataType.KET.getName());
                break;
            case (0x03):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setCHOL(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setCHOL(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setCHOL(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setType(DataType.LIP.getName());
                break;
            case (0x04):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setHDLC(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setType(DataType.LIP.getName());
                break;
            case (0x05):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setTG(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setTG(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setTG(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setType(DataType.LIP.getName());
                break;
            case (0x06):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setLDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setLDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setLDLC(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setType(DataType.LIP.getName());
                break;
            case (0x07):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setNONHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setNONHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setNONHDLC(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setType(DataType.LIP.getName());
                break;
            case (0x08):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setTCHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setTCHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setTCHDLC(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setType(DataType.LIP.getName());
                break;
            case (0x09):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setLDLCHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setLDLCHDLC(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setLDLCHDLC(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setType(DataType.LIP.getName());
                break;
            case (0x0a):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setCrea(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setCrea(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setCrea(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setSampleType("肌酐" + sampleKindName(type));
                deviceDetectionData.setType(DataType.CREA.getName());
                break;
            case (0x0b):
                if (resultStatus == 1) {
                    indicatorResultsInfo.setHGB(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.lowValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.lowTip));
                } else if (resultStatus == 2) {
                    indicatorResultsInfo.setHGB(createResultWithOriginal(SnSdk.getStringResource(MessageKeys.MessageKey.highValue), unit.getDesc(), result));
                    baseResultModel.setMsg(SnSdk.getStringResource(MessageKeys.MessageKey.highTip));
                } else {
                    indicatorResultsInfo.setHGB(createResultWithOriginal(result, unit.getDesc(), result));
                }
                deviceDetectionData.setSampleType("血红蛋白" + sampleKindName(type));
                deviceDetectionData.setType(DataType.HGB.getName());
                break;
        }
        // The indicator results are attached, and the whole record is serialized to JSON and
        // broadcast with the raw frame hex. The status and message chosen earlier, and any tip set
        // above, go with it.
        deviceDetectionData.setResult(indicatorResultsInfo);
        baseResultModel.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
        SnDeviceReceiver.sendDeviceData(SnSdk.getContext(), device, rawHex, baseResultModel);
    }

    /**
     * 测试时间：年月日时分秒加上4字节的秒数偏移
     */
    private String decodeTime(byte[] dateTemp) {
        // Bytes 0 to 5 give the date and time, with the year as an offset from 2000. Bytes 6 to 9
        // are a big-endian count of seconds added on top. For example, 18 01 02 03 04 05 with
        // offset 00 00 00 3C is 2024-01-02 03:04:05 plus 60 seconds.
        int year = dateTemp[0] & 0xff;
        int month = dateTemp[1] & 0xff;
        int day = dateTemp[2] & 0xff;
        int hour = dateTemp[3] & 0xff;
        int minute = dateTemp[4] & 0xff;
        int second = dateTemp[5] & 0xff;
        String s = TimeUtils.formatDateTime(year + 2000, month, day, hour, minute, second);
        byte[] bytes = new byte[4];
        System.arraycopy(dateTemp, 6, bytes, 0, 4);
        // The parsed offset is cast to int before it is multiplied. An offset of 0x80000000 or
        // more becomes negative and moves the time backwards.
        long l = (int) Long.parseLong(HexUtils.bytesToHex(bytes), 16) * 1000L;
        return TimeUtils.timestampToString(TimeUtils.stringToTimestamp(s) + l);
    }

    /**
     * Maps an indicator number to its base name. Callers pass a signed byte, so 0xFF arrives as -1
     * and maps to the multiple-type name. Numbers with no case give an empty string.
     */
    private String sampleTypeName(int type) {
        String RtName = "";
        switch (type) {
            case -1:
                RtName = "多类型指标";
                break;
            case 0:
                RtName = "血糖";
                break;
            case 1:
                RtName = "尿酸";
                break;
            case 2:
                RtName = "血酮";
                break;
            case 3:
                RtName = "血脂TC";
                break;
            case 4:
                RtName = "血脂HDL";
                break;
            case 5:
                RtName = "血脂TG";
                break;
            case 6:
                RtName = "血脂LDL";
                break;
            case 7:
                RtName = "血脂NONHDL";
                break;
            case 8:
                RtName = "血脂TC/HDL";
                break;
            case 9:
                RtName = "血脂LDL/HDL";
                break;
            case 10:
                RtName = "肌酐";
                break;
            case 11:
                RtName = "血红蛋白";
                break;
        }
        return RtName;
    }

    /**
     * Maps a sample-kind number to the suffix added after the indicator name. Kind 0 adds nothing,
     * so an ordinary sample shows only the indicator. Kinds 4 to 13 share one text. buildResult
     * passes a low nibble, so every value it sends is matched; other callers can pass values above
     * 15, which give an empty string.
     */
    private String sampleKindName(int sampleKind) {
        String sampleKindName = "";
        switch (sampleKind) {

            case 0:
                sampleKindName = "";
                break;
            case 1:
                sampleKindName = "质控液";
                break;
            case 2:
                sampleKindName = "室间质评质控液";
                break;
            case 3:
                sampleKindName = "尿液";
                break;
            case 4:
                sampleKindName = "不限定类型";
                break;
            case 5:
                sampleKindName = "不限定类型";
                break;
            case 6:
                sampleKindName = "不限定类型";
                break;
            case 7:
                sampleKindName = "不限定类型";
                break;
            case 8:
                sampleKindName = "不限定类型";
                break;
            case 9:
                sampleKindName = "不限定类型";
                break;
            case 10:
                sampleKindName = "不限定类型";
                break;
            case 11:
                sampleKindName = "不限定类型";
                break;
            case 12:
                sampleKindName = "不限定类型";
                break;
            case 13:
                sampleKindName = "不限定类型";
                break;
            case 14:
                sampleKindName = "工装标准条";
                break;
            case 15:
                sampleKindName = "注册标准条";
                break;
        }
        return sampleKindName;
    }

    /**
     * Maps an indicator number to a DataType name, with 3 to 9 all becoming LIP. Value -1 comes
     * from a signed 0xFF byte and maps to MULTIPLE_TYPES. Numbers with no case give an empty
     * string.
     */
    private String indicatorTypeName(int indicatorType) {
        String indicatorTypeName = "";
        switch (indicatorType) {
            case 0:
                indicatorTypeName = DataType.GUL.getName();
                break;
            case 1:
                indicatorTypeName = DataType.URICACID.getName();
                break;
            case 2:
                indicatorTypeName = DataType.KET.getName();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                indicatorTypeName = DataType.LIP.getName();
                break;
            case 10:
                indicatorTypeName = DataType.CREA.getName();
                break;
            case 11:
                indicatorTypeName = DataType.HBA1C.getName();
                break;
            case -1:
                indicatorTypeName = DataType.MULTIPLE_TYPES.getName();
                break;
        }
        return indicatorTypeName;
    }

}
