/*
 * Checks each meter protocol's frame parsing by building the handler DeviceMsgFactory makes for a
 * protocol code and passing notifications straight to parseResponse, then reading what the SDK
 * broadcast. setUp gives the package a certificate the SDK refuses, initializes SnSdk and
 * registers a local receiver. That receiver puts each data broadcast's reading into data and its
 * original frame hex into raw, and each detection-status broadcast into states. feed idles the
 * main looper after each notification, so a test sees every broadcast a frame caused before its
 * next step. frame builds the framed packets of the glucose and lipid meters, bytes builds the
 * unframed packets of the other devices, and only, json and assertResult read a reading's JSON.
 */
package com.dortano.multicriteriasdk.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.constants.DataType;
import com.dortano.multicriteriasdk.constants.MessageKeys.MessageKey;
import com.dortano.multicriteriasdk.constants.ResultStatus;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.hpalc.HpalcProtocolHandler;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame rules that the meter screens rest on, through the handlers as DeviceMsgFactory makes them: each
 * notification goes to parseResponse as the BLE link hands it on, and the readings are read off the SDK's
 * broadcasts. Glucose/uric acid (MeterProtocol), lipids (HpalcProtocolHandler), weight (WeightMsgHandler,
 * WeightScaleHandler), oximeters (device.oximeter and bloodoxygen BloodOxygenDevice); and the handler that
 * DeviceMsgFactory picks for each protocol code.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerFramesTest {

    /**
     * Parsed readings in arrival order; some tests clear it between cases.
     */
    private final List<BaseDetectionData> data = new ArrayList<>();
    /**
     * Hex of the frame each reading came from, at the same index as its entry in data.
     */
    private final List<String> raw = new ArrayList<>();
    private final List<DeviceDetectionState> states = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed apps carry a signing certificate; this one is not a trusted signature, so the SDK's
        // licence check keeps refusing to hand readings to a listener.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        SnSdk.init(app);
        IntentFilter filter = new IntentFilter("sn_action_device_data");
        // Detection-status broadcasts, such as a frame from another meter type, go to states.
        filter.addAction("sn_action_device_detection_status");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("sn_action_device_data".equals(intent.getAction())) {
                    data.add(intent.getParcelableExtra(SnDeviceReceiver.EXTRA_DEVICE_DATA));
                    raw.add(intent.getStringExtra(SnDeviceReceiver.EXTRA_DEVICE_ORIGINAL_DATA));
                } else {
                    states.add(intent.getParcelableExtra(SnDeviceReceiver.EXTRA_DEVICE_DETECTION_STATUS));
                }
            }
        }, filter);
    }

    // ---- glucose / uric acid meter (ug_11_ble) ----

    @Test
    public void glucoseReadingIsJoinedAcrossNotificationsAndReportedWithItsTimeAndSample() throws Exception {
        BleOperator<?> meter = handler("ug_11_ble", "1001");
        // Machine code 1001, command 0x04; the payload carries year 24, month 5, day 6 and
        // 07:08:09, then the value 0x0038 = 56, which reads as 5.6 mmol/L.
        byte[] frame = frame("1001", 0x04, 24, 5, 6, 7, 8, 9, 0, 0, 0, 0x00, 0x38, 0x01, 0x00);

        // The first 7 bytes alone give nothing: the handler keeps them until the rest arrives.
        feed(meter, java.util.Arrays.copyOfRange(frame, 0, 7));
        assertTrue(data.isEmpty());
        feed(meter, java.util.Arrays.copyOfRange(frame, 7, frame.length));

        JsonObject reading = only(ResultStatus.REALTIMESTATUS);
        assertEquals(DataType.GUL.getName(), reading.get("type").getAsString());
        assertEquals("2024-05-06 07:08:09", reading.get("testTime").getAsString());
        assertEquals("0002", reading.get("sampleType").getAsString());
        assertResult(reading, "GLU", "5.6", "mmol/L");
        // The raw extra is the whole joined frame, not only the last notification.
        assertEquals(HexUtils.bytesToHex(frame), raw.get(0));
    }

    @Test
    public void uricAcidIsScaledToMicromolesAndCheckedAgainstTheMetersRange() throws Exception {
        BleOperator<?> meter = handler("ug_11_ble", "1001");
        // The byte before the value selects uric acid (1) or glucose (0); here 0x015E = 350 is in
        // range and reads 350.0 μmol/L.
        feed(meter, frame("1001", 0x04, 24, 5, 6, 7, 8, 9, 0, 0, 1, 0x01, 0x5E, 0x00, 0x02));
        // 0x00AA = 170 μmol/L is under the range, so the value is the low text and the message the
        // low message.
        feed(meter, frame("1001", 0x04, 24, 5, 6, 7, 8, 9, 0, 0, 1, 0x00, 0xAA, 0x00, 0x02));
        // With the type byte at 0 this is glucose: 0x0160 = 352 reads as 35.2 mmol/L, above the
        // range, so it gets the high text.
        feed(meter, frame("1001", 0x04, 24, 5, 6, 7, 8, 9, 0, 0, 0, 0x01, 0x60, 0x00, 0x00));

        assertEquals(3, data.size());
        JsonObject normal = json(data.get(0));
        assertEquals(DataType.URICACID.getName(), normal.get("type").getAsString());
        assertResult(normal, "UA", "350.0", "\u03bcmol/L");
        assertEquals(ResultStatus.REALTIMESTATUS.getMsg(), data.get(0).getMsg());
        assertResult(json(data.get(1)), "UA", MessageKey.LOW_CODE.getText(), "\u03bcmol/L");
        assertEquals(MessageKey.LOW_MSG.getText(), data.get(1).getMsg());
        assertResult(json(data.get(2)), "GLU", MessageKey.HIGH_CODE.getText(), "mmol/L");
        assertEquals(MessageKey.HIGH_MSG.getText(), data.get(2).getMsg());

        // a reading in mg/dL is checked as it is against 3-20
        feed(meter, frame("1001", 0x04, 24, 5, 6, 7, 8, 9, 0, 0, 1, 0x00, 0x3B, 0x00, 0x01));
        // The last payload byte selects the unit: 0x01 gives mg/dL here, where 0x02 gave μmol/L
        // and 0x00 mmol/L glucose above; 0x003B = 59 reads 5.9.
        assertResult(json(data.get(3)), "UA", "5.9", "mg/dL");
    }

    @Test
    public void badChecksumIsDroppedAndAnotherMeterTypeIsFlaggedButStillRead() throws Exception {
        BleOperator<?> meter = handler("ug_11_ble", "1001");
        byte[] corrupt = frame("1001", 0x04, 24, 5, 6, 7, 8, 9, 0, 0, 0, 0x00, 0x38, 0x00, 0x00);
        // Bumping the checksum byte makes the sum mismatch, and the frame is dropped without any
        // broadcast.
        corrupt[corrupt.length - 1]++;
        feed(meter, corrupt);
        assertTrue(data.isEmpty());

        // A frame with machine code 2002 sent to a handler made for 1001 is flagged as
        // DEVICE_TEPY_ERROR in states, yet still read as 5.6 mmol/L.
        feed(meter, frame("2002", 0x04, 24, 5, 6, 7, 8, 9, 0, 0, 0, 0x00, 0x38, 0x00, 0x00));
        assertEquals(DeviceDetectionState.StateCode.DEVICE_TEPY_ERROR, states.get(0).getStateCode());
        assertResult(only(ResultStatus.REALTIMESTATUS), "GLU", "5.6", "mmol/L");
    }

    @Test
    public void historyRecordsAreNumberedAgainstTheTotalAndAnEmptyMemoryIsSaidSo() throws Exception {
        BleOperator<?> meter = handler("ug_11_ble", "1001");
        // History command 0x05 with a total of 2 and two 11-byte records; the first record's
        // 0xFFFF value reads as the high text, the second's 0x0041 = 65 reads as 6.5.
        feed(meter, frame("1001", 0x05, 0x00, 0x00, 1, 1, 2,
                24, 4, 1, 12, 0, 0, 0xFF, 0xFF, 0, 0, 0,
                24, 4, 2, 13, 30, 5, 0x00, 0x41, 0, 0, 0x00));

        assertEquals(2, data.size());
        JsonObject first = json(data.get(0));
        assertEquals(ResultStatus.HISTORYSTATUS.getCode(), data.get(0).getCode());
        assertEquals("1", first.get("currentNumber").getAsString());
        assertEquals("2", first.get("totalNumber").getAsString());
        assertResult(first, "GLU", MessageKey.HIGH_CODE.getText(), "mmol/L");
        JsonObject second = json(data.get(1));
        assertEquals("2", second.get("currentNumber").getAsString());
        assertEquals("2024-04-02 13:30:05", second.get("testTime").getAsString());
        assertResult(second, "GLU", "6.5", "mmol/L");

        data.clear();
        // The same command with no records gives one broadcast carrying the no-history message and
        // null data.
        feed(meter, frame("1001", 0x05, 0x00, 0x00, 0, 0, 0));
        assertEquals(MessageKey.NO_HISTORY_DATA.getText(), data.get(0).getMsg());
        assertNull(data.get(0).getData());
    }

    // ---- lipid analyser (sino_standard_ble_01) ----

    @Test
    public void cholesterolCarriesItsDecimalsOffsetTimeMealAndCalibrationCode() throws Exception {
        BleOperator<?> analyser = handler("sino_standard_ble_01", "2010");
        // The four bytes 0x0000003C add 60 seconds, so 07:08:09 becomes 07:09:09; 0x01CA = 458
        // reads 4.58, and 42 and 7 come back as hematocrit 42 and calibration code C07.
        feed(analyser, frame("2010", 0x04, 0x00, 0x01,
                24, 5, 6, 7, 8, 9, 0x00, 0x00, 0x00, 0x3C, 0, 0, 0x03, 0x01, 0xCA, 0x20, 0x00, 0x01, 42, 0x00, 7));

        JsonObject reading = only(ResultStatus.REALTIMESTATUS);
        assertEquals(DataType.LIP.getName(), reading.get("type").getAsString());
        assertEquals("2024-05-06 07:09:09", reading.get("testTime").getAsString());
        assertResult(reading, "CHOL", "4.58", "mmol/L");
        assertEquals("餐前(空腹)", reading.getAsJsonObject("result").get("testNutritionalTime").getAsString());
        assertEquals("42", reading.get("hematocrit").getAsString());
        assertEquals("C07", reading.get("calibrationCode").getAsString());
    }

    @Test
    public void lipidOutOfRangeShowsTheLimitTextAndKeepsTheDevicesValue() throws Exception {
        BleOperator<?> analyser = handler("sino_standard_ble_01", "2000");
        // TG 0x023A = 570 is above the range, so its value is the high text while
        // indicatorOriginalResult keeps 5.70.
        feed(analyser, frame("2000", 0x04, 0x00, 0x02,
                24, 5, 6, 7, 8, 9, 0, 0, 0, 0, 0, 0, 0x05, 0x02, 0x3A, 0x20, 0x00, 0x00, 0, 0x20, 3));

        JsonObject reading = only(ResultStatus.REALTIMESTATUS);
        JsonObject tg = reading.getAsJsonObject("result").getAsJsonObject("TG");
        assertEquals(MessageKey.highValue.getText(), tg.get("value").getAsString());
        assertEquals("5.70", tg.get("indicatorOriginalResult").getAsString());
        assertEquals(MessageKey.highTip.getText(), data.get(0).getMsg());
        assertFalse(reading.has("calibrationCode"));
    }

    @Test
    public void lipidErrorFrameNamesTheDeviceFault() throws Exception {
        BleOperator<?> analyser = handler("sino_standard_ble_01", "2010");
        // Command 0x02 is an error frame; the reading carries errorCode and errorMsg and is
        // broadcast with ERRORSTAYUS status.
        feed(analyser, frame("2010", 0x02, 0, 0, 0, 0, 0, 0x17));

        JsonObject error = only(ResultStatus.ERRORSTAYUS);
        assertEquals("E-7", error.get("errorCode").getAsString());
        assertEquals("吸样不足", error.get("errorMsg").getAsString());
    }

    @Test
    public void lipidReadAllAsksForTheFirstRecordOfEachRangeTheCountListed() throws Exception {
        List<String> sent = new ArrayList<>();
        // Overriding sendCommand records each command as lower-case text instead of writing it to
        // a device.
        HpalcProtocolHandler analyser = new HpalcProtocolHandler(BleManager.getInstance(), device("sino_standard_ble_01", "2010")) {
            @Override
            public void sendCommand(Object command) {
                sent.add(command.toString().toLowerCase());
            }
        };
        // A history request is started first and its own command cleared, so sent holds only what
        // the range list triggers.
        analyser.requestHistory("0001");
        sent.clear();
        // two ranges of 7 bytes: records 1..5 and 16..18
        feed(analyser, frame("2010", 0x05, 0x01, 2, 0, 1, 0, 0x00, 0x01, 0x00, 0x05, 0, 1, 0, 0x00, 0x10, 0x00, 0x12));

        assertEquals(2, sent.size());
        // Each request names the first record of its range, 0x0001 and 0x0010, within the
        // command's hex.
        assertTrue(sent.get(0), sent.get(0).contains("00000000010000"));
        assertTrue(sent.get(1), sent.get(1).contains("00000000100000"));
    }

    // ---- height and weight scale (shanghe_height_weight_ble), weight scale (adv_weight_scale) ----

    @Test
    public void finalWeighingUsesTheScaleThatTheParameterFrameSet() throws Exception {
        BleOperator<?> scale = handler("shanghe_height_weight_ble", null);
        // The byte at index 10 of the parameter frame sets how the next weight is scaled: at 0x01
        // the raw 0x1A2C = 6700 reads 67.0, at 0x00 the raw 0x029E = 670 also reads 67.0.
        feed(scale, bytes(0x12, 0x0F, 0x07, 0, 0, 0, 0, 0, 0, 0, 0x01, 0, 0, 0, 0));
        // Byte 5 at 0x04 marks a final weighing; the height 0x06C2 = 1730 reads 173.0.
        feed(scale, bytes(0x10, 0x0D, 0x07, 0x1A, 0x2C, 0x04, 0, 0, 0, 0, 0, 0x06, 0xC2));
        feed(scale, bytes(0x12, 0x0F, 0x07, 0, 0, 0, 0, 0, 0, 0, 0x00, 0, 0, 0, 0));
        feed(scale, bytes(0x10, 0x0D, 0x07, 0x02, 0x9E, 0x04, 0, 0, 0, 0, 0, 0x06, 0xC2));

        assertEquals(2, data.size());
        for (BaseDetectionData d : data) {
            JsonObject reading = json(d);
            assertEquals(ResultStatus.REALTIMESTATUS.getCode(), d.getCode());
            assertEquals(DataType.HEIGHRAWEI.getName(), reading.get("type").getAsString());
            assertResult(reading, "Weight", "67.0", null);
            assertResult(reading, "Height", "173.0", null);
        }
    }

    @Test
    public void weighingInProgressIsSentOnlyWhenAskedAndMislengthFramesAreIgnored() throws Exception {
        // Byte 5 at 0x00 instead of 0x04 marks a weighing still in progress.
        byte[] inProgress = bytes(0x10, 0x0D, 0x07, 0x02, 0x9E, 0x00, 0, 0, 0, 0, 0, 0, 0);
        byte[] parameters = bytes(0x12, 0x0F, 0x07, 0, 0, 0, 0, 0, 0, 0, 0x00, 0, 0, 0, 0);
        BleOperator<?> quiet = handler("shanghe_height_weight_ble", null);
        feed(quiet, parameters);
        feed(quiet, inProgress);
        // Byte 1 says 0x0E while the packet holds 13 bytes, so it is ignored.
        feed(quiet, bytes(0x10, 0x0E, 0x07, 0x02, 0x9E, 0x04, 0, 0, 0, 0, 0, 0x06, 0xC2));
        assertTrue(data.isEmpty());

        SNDevice device = device("shanghe_height_weight_ble", null);
        // With process data switched on, the in-progress weighing is broadcast with PROCESSDATA
        // status.
        device.setOpenProcessData(true);
        // Built directly, because the handler helper cannot set the process-data flag.
        BleOperator<?> chatty = DeviceMsgFactory.createProtocolHandler(BleManager.getInstance(), device).createOperator();
        feed(chatty, parameters);
        feed(chatty, inProgress);
        assertEquals(ResultStatus.PROCESSDATA.getCode(), data.get(0).getCode());
        assertResult(json(data.get(0)), "Weight", "67.0", null);
    }

    @Test
    public void weightScaleFindsItsHeaderAnywhereAndSkipsZero() throws Exception {
        BleOperator<?> scale = handler("adv_weight_scale", null);
        byte[] packet = new byte[24];
        // The 0xCA 0x20 header sits at index 3 rather than at the start; the weight at indexes 13
        // and 14, 0x1A2C = 6700, reads 67.0.
        packet[3] = (byte) 0xCA;
        packet[4] = 0x20;
        packet[13] = 0x1A;
        packet[14] = 0x2C;
        feed(scale, packet);
        // The same packet with a zero weight gives no second reading.
        packet[13] = 0;
        packet[14] = 0;
        feed(scale, packet);

        assertEquals(1, data.size());
        assertResult(json(data.get(0)), "Weight", "67.0", null);
    }

    // ---- oximeters (yobekan_oximeter_ble: A7 ... 7A frames; DrO2_oximeter_ble: FE 55 frames) ----

    @Test
    public void oximeterFramesThatAreShortOrHoldNoReadingAreRefused() throws Exception {
        BleOperator<?> yobekan = handler("yobekan_oximeter_ble", null);
        // A 3-byte frame is too short to read.
        feed(yobekan, bytes(0xA7, 0x03, 0x7A));
        // A full-length frame whose SpO2 and pulse bytes at indexes 6 and 7 are 0, so it holds no
        // reading.
        feed(yobekan, bytes(0xA7, 0, 0, 0, 0x03, 0x01, 0, 0, 0x0C, 0x50, 0, 0, 0, 0, 0, 0, 0, 0x7A));
        byte[] reading = bytes(0xA7, 0, 0, 0, 0x03, 0x01, 98, 72, 0x0C, 0x50, 0, 0, 0, 0, 0, 0, 0, 0x7A);
        feed(yobekan, bytes(0x12, 0x34)); // a stray fragment after a reconnect is dropped, not kept before the next frame
        // The real frame is split at byte 9 over two notifications and joined, giving 98 and 72
        // from indexes 6 and 7.
        feed(yobekan, java.util.Arrays.copyOfRange(reading, 0, 9));
        feed(yobekan, java.util.Arrays.copyOfRange(reading, 9, reading.length));
        BleOperator<?> dro2 = handler("DrO2_oximeter_ble", null);
        // Six bytes is too short for a DrO2 frame; the 10-byte one after it is read, with 0x62 =
        // 98 and 0x48 = 72.
        feed(dro2, bytes(0xFE, 0x0A, 0x55, 0x00, 0x48, 0x62));
        feed(dro2, bytes(0xFE, 0x0A, 0x55, 0x00, 0x48, 0x62, 0x00, 0x0C, 1, 0));

        assertEquals(2, data.size());
        for (BaseDetectionData d : data) {
            assertEquals(DataType.BLOODOXY.getName(), json(d).get("type").getAsString());
            // Only the yobekan reading carries units; the DrO2 one has none.
            assertResult(json(d), "SPO2", "98", d == data.get(0) ? "%" : null);
            assertResult(json(d), "P", "72", d == data.get(0) ? "bpm" : null);
        }
    }

    @Test
    public void medxingOximeterPulseTakesItsHighBitFromByteSix() throws Exception {
        BleOperator<?> oximeter = handler("medxing_oximeter_ble", null);
        // 0x08 in byte 6 supplies bit 7 of the pulse, so 0x04 in byte 7 becomes 128 + 4 = 132.
        feed(oximeter, bytes(0xFF, 0xFE, 0, 0, 0x23, 0x95, 0x08, 0x04, 97, 0, 0));

        assertResult(only(ResultStatus.REALTIMESTATUS), "P", "132", null);
    }

    // ---- blood pressure meter (one_test_BPG_ble): a reading is two markers, matched on the packets' hex ----

    @Test
    public void bloodPressureIsReadOnceBothMarkersArrivedAndAnErrorPacketNamesItsFault() throws Exception {
        BleOperator<?> meter = handler("one_test_BPG_ble", null);
        feed(meter, bytes(0x08, 0x0B, 0xB8, 0x00, 0x78, 0x50, 0x48));   // 120/80, pulse 72
        // The first marker alone gives nothing.
        assertTrue(data.isEmpty());
        // The second marker completes the reading, which is then broadcast once.
        feed(meter, bytes(0x07, 0x0B, 0xBD, 0x00));
        JsonObject reading = only(ResultStatus.REALTIMESTATUS);
        assertResult(reading, "BloodMeasureHigh", "120", "mmHg");
        assertResult(reading, "BloodMeasureLow", "80", "mmHg");
        data.clear();
        feed(meter, bytes(0x05, 0x0B, 0xB9, 0x01, 0x00));               // Er-1
        assertEquals("Er-1", only(ResultStatus.ERRORSTAYUS).get("errorCode").getAsString());
    }

    // ---- DeviceMsgFactory ----

    @Test
    public void eachProtocolCodeGetsItsHandlerAndAnUnknownOneIsRefused() throws Exception {
        String[] expected = {"ug_11_ble glucoseuric.MeterProtocol", "sino_standard_ble_01 hpalc.HpalcProtocolHandler",
                "pch_100_ble hba1c.PchResultProtocol", "pch_50_ble hba1c.PchFileProtocol", "emp_ui_ble emp.UrinalysisDecoder",
                "ea_ka_ble eaka.MultiIndicatorBleDevice", "adv_weight_scale weight.WeightScaleHandler",
                "jin_wen_air_ble goldaqair.GoldAqairMessageHandler", "gold_aq_air_ble goldaqair.GoldAqairMessageHandler",
                "AET_exergen_ble_new app.ble.ExergenFrameDevice", "AET_exergen_ble app.ble.ExergenDevice",
                "gold_aq_ble goldaq.GoldAqDecoder", "runcobo_electronic_ruler app.ruler.RulerDetectionHandler",
                "true_metrix_air_ble zhenrui.GlucoseMessage", "CMS50D_oximeter_ble spo.SpoBleMessage",
                "slx_120_ble sxl.SxlBleMessage", "shanghe_height_weight_ble weight.WeightMsgHandler",
                "maibobo_BPG_ble maibobo.MaiboboBleDevice", "Gprinter_printer_ble printer.LabelPrinterHandler",
                "medxing_IRT_ble medxing.ThermometerMessage", "wl_one_general_ble wlone.GlucoseMsgHandler",
                "sino_body_scale_ble lefohengqi.LefohengqiMessageHandler", "safe_aq_air_ble anwen.AnwenDeviceHandler",
                "Cardio_Chek_ble none", "medxing_oximeter_ble medxing.OximeterMessage",
                "urion_BPG_ble urion.UrionBloodPressureHandler", "runcobo_height_weight_ble weight.WeightHeightScaleHandler",
                "one_test_BPG_ble yukang.BloodPressureMessage", "DrO2_oximeter_ble bloodoxygen.BloodOxygenDevice",
                "hxj_spirometer_ble app.device.LungCapacityDevice", "yobekan_oximeter_ble device.oximeter.BloodOxygenDevice"};
        for (String line : expected) {
            String code = line.split(" ")[0];
            BleOperator<?> operator = handler(code, null);
            // Class names are compared without the msg package prefix, and a null operator, as for
            // Cardio_Chek_ble, is written as none.
            assertEquals(line, code + " " + (operator == null ? "none"
                    : operator.getClass().getName().replace("com.dortano.multicriteriasdk.msg.", "")));
        }
        try {
            // Codes match only with their exact case: urion_BPG_ble has a handler, while this
            // lower-case spelling raises EasyBleException.
            handler("urion_bpg_ble", null);
            throw new AssertionError("an unknown protocol code got a handler");
        } catch (EasyBleException expectedRefusal) {
            assertTrue(expectedRefusal.getMessage().startsWith("can't make such SNDevice"));
        }
    }

    // ---- helpers ----

    private SNDevice device(String protocol, String machineCode) {
        SNDevice device = new SNDevice();
        // Fixed address and name; only the protocol and machine codes change between handlers.
        device.setMac("00:11:22:33:44:55");
        device.setName("meter");
        device.setDataProtocolCode(protocol);
        device.setMachineCode(machineCode);
        return device;
    }

    private BleOperator<?> handler(String protocol, String machineCode) throws Exception {
        // Each call makes a new handler, so bytes buffered in one handler never reach another.
        return DeviceMsgFactory.createProtocolHandler(BleManager.getInstance(), device(protocol, machineCode)).createOperator();
    }

    private void feed(BleOperator<?> handler, byte[] notification) {
        // The first argument is null because no real link is involved; idling afterwards delivers
        // the broadcasts the frame caused.
        handler.parseResponse(null, notification);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 53 4E, length (itself, machine code, command, payload), machine code, command, payload, sum checksum. */
    private static byte[] frame(String machineCode, int command, int... payload) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For the 13-byte payload of the first glucose test this is 17.
        body.write(4 + payload.length);
        // Only the first two bytes of the decoded machine code are written, so 1001 gives 0x10
        // 0x01.
        byte[] mc = HexUtils.hexToBytes(machineCode);
        body.write(mc, 0, 2);
        body.write(command);
        for (int b : payload) body.write(b);
        byte[] bytes = body.toByteArray();
        int sum = 0;
        // The sum covers the length, machine code, command and payload but not the 53 4E header;
        // write keeps only the low 8 bits, so a sum of 0x1A3 is written as 0xA3.
        for (byte b : bytes) sum += b & 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x53);
        out.write(0x4E);
        out.write(bytes, 0, bytes.length);
        out.write(sum);
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // Values above 0x7F, such as 0xCA, are narrowed to their signed byte.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private JsonObject only(ResultStatus status) {
        // Fails unless exactly one reading arrived, with the given status.
        assertEquals(1, data.size());
        assertEquals(status.getCode(), data.get(0).getCode());
        return json(data.get(0));
    }

    private static JsonObject json(BaseDetectionData d) {
        return JsonParser.parseString(d.getData()).getAsJsonObject();
    }

    private static void assertResult(JsonObject reading, String indicator, String value, String unit) {
        JsonObject result = reading.getAsJsonObject("result").getAsJsonObject(indicator);
        assertEquals(value, result.get("value").getAsString());
        // A null unit means the indicator must have no unit field at all.
        if (unit == null) assertFalse(result.has("unit"));
        else assertEquals(unit, result.get("unit").getAsString());
    }
}
