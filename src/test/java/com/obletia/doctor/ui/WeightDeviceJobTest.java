/*
 * Drives the body-fat scale screen end to end under Robolectric against a loopback backend. It
 * seeds member 5001's profile, pairs a simulated scale and has it report 65.2. It then checks the
 * screen's readings, the uploaded health record and the history screen. JUnit makes a new instance
 * for each test, so each test gets its own server, and the backend.url property points the app at
 * it. tearDown must stop that server and clear the property.
 */
package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.tap;
import static com.obletia.doctor.ui.Jobs.text;
import static com.obletia.doctor.ui.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.ui.history.WeightHistoryActivity;
import devices.ScaleStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The body-fat scale screen pairs the scale stand-in through com.calrovia.ble, receives a weighing,
 * shows its body composition, uploads it, and the weighing is listed in the weight history.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightDeviceJobTest {
    /**
     * Binds a free loopback port; pointAppHere sets backend.url, so every request the app makes in
     * this test lands on this server.
     */
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property stops a later test from sending requests to this stopped server's
        // port.
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void weighingIsShownUploadedAndListed() {
        JsonObject profile = new JsonObject(); // as completed in the member's profile
        profile.addProperty("birthday", "1948-5-1");
        profile.addProperty("height", "170");
        profile.addProperty("weight", "68");
        // The profile goes into the store before the screen starts, so the profile load that
        // follows already finds it.
        server.store().update("vips", "5001", profile);
        Jobs.bluetoothOn();
        ScaleStandIn scale = new ScaleStandIn(RuntimeEnvironment.getApplication(), "LS202-B", "C4:7C:8D:6A:21:01");
        ActivityController<WeightDeviceActivity> controller = Jobs.start(WeightDeviceActivity.class);
        Activity screen = controller.get();
        Jobs.run(500); // the member's profile (height, birthday, weight) loads
        tap(screen, R.id.tv_weight_start);
        scale.advertise(RuntimeEnvironment.getApplication());
        Jobs.idle();
        assertEquals("请上秤", text(screen, R.id.tv_weight_device_hint));
        scale.weigh(65.2, 500);
        Jobs.idle();
        assertEquals("65.2", text(screen, R.id.tv_weight));
        // Body fat is only bounded here because its value is calculated from profile and weighing;
        // the upload check below compares against whatever the screen shows.
        assertTrue(Double.parseDouble(text(screen, R.id.tv_fat)) > 5);
        // The upload runs asynchronously; the hint changing to the end-of-measurement text signals
        // that the weighing is done before the store is read.
        waitFor(() -> text(screen, R.id.tv_weight_device_hint).startsWith("测量结束，您的体重"));
        List<JsonObject> stored = server.store().filter("healthRecords", o -> "weight".equals(o.get("kind").getAsString()));
        // The last stored weight record is the upload from this run, so weight records that
        // existed earlier do not affect the check.
        JsonObject last = stored.get(stored.size() - 1);
        assertEquals("65.2 " + text(screen, R.id.tv_fat), last.get("weight").getAsString() + " " + last.get("bf").getAsString());

        tap(screen, R.id.ll_left_bottom);
        // Robolectric records started activities without launching them, so the intent from the
        // tap is taken from the shadow and used to build the history screen.
        Activity history = Robolectric.buildActivity(WeightHistoryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Polls because the history list fills only after its own backend request; any view
        // showing 65.2 counts.
        waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            history.getWindow().getDecorView().findViewsWithText(found, "65.2", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        controller.pause().stop().destroy(); // the screen releases the SDK's manager
    }
}
