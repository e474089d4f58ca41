/*
 * Each test gets a fresh BandStandIn and an initialized BleManager, and drives the manager only
 * through its public calls; the scan, pair and startSync helpers do the shared steps in that
 * order. The anonymous callbacks copy each event into lists, which the assertions read afterwards.
 * Work the manager posts to the Robolectric main looper runs only when idle or idleFor is called,
 * so each step is followed by one of them. idleFor also moves the clock, so timeouts and delayed
 * reconnects fire.
 */
package com.calrovia.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.UpZippingData;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.CommandEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import constant.BindType;
import constant.ConnectionState;
import constant.DataType;
import constant.DeviceType;
import constant.HourSystem;
import constant.ManagerState;
import constant.PairingMode;
import constant.ScanOptions;
import constant.UpgradeStatus;
import constant.UserInfoResult;
import devices.BandStandIn;

/**
 * The SDK's band (A5 pedometer) jobs through its manager's public calls, with the band stand-in: pairing and syncing
 * steps, sleep and heart rate; pushing a setting; upgrading the firmware; and the error paths (a band that never
 * answers, a link lost in the middle of a sync, a frame whose CRC is wrong).
 */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {

    private static final String MAC = "E8:11:22:33:44:55";
    /**
     * Timestamp the band's records carry; the tests check that the decoded data returns it
     * unchanged.
     */
    private static final long UTC = 1_700_000_000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final BleManager manager = BleManager.getInstance();
    /**
     * These lists are filled by the callbacks below in arrival order; they start empty in each
     * test because JUnit creates a new instance for every test method.
     */
    private final List<Object> pairingEvents = new ArrayList<>();
    private final List<Integer> pairResults = new ArrayList<>();
    private final List<PedometerData> steps = new ArrayList<>();
    private final List<Object> extra = new ArrayList<>();
    private final List<ConnectionState> states = new ArrayList<>();
    private BandStandIn band;
    private LsDeviceInfo found;

    /** Answers the band's questions the way the app's pairing screen does. */
    private final DeviceCallback pairing = new DeviceCallback() {
        @Override
        public void onDataEvent(String address, PairingMode mode, Object obj) {
            // Every mode is recorded, but only the random-number and paired-confirm requests get
            // an answer; any other mode gets no reply from this callback.
            pairingEvents.add(mode);
            if (mode == PairingMode.CMD_RANDOM_NUMBER) {
                manager.execute(address, mode, band.randomNumber());
            } else if (mode == PairingMode.CMD_PAIRED_CONFIRM) {
                manager.execute(address, mode, new PairedConfirmInfo(BindType.PAIRING_SUCCESS));
            }
        }

        @Override
        public void onDeviceConnected(LsDeviceInfo deviceInfo, int error) {
            // The code is 0 after a good pairing and -1 after the silent band times out, as the
            // tests below expect.
            pairResults.add(error);
        }
    };

    private final DataCallback data = new DataCallback() {
        @Override
        public void onPedometer(PedometerData pedometerData) {
            steps.add(pedometerData);
        }

        @Override
        public void onExtraData(Object object, DataType dataType, String deviceName) {
            extra.add(object);
        }

        @Override
        public void onDeviceInfo(ConnectionState state, String address) {
            states.add(state);
        }
    };

    @Before
    public void setUp() {
        band = new BandStandIn(context, "Mambo", MAC);
        assertTrue(manager.initialize(context));
    }

    @After
    public void tearDown() {
        manager.release();
        com.calrovia.ble.session.BleSessionManager.getInstance().updateUserInfo(UserInfoResult.PEDOMETER_USER_INFO, MAC);
    }

    private void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(Duration d) {
        // Advances the looper's clock by d, running each task that falls due along the way.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private void scan() {
        assertTrue(manager.scanDevices(new ScanCallback() {
            @Override
            public void onDeviceScanned(LsDeviceInfo info) {
                found = info;
            }
        }, Collections.singletonList(DeviceType.PEDOMETER), ScanOptions.ALL));
        // found is checked right after advertise, with no idle in between, so the scan callback
        // must run inside advertise itself.
        band.advertise(context);
        assertNotNull(found);
        assertEquals("A5", found.getProtocolType());
        assertEquals("04", found.getDeviceType());
    }

    private void pair() {
        scan();
        assertTrue(manager.pairDevice(found, pairing));
        // pairDevice only starts the job; the manager stays in DEVICE_PAIR until idle runs the
        // exchange with the band.
        assertEquals(ManagerState.DEVICE_PAIR, manager.getFilter());
        idle();
    }

    /** A paired band taken into the measure devices: its sync worker connects and it uploads what it recorded. */
    private void startSync() {
        manager.addMeasureDevice(found);
        manager.registerDataCallback(data);
        idle();
    }

    @Test
    public void pairedBandSyncsStepsSleepAndHeartRate() {
        PedometerUserInfo user = new PedometerUserInfo();                          // the user's data, written at the pairing
        user.setMacAddress(MAC);
        user.setHeight(1.75f);
        user.setWeight(70f);
        // canHandle gets the user info before pairing, and the band's first setting equals that
        // info as CommandEncoder encodes it, so the info is written during the pairing.
        assertTrue(manager.canHandle(user));
        pair();
        assertArrayEquals(CommandEncoder.buildUserInfoCommand(user), band.settings().get(0));
        // Exactly two requests reach the callback, in this order, so this pairing raises no
        // CMD_DEVICE_ID request.
        assertEquals(java.util.Arrays.asList(PairingMode.CMD_RANDOM_NUMBER, PairingMode.CMD_PAIRED_CONFIRM), pairingEvents);
        assertEquals(Collections.singletonList(0), pairResults);
        assertTrue(band.isPaired());
        assertEquals(ManagerState.FREE, manager.getFilter());
        assertEquals("the model read from the band", BandStandIn.MODEL, found.getDeviceModel());

        // One step record (1234 steps, distance 900; the 56 is not checked), three sleep values,
        // and a heart-rate record whose 60 comes back as its delta UTC, followed by rates 70, 72
        // and 75.
        band.recordSteps(UTC, 1234, 56, 900).recordSleep(UTC, 10, 20, 30).recordHeartRates(UTC, 60, 70, 72, 75);
        startSync();
        assertEquals(ConnectionState.CONNECTED_SUCCESS, states.get(states.size() - 1));
        assertEquals(1, steps.size());
        assertEquals(1234, steps.get(0).getWalkSteps());
        assertEquals(900, steps.get(0).getDistance());
        assertEquals(UTC, steps.get(0).getUtc());
        // Sleep arrives in extra before heart rate, so the casts below depend on that order.
        assertEquals(2, extra.size());
        UpZippingData sleep = (UpZippingData) extra.get(0);
        assertEquals(UTC, sleep.getUtc());
        assertEquals(java.util.Arrays.asList(10, 20, 30), sleep.getDataList());
        PedometerHeartRateData heart = (PedometerHeartRateData) extra.get(1);
        assertEquals(UTC, heart.getUtc());
        assertEquals(60, heart.getDeltaUtc());
        assertEquals(java.util.Arrays.asList(70, 72, 75), heart.getHeartRates());
    }

    @Test
    public void settingPushedToTheBandIsAnswered() {
        // paired() lets the band sync with no pairing first, so the setting below is the only
        // entry in settings().
        band.paired();
        scan();
        startSync();
        assertEquals(ConnectionState.CONNECTED_SUCCESS, states.get(states.size() - 1));
        List<String> answers = new ArrayList<>();
        manager.configure(MAC, HourSystem.HOUR_24, new RequestCallback() {
            @Override
            public void onComplete(String address) {
                answers.add("done " + address);
            }

            @Override
            public void onError(int code) {
                answers.add("error " + code);
            }
        });
        idle();
        assertEquals(Collections.singletonList("done " + MAC), answers);
        assertEquals(1, band.settings().size());
        // The setting is two bytes: the PUSH_TIME_FORMAT code, then the HOUR_24 code, which is 1.
        assertArrayEquals(new byte[]{(byte) DataType.PUSH_TIME_FORMAT.getCode(), (byte) HourSystem.HOUR_24.getCode()}, band.settings().get(0));
    }

    @Test
    public void firmwareUpgradeRunsToTheEndWithProgress() throws IOException {
        pair();
        startSync();
        // Byte i is the low byte of i*7+3: 3, 10, 17 and so on, and at i=40 the value 283 wraps to
        // 27, so a dropped or reordered byte shows in the comparison below.
        byte[] image = new byte[300];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 3);
        }
        File file = intelHex(new File(context.getCacheDir(), "BAND_1_" + BandStandIn.MODEL + "_V2.hex"), image);
        List<UpgradeStatus> results = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        manager.uploadFile(MAC, file, new ResponseListener() {
            @Override
            public void onResult(String address, UpgradeStatus status, int code) {
                results.add(status);
            }

            @Override
            public void onError(int percent) {
                progress.add(percent);
            }
        });
        // Ten seconds of looper time must cover the transfer, the activation and the band leaving
        // upgrade mode.
        idleFor(Duration.ofSeconds(10));
        assertEquals(UpgradeStatus.UPGRADE_SUCCESS, results.get(results.size() - 1));
        assertTrue(results.contains(UpgradeStatus.UPGRADING));
        assertArrayEquals("the band got the image whole", image, band.receivedImage());
        assertTrue(band.activated());
        assertFalse(band.inUpgradeMode());
        assertFalse(progress.isEmpty());
        // Each percent must exceed the one before it, so a repeated value fails as well.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue("progress only grows: " + progress, progress.get(i) > progress.get(i - 1));
        }
        assertTrue("progress runs to the last frame: " + progress, progress.get(progress.size() - 1) >= 90);
    }

    @Test
    public void bandThatNeverAsksToLogInTimesOutThePairing() {
        // With SILENT, pair() returns with no result and the manager still in DEVICE_PAIR; only
        // moving the clock decides the outcome.
        band.behaviour(BandStandIn.Behaviour.SILENT);
        pair();
        assertTrue(pairResults.isEmpty());
        assertEquals(ManagerState.DEVICE_PAIR, manager.getFilter());
        // 71 s of looper time reaches the pairing timeout, which reports -1 and frees the manager.
        idleFor(Duration.ofSeconds(71));
        assertEquals(Collections.singletonList(-1), pairResults);
        assertFalse(band.isPaired());
        assertEquals(ManagerState.FREE, manager.getFilter());
    }

    @Test
    public void cancellingAnA6PairingEndsIt() {
        // Built by hand with no scan; the band never advertises or answers in this test, so the
        // cancel, not a reply, ends the job.
        LsDeviceInfo a6 = new LsDeviceInfo();
        a6.setMacAddress(MAC);
        a6.setProtocolType("A6");
        a6.setDeviceType("04");
        assertTrue(manager.pairDevice(a6, pairing));
        idle();
        manager.cancelTask(MAC);
        idle();
        assertEquals(ManagerState.FREE, manager.getFilter());
    }

    @Test
    public void linkLostMidSyncIsReportedAndTheSyncResumes() {
        band.paired().behaviour(BandStandIn.Behaviour.DROP_MID_SYNC);
        // Two step records 900 s apart; DROP_MID_SYNC lets only the first one through before the
        // link drops.
        band.recordSteps(UTC, 100, 5, 80).recordSteps(UTC + 900, 200, 9, 150);
        scan();
        startSync();
        assertEquals(1, steps.size());
        assertEquals(ConnectionState.DISCONNECTED, states.get(states.size() - 1));
        // the sync worker connects again 5 s later and gets the rest
        band.behaviour(BandStandIn.Behaviour.NORMAL);
        // Six seconds cover the reconnect delay, and the resumed sync delivers only the record not
        // sent yet, so steps grows to two, not three.
        idleFor(Duration.ofSeconds(6));
        assertEquals(ConnectionState.CONNECTED_SUCCESS, states.get(states.size() - 1));
        assertEquals(2, steps.size());
        assertEquals(200, steps.get(1).getWalkSteps());
    }

    @Test
    public void frameWithABadCrcIsRefusedAndSentAgain() {
        band.paired().behaviour(BandStandIn.Behaviour.BAD_FRAME);
        band.recordSteps(UTC, 4321, 77, 3000);
        scan();
        startSync();
        // Still one record after the resend, with its steps intact, so the refused frame was not
        // delivered as well.
        assertEquals(1, steps.size());
        assertEquals(4321, steps.get(0).getWalkSteps());
        int refusals = 0;
        for (byte[] c : band.commands()) {
            // Counts commands of exactly two bytes, 0x8B then 0, the form this test takes as the
            // refusal of a frame.
            if (c.length == 2 && (c[0] & 0xff) == 0x8B && c[1] == 0) {
                refusals++;
            }
        }
        assertEquals("the bad frame was answered 'resend' once", 1, refusals);
    }

    /** An image written as Intel HEX, 16 bytes a record, as the makers ship their DFU files. */
    private static File intelHex(File file, byte[] image) throws IOException {
        StringBuilder hex = new StringBuilder();
        for (int off = 0; off < image.length; off += 16) {
            // The last record is shorter: 300 bytes give 18 records of 16 bytes and one of 12 at
            // offset 288.
            int n = Math.min(16, image.length - off);
            // The sum starts with the byte count and the address's high and low bytes (type 00
            // adds nothing), then each data byte is added; for the last record, 12 bytes at offset
            // 288 = 0x0120, it starts at 12+1+32 = 45.
            int sum = n + (off >> 8) + (off & 0xff);
            // The offset is written in four hex digits with no extended-address record, so this
            // writes images under 64 KiB, such as the 300-byte one here.
            hex.append(String.format(":%02X%04X00", n, off));
            for (int i = 0; i < n; i++) {
                hex.append(String.format("%02X", image[off + i] & 0xff));
                sum += image[off + i] & 0xff;
            }
            // The two's complement of the sum's low byte, so the record's bytes plus this one add
            // up to 0 mod 256.
            hex.append(String.format("%02X%n", (-sum) & 0xff));
        }
        hex.append(":00000001FF\n");
        Files.write(file.toPath(), hex.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }
}
