package com.calrovia.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.command.BleManager;
import com.calrovia.weight.algorithm.BodyCompositionCalculator;
import com.calrovia.weight.algorithm.WeightStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import constant.BindType;
import constant.ConnectionState;
import constant.DeviceIdType;
import constant.DeviceType;
import constant.Gender;
import constant.ManagerState;
import constant.PairingMode;
import constant.ScanOptions;
import devices.ScaleStandIn;

/**
 * The SDK's scale rules through its manager, with the scale stand-in: scanning and pairing (accepted, refused, timing
 * out), parsing a weighing and rejecting bad frames, a link lost mid-measurement, and the body-composition formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalePairingAndWeighingTest {

    private static final String MAC = "C4:7C:8D:6A:21:01";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The manager is a process-wide singleton, so state left by one test is cleared only by the
     * release in tearDown.
     */
    private final BleManager manager = BleManager.getInstance();
    /**
     * Typed as Object so the data callback can add any reading; the tests cast entries back to
     * WeightData_A3.
     */
    private final List<Object> readings = new ArrayList<>();
    private final List<ConnectionState> states = new ArrayList<>();
    /**
     * Holds each error code passed to onDeviceConnected; 0 is the value the accepted pairing
     * expects.
     */
    private final List<Integer> pairResults = new ArrayList<>();
    private ScaleStandIn scale;
    private LsDeviceInfo found;

    private final DataCallback data = new DataCallback() {
        @Override
        public void onDeviceInfo(ConnectionState state, String address) {
            states.add(state);
        }

        @Override
        public void onWeightA3(WeightData_A3 weightData) {
            readings.add(weightData);
        }
    };

    /** Answers the scale's questions the way the weighing screen does. */
    private final DeviceCallback pairing = new DeviceCallback() {
        @Override
        public void onDataEvent(String address, PairingMode mode, Object obj) {
            if (mode == PairingMode.CMD_DEVICE_ID) {
                // The device id sent back is the address with its colons removed, so
                // C4:7C:8D:6A:21:01 becomes C47C8D6A2101.
                manager.sendAuth(address, address.replace(":", ""), DeviceIdType.NORMAL_UNREGISTER);
            } else if (mode == PairingMode.CMD_PAIRED_CONFIRM) {
                // Confirms the pairing as user number 1 and hands the confirmation back under the
                // same mode the scale asked with.
                PairedConfirmInfo confirm = new PairedConfirmInfo(BindType.PAIRING_SUCCESS);
                confirm.setUserNumber(1);
                manager.execute(address, mode, confirm);
            }
        }

        @Override
        public void onDeviceConnected(LsDeviceInfo deviceInfo, int error) {
            pairResults.add(error);
        }
    };

    @Before
    public void setUp() {
        scale = new ScaleStandIn(context, "LS202-B", MAC);
        assertTrue(manager.initialize(context));
        manager.registerDataCallback(data);
    }

    @After
    public void tearDown() {
        manager.release();
    }

    private void idle() {
        // Runs every task already queued on the main looper without moving the clock, so callbacks
        // posted by the manager arrive before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * found is overwritten on each call, which lets one test pair twice in a row.
     */
    private void scanAndPair(ScaleStandIn.Pairing answer) {
        scale.pairing(answer);
        assertTrue(manager.isSupported());
        assertTrue(manager.scanDevices(new ScanCallback() {
            @Override
            public void onDeviceScanned(LsDeviceInfo info) {
                found = info;
            }
        }, Collections.singletonList(DeviceType.FAT_SCALE), ScanOptions.ALL));
        // While scanning the filter is DEVICE_SEARCH; the tests later expect FREE after a finished
        // pairing and DEVICE_PAIR while one is pending.
        assertEquals(ManagerState.DEVICE_SEARCH, manager.getFilter());
        // The scan callback must fire inside advertise, since found is checked right after it
        // without idling.
        scale.advertise(context);
        assertNotNull(found);
        assertEquals("LS202-B", found.getDeviceName());
        assertEquals("02", found.getDeviceType());
        WeightUserInfo user = new WeightUserInfo();
        user.setAge(40);
        user.setHeight(165);
        user.setSex(Gender.FEMALE);
        user.setDeviceId(found.getMacAddress());
        // The profile must pass verify before pairDevice; its age of 40 is what the tests later
        // find in the first command the scale received.
        assertTrue(manager.verify(user));
        assertTrue(manager.pairDevice(found, pairing));
        idle();
    }

    @Test
    public void pairedScaleDeliversItsWeighing() {
        scanAndPair(ScaleStandIn.Pairing.ACCEPT);
        assertEquals(Collections.singletonList(0), pairResults);
        assertEquals(ManagerState.FREE, manager.getFilter());
        assertEquals(ConnectionState.CONNECTED_SUCCESS, manager.getDevice(MAC));
        assertEquals("the profile is written before the pair request", 0x51, scale.commands().get(0)[0] & 0xff);
        // Byte 4 of that first command carries the age set in scanAndPair.
        assertEquals(40, scale.commands().get(0)[4]);

        // 62.35 kg with an impedance of 512.5; the reading must come back with both values and a
        // positive body-fat ratio.
        scale.weigh(62.35, 512.5);
        idle();
        assertEquals(1, readings.size());
        WeightData_A3 reading = (WeightData_A3) readings.get(0);
        assertEquals(62.35, reading.getWeight(), 0.001);
        assertEquals(512.5, reading.getImpedance(), 0.001);
        assertTrue(reading.getBodyFatRatio() > 0);
    }

    @Test
    public void shortOrMalformedFramesAreNotReadings() {
        scanAndPair(ScaleStandIn.Pairing.ACCEPT);
        byte[] good = ScaleStandIn.weightFrame(70, 480, false);
        // Only the first 4 bytes of a valid frame, which must not become a reading.
        scale.sendRaw(java.util.Arrays.copyOf(good, 4));
        byte[] badFlags = good.clone();
        // The same frame with the DataParser.FLAG_USER bit cleared in its first byte, which the
        // parser must reject.
        badFlags[0] = (byte) (badFlags[0] & ~DataParser.FLAG_USER);
        scale.sendRaw(badFlags);
        idle();
        assertTrue(readings.isEmpty());

        // The untouched frame is read afterwards, showing the earlier rejections left the link
        // usable.
        scale.sendRaw(good);
        idle();
        assertEquals(70.0, ((WeightData_A3) readings.get(0)).getWeight(), 0.001);
    }

    @Test
    public void pairingRefusedOrUnansweredEndsWithoutAConnection() {
        scanAndPair(ScaleStandIn.Pairing.REFUSE);
        assertEquals(Collections.singletonList(BleManager.PAIR_REFUSED), pairResults);
        assertEquals(ConnectionState.DISCONNECTED, manager.getDevice(MAC));
        assertEquals(ManagerState.FREE, manager.getFilter());

        pairResults.clear();
        // A second pairing in the same test, after the refusal, in which the scale never answers.
        scanAndPair(ScaleStandIn.Pairing.SILENT);
        assertTrue(pairResults.isEmpty());
        // With no answer the manager stays in DEVICE_PAIR and reports nothing yet.
        assertEquals(ManagerState.DEVICE_PAIR, manager.getFilter());
        // Moves the looper clock on by the pairing timeout, so the manager's delayed timeout runs
        // and reports PAIR_TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BleManager.PAIR_TIMEOUT_MS));
        assertEquals(Collections.singletonList(BleManager.PAIR_TIMEOUT), pairResults);
        assertEquals(ConnectionState.DISCONNECTED, manager.getDevice(MAC));
        assertEquals(ManagerState.FREE, manager.getFilter());
    }

    @Test
    public void linkLostDuringAMeasurementDropsTheHalfReading() {
        scanAndPair(ScaleStandIn.Pairing.ACCEPT);
        // The weighing is sent without the frame that completes it and the link drops before
        // idling, so the partial measurement is still pending when the disconnect arrives.
        scale.weighWithoutFatFrame(80.2, 450);
        scale.dropConnection();
        idle();
        assertTrue(readings.isEmpty());
        assertEquals(ConnectionState.DISCONNECTED, states.get(states.size() - 1));
        assertEquals(ConnectionState.DISCONNECTED, manager.getDevice(MAC));
    }

    @Test
    public void bodyCompositionOfAKnownWeighing() {
        // 70 kg, 1.75 m, age 30, impedance 500; the true flag is the one that later matches
        // Gender.MALE in createRecord.
        WeightStatus s = BodyCompositionCalculator.calculate(70, 1.75, 30, true, 500);
        // BMI is weight over height squared: 70 / 3.0625 ≈ 22.86.
        assertEquals(70 / (1.75 * 1.75), s.getBmi(), 0.01);
        // Fat-free mass is the weight minus body fat mass, and body fat mass is that percentage of
        // the weight: at 25% it would be 17.5 kg, leaving 52.5 kg.
        assertEquals(70 - s.getBfm(), s.getFfm(), 0.001);
        assertEquals(s.getPbf() * 70 / 100, s.getBfm(), 0.001);
        assertTrue(s.getPbf() > 5 && s.getPbf() < 80);
        // A zero impedance gives no result at all.
        assertNull(BodyCompositionCalculator.calculate(70, 1.75, 30, true, 0));
        // createRecord for a male gives the same body-fat ratio as calculate with true; for a
        // female it gives a different one.
        assertEquals(s.getPbf(), manager.createRecord(Gender.MALE, 70, 1.75, 30, 500, false).getBodyFatRatio(), 0.001);
        assertFalse(manager.createRecord(Gender.FEMALE, 70, 1.75, 30, 500, false).getBodyFatRatio() == s.getPbf());
    }
}
