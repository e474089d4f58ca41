/*
 * Tests the spot-check rating dialog for nursing order n1 against a fresh loopback backend per
 * test. The application's user id is set to 1001 and a themed AppCompatActivity hosts the dialog.
 * open registers scores::add as the dialog's callback, so every rating the dialog hands back is
 * collected. One test picks the excellent rating, confirms, and polls until a score arrives; it
 * then checks the list, the closed dialog and the order's stored check fields. The other test
 * confirms with no rating and expects a toast, an open dialog, no score and an unchanged order.
 */
package com.obletia.doctor.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The spot-check rating of a work order, as the work-order screens open it for an executed order: the rating chosen
 * in the dialog is stored on the order and handed back to the list; without a rating nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderCheckDialogTest {
    private BackendServer server;
    private AppCompatActivity activity;
    /**
     * Collects the scores the dialog hands back; the list starts empty in each test because each
     * test gets a new instance.
     */
    private final List<Integer> scores = new ArrayList<>();

    @Before
    public void setUp() {
        server = BackendServer.start(0).pointAppHere();
        // The checkerId stored on the order is expected to equal this id.
        KYunHealthApplication.getInstance().setId("1001");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    private WorkOrderCheckDialog open(String orderId) {
        WorkOrderCheckDialog dialog = new WorkOrderCheckDialog(activity, scores::add);
        dialog.setNursingOrderId(orderId).show();
        // Drains the main looper so the dialog's show-time work has run before its views are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Unlike the other polling helpers, this one does not assert on timeout; the assertions that
     * follow report the failure instead.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ratingIsStoredOnTheOrderAndHandedBack() throws Exception {
        WorkOrderCheckDialog dialog = open("n1");
        dialog.findViewById(R.id.rb_check_excellent).performClick();
        dialog.findViewById(R.id.tv_check_ok).performClick();
        // The score comes back only after the backend answers, so the test polls for the callback.
        waitFor(() -> !scores.isEmpty());

        // The excellent rating is handed back as 10, the same value stored as checkStatus and
        // checkResult.
        assertEquals("[10]", scores.toString());
        assertFalse(dialog.isShowing());
        JsonObject order = server.store().byId("nursingOrders", "n1");
        assertEquals("10", order.get("checkStatus").getAsString());
        assertEquals("10", order.get("checkResult").getAsString());
        assertEquals("1001", order.get("checkerId").getAsString());
    }

    @Test
    public void nothingChosenSendsNothing() throws Exception {
        WorkOrderCheckDialog dialog = open("n1");
        dialog.findViewById(R.id.tv_check_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(scores.isEmpty());
        // n1's checkStatus stays at its seeded 20 because nothing was sent.
        assertEquals("20", server.store().byId("nursingOrders", "n1").get("checkStatus").getAsString());
    }
}
