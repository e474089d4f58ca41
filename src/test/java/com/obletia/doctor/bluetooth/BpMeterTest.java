package com.obletia.doctor.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import blecallback.BleCallback;
import com.obletia.doctor.bluetooth.ble.BleScanner;
import com.obletia.doctor.bluetooth.ble.BpBluetoothController;
import com.obletia.doctor.bluetooth.ble.service.BPBluetoothService;
import devices.BpMeterStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The BP meter is found by the scanner, started by the controller's command, and its frames become live values and a result. */
@RunWith(RobolectricTestRunner.class)
public class BpMeterTest {

    @Test
    public void meterReadingReachesTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        BPBluetoothService service = Robolectric.setupService(BPBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BPBluetoothService.class), service.onBind(new Intent()));
        BleScanner scanner = new BleScanner(app);
        BpBluetoothController controller = new BpBluetoothController(app);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> live = new ArrayList<>();
        List<String> results = new ArrayList<>();
        BleCallback callback = new BleCallback() {
            @Override
            public void onConnected(Context context, Intent intent) {
            }

            @Override
            public void onDisconnected(Context context, Intent intent) {
            }

            @Override
            public void onPressed(String data) {
            }

            @Override
            public void onPowerOn() {
            }

            @Override
            public void onRealValue(String value) {
                live.add(value);
            }

            @Override
            public void onResult(String result) {
                results.add(result);
            }

            @Override
            public void onError(String errorType) {
                results.add("error " + errorType);
            }
        };
        List<BluetoothDevice> found = new ArrayList<>();
        scanner.startScan((device, rssi, record) -> {
            found.add(device);
            assertTrue(controller.connect(device, callback));
        });
        BpMeterStandIn meter = new BpMeterStandIn("0C:61:CF:00:00:01");
        meter.advertiseAndAccept();
        assertEquals(1, found.size());

        assertTrue(controller.sendCommand("FDFDFA050D0A"));
        assertEquals("FDFDFA050D0A", meter.lastCommand());
        meter.measure(132, 86, 70);
        assertEquals(List.of("40", "80", "120"), live);
        assertEquals(List.of("132,86,70"), results);
    }
}
