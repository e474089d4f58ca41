package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.tap;
import static com.obletia.doctor.ui.Jobs.text;
import static com.obletia.doctor.ui.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.Signature;
import android.os.Looper;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.bluetooth.dortano.service.BluetoothService;
import devices.BeneCheckStandIn;
import devices.CardioChekStandIn;
import devices.SnFrameMeterStandIn;
import devices.OximeterStandIn;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The glucose (with its meal question), uric-acid and lipid meters and the oximeter, each with its
 * stand-in device: the reading is shown and uploaded; the lipid screen's SDK route ends at the SDK's licence check;
 * the meter not found, and the link lost mid-measurement.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterJobsTest {
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @Before
    public void setUp() {
        // Bluetooth must be on and bindable before a screen is opened, since the screens start
        // searching or binding as soon as a button is tapped.
        Jobs.bluetoothOn();
        Jobs.bindable(BluetoothService.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    /**
     * Returns the stored health records of one kind whose source field is "30", in the store's
     * order, so get(0) is the first such upload.
     */
    private List<JsonObject> stored(String kind) {
        return server.store().filter("healthRecords", o -> kind.equals(o.get("kind").getAsString()) && "30".equals(o.get("source").getAsString()));
    }

    @Test
    public void glucoseMeterFastingReadingIsShownAndUploaded() {
        Activity screen = Jobs.open(BloodSugarDeviceActivity.class);
        tap(screen, R.id.tv_sugar_start);
        // This is the first answer in the meal question dialog; the not-found test taps the other
        // button to take the after-meal route.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button)); // 空腹
        BeneCheckStandIn meter = new BeneCheckStandIn("0C:B2:B7:00:00:41");
        meter.advertiseAndAccept();
        assertEquals("连接成功...", text(screen, R.id.ky_blood_sugar_result));
        meter.measure(0x41, 5.6);
        assertEquals("5.6", text(screen, R.id.tv_bs_before));
        waitFor(() -> text(screen, R.id.ky_blood_sugar_result).equals("您的血糖:正常"));
        // Only the fasting field is checked here, because the dialog answer chose the fasting
        // reading.
        assertEquals("5.6", stored("bloodSugar").get(0).get("emptyBloodSugar").getAsString());
    }

    @Test
    public void glucoseMeterNotFound() {
        Activity screen = Jobs.open(BloodSugarDeviceActivity.class);
        tap(screen, R.id.tv_sugar_start);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button)); // 饭后2小时
        // Robolectric's clock is moved 11 seconds, beyond the search's timeout, with no device
        // advertising.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("没有找到设备，请重新搜索！", text(screen, R.id.ky_blood_sugar_result));
        // An empty list of LE scan callbacks shows that the timeout also stopped the scan.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void uricAcidMeterReadingIsUploadedAndALostLinkIsShown() {
        Activity screen = Jobs.open(UricAcidDeviceActivity.class);
        tap(screen, R.id.tv_ua_num);
        BeneCheckStandIn meter = new BeneCheckStandIn("0C:B2:B7:00:00:51");
        meter.advertiseAndAccept();
        meter.measure(0x51, 420);
        assertEquals("422.0", text(screen, R.id.tv_ua)); // 71 in the meter's units
        waitFor(() -> text(screen, R.id.tv_ua_result).equals("您的尿酸:偏高"));
        assertEquals(1, stored("uricAcid").size());

        // With a strip in and the link then dropped, the count stays at one, so a lost link
        // uploads nothing.
        meter.stripIn();
        assertEquals("设备正常,请滴入血液...", text(screen, R.id.ky_ua_bluetooth_device_comment));
        meter.dropConnection();
        assertEquals("蓝牙连接已断开", text(screen, R.id.ky_ua_bluetooth_device_comment));
        assertEquals(1, stored("uricAcid").size());

        tap(screen, R.id.tv_ua_num); // a new search finds the same meter again
        // Jobs.run lets the new search start before the meter advertises again.
        Jobs.run(100);
        meter.advertiseAndAccept();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // past the search's timeout
        assertEquals("连接成功,请测量...", text(screen, R.id.ky_ua_bluetooth_device_comment));
    }

    @Test
    public void lipidAnalyserReportIsShownAndUploaded() {
        // The lipid screen's routes check the package signature, so a signature is put in place
        // before the screen is opened.
        signed();
        Activity screen = Jobs.open(BloodLipidDeviceActivity.class);
        tap(screen, R.id.tv_bl_start);
        CardioChekStandIn analyser = new CardioChekStandIn("CardioChek PA", "0C:B2:B7:00:00:61");
        analyser.advertise();
        analyser.accept();
        assertEquals("已连接,请开始测量", text(screen, R.id.tv_bl_device_hint));
        // The report's values go to tc, hdl, tg and ldl in that order; each field shows two
        // decimals, so 4.5 is shown as 4.50.
        analyser.print(4.5, 1.2, 1.0, 2.8, "mmol/L");
        assertEquals("4.50 1.20 1.00 2.80", text(screen, R.id.tv_tc) + " " + text(screen, R.id.tv_hdl) + " "
                + text(screen, R.id.tv_tg) + " " + text(screen, R.id.tv_ldl));
        waitFor(() -> text(screen, R.id.tv_bl_device_hint).equals("您的血脂：正常"));
        assertEquals("2.80", stored("bloodLipid").get(0).get("ldl").getAsString());

        // NaN stands for the HDL line missing: the screen leaves the HDL field empty, giving "5.10
        // " with its trailing space, and the second upload has no hdl field.
        analyser.print(5.1, Double.NaN, 1.0, 2.8, "mmol/L"); // a report without the HDL line
        assertEquals("5.10 ", text(screen, R.id.tv_tc) + " " + text(screen, R.id.tv_hdl));
        waitFor(() -> stored("bloodLipid").size() == 2);
        assertFalse(stored("bloodLipid").get(1).has("hdl"));
    }

    @Test
    public void lipidMeterOfTheSdkEndsAtItsLicenceCheck() {
        signed();
        // The controller is kept so that the screen can be paused, stopped and destroyed at the
        // end.
        ActivityController<BloodLipidDeviceActivity> c = Jobs.start(BloodLipidDeviceActivity.class);
        Activity screen = c.get();
        tap(screen, R.id.tv_bl_start);
        SnFrameMeterStandIn meter = new SnFrameMeterStandIn("SLX120-0018", "0C:B2:B7:00:01:20", "0018");
        meter.advertise(); // SinoDetectionManager hands it to SnSdk.connectDevices, whose BLE manager connects it
        waitFor(meter::notifying);
        meter.lipids(4.5, 1.2, 1.0, 2.8); // the SDK's handler reads it; its receiver refuses to hand it on
        // Half a second of run time gives the SDK's handler and threads the chance to post a
        // result; the field still showing "--" then shows that nothing arrived.
        Jobs.run(500);
        assertEquals("--", text(screen, R.id.tv_tc)); // nothing measured
        assertTrue(stored("bloodLipid").isEmpty());
        c.pause().stop().destroy(); // the screen releases the SDK
    }

    @Test
    public void oximeterReadingIsShownAndUploaded() throws Exception {
        // The oximeter is connected and then sends two readings; only the second one, with its
        // last argument true, makes the screen show a verdict and upload.
        Activity screen = Jobs.open(BloodOxygenDeviceActivity.class);
        tap(screen, R.id.tv_bo_start);
        OximeterStandIn oximeter = new OximeterStandIn("0C:B2:B7:00:00:02");
        oximeter.advertiseAndAccept();
        waitFor(() -> text(screen, R.id.tv_bo_hint).equals("连接成功，开始测量"));
        oximeter.reading(97, 72, 5.2, false);
        waitFor(() -> text(screen, R.id.tv_spo2).equals("97"));
        assertEquals("72", text(screen, R.id.tv_pr));
        assertEquals("5.2", text(screen, R.id.tv_pi));
        oximeter.reading(97, 72, 5.2, true); // the finger is taken out
        waitFor(() -> text(screen, R.id.tv_bo_hint).equals("您的血氧:正常"));
        assertEquals("97", stored("bloodOxygen").get(0).get("spo2").getAsString());
        // The screen must stay open after the upload.
        assertFalse(screen.isFinishing());
    }

    /** An installed app is signed (Robolectric's package is not); the SDK's licence check reads the signature. */
    private static void signed() {
        // Robolectric's mutable PackageInfo for the app's own package gets a single signature,
        // which the SDK's licence check can read.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }
}
