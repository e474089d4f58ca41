package com.dortano.multicriteriasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import devices.BpMeterStandIn;
import devices.SnFrameMeterStandIn;

/**
 * The SDK's meter job as an app runs it: SnSdk.init, authenticate, startScan finds the meter by name, connectDevices
 * connects it and its handler reads the meter's frames. The licence check is in force and the SDK's cloud refuses,
 * so SnDeviceReceiver keeps the meter's states and readings from the DeviceListener: the job ends there, and the
 * reading is read off the SDK's own broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class SnSdkMetersJobTest {
    private static final String MAC = "C4:7F:51:00:20:01";
    /**
     * Synchronized because listener callbacks may come from the SDK's own threads while the test
     * thread reads the list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled only by the broadcast receiver, on the main looper, in arrival order.
     */
    private final List<BaseDetectionData> readings = new ArrayList<>();
    /**
     * Connection codes from the connect-status broadcasts in arrival order; tests compare the
     * whole list, so any extra broadcast changes the result.
     */
    private final List<Integer> states = new ArrayList<>();
    private BackendServer server;

    private final DeviceListener listener = new DeviceListener() {
        @Override
        public void onConnectStateChanged(SNDevice d, BoothDeviceConnectState s) {
            heard.add("state " + s.getCode());
        }

        @Override
        public void onDetectionStateChanged(SNDevice d, DeviceDetectionState s) {
            heard.add("detection " + s.getStateCode());
        }

        @Override
        public void onDataReceived(SNDevice d, BaseDetectionData data) {
            heard.add("data " + data.getData());
        }
    };

    @Before
    public void setUp() {
        // Port 0 lets the server take a free port; pointAppHere sets the BackendServer.SETTING
        // property that tearDown clears.
        server = BackendServer.start(0).pointAppHere();
        Application app = RuntimeEnvironment.getApplication();
        // A certificate the SDK does not accept, so authenticate is refused.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The SDK's scan and connect need an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        IntentFilter filter = new IntentFilter("sn_action_device_data");
        filter.addAction("sn_action_device_connect_status");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("sn_action_device_data".equals(intent.getAction())) {
                    readings.add(intent.getParcelableExtra(SnDeviceReceiver.EXTRA_DEVICE_DATA));
                } else {
                    // Any action other than the data one is the connect-status action, whose extra
                    // is a BoothDeviceConnectState.
                    states.add(((BoothDeviceConnectState) intent.getParcelableExtra(SnDeviceReceiver.EXTRA_DEVICE_STATUS)).getCode());
                }
            }
        }, filter);
        SnSdk.init(app);
        List<Integer> refusal = new ArrayList<>();
        SnSdk.authenticate((AuthStatus status) -> refusal.add(status.getCode()));
        waitFor(() -> !refusal.isEmpty());
        // Every test starts only after this refusal has arrived.
        assertEquals(1080031007, (int) refusal.get(0));
    }

    @After
    public void tearDown() {
        // Release first, then idle, so broadcasts and callbacks posted during release are
        // delivered before the server stops.
        SnSdk.release();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(BackendServer.SETTING);
        server.stop();
    }

    @Test
    public void lipidAnalyserIsFoundConnectedAndRead() {
        SnFrameMeterStandIn analyser = new SnFrameMeterStandIn("SLX120", MAC, "0018");
        connect(analyser::advertise, "slx120", "slx_120_ble", "0018");
        // The reading is sent only once the analyser has notifications switched on, or it would
        // not reach the handler.
        waitFor(analyser::notifying);

        analyser.lipids(4.58, 1.30, 1.52, 2.60);

        JsonObject reading = reading();
        assertEquals("bloodLipids", reading.get("type").getAsString());
        JsonObject result = reading.getAsJsonObject("result");
        // All four values and the shared unit are joined so one assertion shows which differs;
        // decimals are kept as sent, so 1.30 stays "1.30".
        assertEquals("4.58 1.30 1.52 2.60 mmol/L", result.getAsJsonObject("CHOL").get("value").getAsString() + " "
                + result.getAsJsonObject("HDLC").get("value").getAsString() + " "
                + result.getAsJsonObject("TG").get("value").getAsString() + " "
                + result.getAsJsonObject("LDLC").get("value").getAsString() + " "
                + result.getAsJsonObject("CHOL").get("unit").getAsString());
        // The listener heard nothing: with authentication refused, SnDeviceReceiver passes on
        // neither states nor readings.
        assertEquals("[]", heard.toString());
    }

    @Test
    public void bloodPressureMeterIsStartedAndRead() {
        BpMeterStandIn meter = new BpMeterStandIn(MAC);
        connect(meter::advertiseToScanner, "Bluetooth BP", "urion_BPG_ble", null);
        // Waits until the handler has written a command starting with this prefix to the meter
        // before the meter measures.
        waitFor(() -> meter.lastCommand() != null && meter.lastCommand().startsWith("FDFDFA050D0A"));

        // Systolic, diastolic and pulse, read back as BloodMeasureHigh, BloodMeasureLow and P.
        meter.measure(128, 82, 71);

        JsonObject result = reading().getAsJsonObject("result");
        assertEquals("128 82 71", result.getAsJsonObject("BloodMeasureHigh").get("value").getAsString() + " "
                + result.getAsJsonObject("BloodMeasureLow").get("value").getAsString() + " "
                + result.getAsJsonObject("P").get("value").getAsString());
        assertEquals("[]", heard.toString());
    }

    @Test
    public void aMeterThatDropsOrLosesBluetoothIsReportedDisconnectedAndConnectedAgain() {
        SnFrameMeterStandIn analyser = new SnFrameMeterStandIn("SLX120", MAC, "0018");
        connect(analyser::advertise, "slx120", "slx_120_ble", "0018");

        analyser.dropConnection();
        // The drop is broadcast at once, without waiting, after the connected code the connect
        // helper waited for.
        assertEquals("[2, 0]", states.toString());
        waitFor(() -> states.size() == 3);
        assertEquals("[2, 0, 2]", states.toString());
        assertEquals(2, analyser.connections());

        BluetoothAdapter adapter = BleManager.getBluetoothAdapter(RuntimeEnvironment.getApplication());
        // Turning the adapter off must be reported as a disconnect even though the meter itself
        // did not drop.
        shadowOf(adapter).setEnabled(false);
        waitFor(() -> states.size() > 3);
        assertEquals(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED, (int) states.get(3));
        shadowOf(adapter).setEnabled(true);
        waitFor(() -> states.get(states.size() - 1) == BoothDeviceConnectState.DEVICE_STATE_CONNECTED);
        assertEquals(3, analyser.connections());
        assertEquals("[]", heard.toString());
    }

    /** Scans for the meter by name as the app does, then connects what was found without further scanning. */
    private void connect(Runnable advertise, String name, String protocol, String machineCode) {
        // Only the first found device is used; the assertion on its address fails if the scan
        // found none.
        List<BluetoothDevice> found = new ArrayList<>();
        SnSdk.startScan(RuntimeEnvironment.getApplication(), name, true, 100, new ScanCallback() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                found.add(device);
            }

            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) {
            }
        });
        // The advertisement is delivered inside run, so found is checked right after it without
        // idling.
        advertise.run();
        assertEquals(MAC, found.get(0).getAddress());
        // Scanning stops before connecting, so the connect works from the SNDevice alone.
        SnSdk.stopScan();
        SNDevice device = new SNDevice();
        device.setMac(found.get(0).getAddress());
        device.setName(found.get(0).getName());
        device.setDataProtocolCode(protocol);
        device.setMachineCode(machineCode);
        SnSdk.connectDevices(Collections.singletonList(device), false, listener);
        // Returns as soon as a connected broadcast is seen.
        waitFor(() -> states.contains(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
    }

    private JsonObject reading() {
        waitFor(() -> !readings.isEmpty());
        // Exactly one reading must have arrived; its data is JSON text parsed with Gson.
        assertEquals(1, readings.size());
        return JsonParser.parseString(readings.get(0).getData()).getAsJsonObject();
    }

    /** Lets the SDK's own threads run (its connect timer and delays are real time) while the main looper turns. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 2000 rounds of 10 ms, about 20 seconds, ending as soon as the condition holds.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that never held fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
