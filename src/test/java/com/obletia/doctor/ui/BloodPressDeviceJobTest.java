/*
 * Drives the blood-pressure screen end to end under Robolectric, with a backend server started for
 * each test and the app pointed at it. Bluetooth and the measuring service are prepared before the
 * screen opens. A simulated meter then advertises, accepts the connection and reports a reading.
 * The test checks the command the screen sends, the three numbers and the verdict it shows, and
 * that exactly one matching health record reaches the server's store.
 */
package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.tap;
import static com.obletia.doctor.ui.Jobs.text;
import static com.obletia.doctor.ui.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.BackendServer;
import com.obletia.doctor.R;
import com.obletia.doctor.bluetooth.ble.service.BPBluetoothService;
import devices.BpMeterStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reading of the BP meter stand-in is shown on the screen and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressDeviceJobTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server; tearDown
     * stops it.
     */
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void meterReadingIsShownAndUploaded() {
        // Both are set up before the activity is built, so the screen finds Bluetooth on and the
        // service bindable from its first lifecycle call.
        Jobs.bluetoothOn();
        Jobs.bindable(BPBluetoothService.class);
        Activity screen = Jobs.open(BloodPressDeviceActivity.class);
        tap(screen, R.id.tv_press_num);
        BpMeterStandIn meter = new BpMeterStandIn("0C:61:CF:00:00:02");
        meter.advertiseAndAccept();
        // Advances two seconds of looper time so the connection and the screen's first command
        // complete before lastCommand is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("FDFDFA050D0A", meter.lastCommand()); // the screen starts the measurement
        meter.measure(132, 86, 70);

        assertEquals("132 86 70", text(screen, R.id.high_num) + " " + text(screen, R.id.low_num) + " " + text(screen, R.id.pulse_num));
        // The verdict appears after the numbers, so it is polled rather than asserted at once.
        waitFor(() -> text(screen, R.id.ky_blood_press_bluetooth_device_comment).equals("您的血压：正常"));
        // Exactly one record must match kind, systolic value and source; a duplicated upload would
        // give 2.
        assertEquals(1, server.store().filter("healthRecords", o -> "bloodPress".equals(o.get("kind").getAsString())
                && "132".equals(o.get("highPress").getAsString()) && "30".equals(o.get("source").getAsString())).size());
    }
}
