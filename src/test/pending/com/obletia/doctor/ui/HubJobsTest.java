package com.obletia.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.TemperatureHistoryRecordsActivity;
import com.obletia.doctor.ui.history.WeightHistoryActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The hub's jobs: latest values, manual entries stored and listed in their history, the entry screen's own checks. */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void hubShowsTheMembersLatestValues() {
        CustomerEntity user = new CustomerEntity();
        user.setId("5001");
        user.setUserId("u5001");
        user.setRealName("张三");
        user.setSex("1");
        user.setAge("76");
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user); // as UsersFragment starts it
        Activity hub = Robolectric.buildActivity(DeviceHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceHomeActivity.class).putExtras(bundle)).setup().get();
        waitFor(() -> "36.6".equals(text(hub, R.id.tv_dh_temp)));
        assertEquals("146", text(hub, R.id.tv_dh_bp_high)); // the newer of two readings
        assertEquals("92", text(hub, R.id.tv_dh_bp_low));
        assertEquals("68.5", text(hub, R.id.tv_dh_weight));
        assertEquals("未测", text(hub, R.id.tv_dh_bs_level));
    }

    @Test
    public void manualEntriesAreStoredAndListed() {
        Activity weight = entry(UpdateHealthDataEvent.TypeEnum.TYPE_WEIGHT, "体重录入");
        ((EditText) weight.findViewById(R.id.weight_record)).setText("70.2");
        weight.findViewById(R.id.post_data).performClick();
        waitFor(() -> text(weight, R.id.weight_result).startsWith("您的体重："));
        List<JsonObject> stored = server.store().filter("healthRecords", o -> "weight".equals(o.get("kind").getAsString())
                && "70.2".equals(o.get("weight").getAsString()));
        assertEquals(1, stored.size());
        weight.findViewById(R.id.ll_left_bottom).performClick();
        Intent history = shadowOf(weight).getNextStartedActivity();
        assertEquals(WeightHistoryActivity.class.getName(), history.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(WeightHistoryActivity.class, history).setup().get();
        waitFor(() -> hasText(list, "70.2"));

        Activity temp = entry(UpdateHealthDataEvent.TypeEnum.TYPE_TEMPERATURE, "体温录入");
        ((EditText) temp.findViewById(R.id.weight_record)).setText("37.8");
        temp.findViewById(R.id.post_data).performClick();
        waitFor(() -> text(temp, R.id.weight_result).equals("您的体温：偏高"));
        temp.findViewById(R.id.ll_left_bottom).performClick();
        Intent tHistory = shadowOf(temp).getNextStartedActivity();
        assertEquals(TemperatureHistoryRecordsActivity.class.getName(), tHistory.getComponent().getClassName());
        Activity tList = Robolectric.buildActivity(TemperatureHistoryRecordsActivity.class, tHistory).setup().get();
        waitFor(() -> hasText(tList, "37.8"));
    }

    @Test
    public void theEntryScreenRefusesEmptyAndOutOfRangeValues() {
        Activity temp = entry(UpdateHealthDataEvent.TypeEnum.TYPE_TEMPERATURE, "体温录入");
        temp.findViewById(R.id.post_data).performClick();
        assertEquals("请输入体温", ShadowToast.getTextOfLatestToast());
        ((EditText) temp.findViewById(R.id.weight_record)).setText("46");
        temp.findViewById(R.id.post_data).performClick();
        assertEquals("体温输入应在35-45之间", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().filter("healthRecords", o -> "46".equals(String.valueOf(o.get("temperature")))).isEmpty());
    }

    /** WeightWriteActivity as DeviceHomeActivity starts it. */
    private static Activity entry(UpdateHealthDataEvent.TypeEnum type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightWriteActivity.class)
                .putExtra("userId", "u5001").putExtra("vipId", "5001").putExtra("title", title).putExtra("type", type);
        return Robolectric.buildActivity(WeightWriteActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static boolean hasText(Activity a, String text) {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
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
