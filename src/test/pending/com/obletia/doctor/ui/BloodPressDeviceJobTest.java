package com.obletia.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;
import com.obletia.doctor.R;
import com.obletia.doctor.bluetooth.ble.service.BPBluetoothService;
import devices.BpMeterStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reading of the BP meter is shown on the screen and uploaded to the backend. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressDeviceJobTest {
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void meterReadingIsShownAndUploaded() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        BPBluetoothService service = Robolectric.setupService(BPBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BPBluetoothService.class), service.onBind(new Intent()));
        Intent intent = new Intent(app, BloodPressDeviceActivity.class).putExtra("userId", "u5001").putExtra("vipId", "5001");
        Activity screen = Robolectric.buildActivity(BloodPressDeviceActivity.class, intent).setup().get(); // as DeviceHomeActivity starts it

        screen.findViewById(R.id.tv_press_num).performClick();
        BpMeterStandIn meter = new BpMeterStandIn("0C:61:CF:00:00:02");
        meter.advertiseAndAccept();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("FDFDFA050D0A", meter.lastCommand());
        meter.measure(132, 86, 70);

        assertEquals("132", text(screen, R.id.high_num));
        assertEquals("86", text(screen, R.id.low_num));
        assertEquals("70", text(screen, R.id.pulse_num));
        waitFor(() -> text(screen, R.id.ky_blood_press_bluetooth_device_comment).equals("您的血压：正常"));
        assertEquals(1, server.store().filter("healthRecords", o -> "bloodPress".equals(o.get("kind").getAsString())
                && "132".equals(o.get("highPress").getAsString()) && "30".equals(o.get("source").getAsString())).size());
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
