package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.tap;
import static com.obletia.doctor.ui.Jobs.text;
import static com.obletia.doctor.ui.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent.TypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hub shows a member's latest values and has the member's profile completed; the manual
 * entries are stored, shown in the hub and listed in their histories, with the graph and statistics screens; the
 * entry screen's own checks refuse an empty or out-of-range value.
 */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        // Both steps run after every test, so a server left running or the setting left in place
        // cannot carry over to a later test in this JVM.
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    /** DeviceHomeActivity as the users tab starts it (the member's CustomerEntity under "user"). */
    private static Activity hub() {
        // The ids match the "u5001"/"5001" extras that write() and Jobs.start put on their
        // intents, so the hub and the entry screens read and write the same member's records.
        CustomerEntity user = new CustomerEntity();
        user.setId("5001");
        user.setUserId("u5001");
        user.setRealName("张三");
        user.setSex("1");
        user.setAge("76");
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceHomeActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(DeviceHomeActivity.class, intent).setup().get();
    }

    @Test
    public void hubShowsTheMembersLatestValues() {
        Activity hub = hub();
        // The temperature text showing the seeded value marks the hub's load as landed; the other
        // fields are read without waiting only after that.
        waitFor(() -> "36.6".equals(text(hub, R.id.tv_dh_temp)));
        assertEquals("146", text(hub, R.id.tv_dh_bp_high)); // the newer of two readings
        assertEquals("92", text(hub, R.id.tv_dh_bp_low));
        assertEquals("68.5", text(hub, R.id.tv_dh_weight));
        assertEquals("未测", text(hub, R.id.tv_dh_bs_level));
    }

    @Test
    public void anIncompleteMemberIsCompletedFromTheHub() {
        // Blanking the stored age makes the seed member incomplete, so the hub opens a dialog when
        // it loads, and the test waits for that dialog.
        JsonObject noAge = new JsonObject();
        noAge.addProperty("age", "");
        server.store().update("vips", "5001", noAge);
        Activity hub = hub();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tapText(ShadowDialog.getLatestDialog(), "去完善");
        // Tapping the dialog's button only records the intent; the form is then built from that
        // intent by hand.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(AlertMemberInfoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AlertMemberInfoActivity> form = Robolectric.buildActivity(AlertMemberInfoActivity.class, next).setup();
        tap(form.get(), R.id.et_age);
        // recreate() replaces the form, so every later step must use the new activity held in edit
        // and not form.get().
        Activity edit = form.recreate().get(); // the phone is turned with the date dialog open
        // The dialog fetched here is the one shown after recreation; tapping it must not crash the
        // recreated form.
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)); // 确定: no crash
        waitFor(() -> text(edit, R.id.et_name).equals("张三"));
        tap(edit, R.id.et_gender);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class)).setValue(1); // 男
        tapText(picker, "确定");
        tap(edit, R.id.et_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month index 4 is stored as 5 in the birthday
        // string that the last assertion checks.
        date.getDatePicker().updateDate(1948, 4, 1);
        tap(date.getButton(DialogInterface.BUTTON_NEGATIVE)); // 确定
        ((EditText) edit.findViewById(R.id.et_height)).setText("170");
        ((EditText) edit.findViewById(R.id.et_weight)).setText("68");
        tap(edit, R.id.actionbar_plus); // 完成
        // The hub reference is the original activity; it shows the seeded temperature again once
        // it has reloaded after the form is done.
        waitFor(() -> "36.6".equals(text(hub, R.id.tv_dh_temp))); // the hub loads again
        assertEquals("1948-5-1", server.store().byId("vips", "5001").get("birthday").getAsString());
    }

    @Test
    public void manualEntriesAreStoredShownAndListed() {
        Activity hub = hub();
        waitFor(() -> "36.6".equals(text(hub, R.id.tv_dh_temp)));
        // Each call stores one manual record of the given kind and checks that it shows in that
        // screen's history. Entries that take several fields give one space-separated value per
        // field, in the same order as the ids.
        entry(write(TypeEnum.TYPE_WEIGHT), new int[]{R.id.weight_record}, "70.2", R.id.post_data, "weight");
        entry(write(TypeEnum.TYPE_TEMPERATURE), new int[]{R.id.weight_record}, "37.8", R.id.post_data, "temperature");
        entry(write(TypeEnum.TYPE_URICACID), new int[]{R.id.weight_record}, "455", R.id.post_data, "uricAcid");
        entry(write(TypeEnum.TYPE_WAISTLINE), new int[]{R.id.weight_record}, "92", R.id.post_data, "waistline");
        entry(write(TypeEnum.TYPE_BLOODRED), new int[]{R.id.weight_record}, "6.8", R.id.post_data, "hbA1c");
        entry(Jobs.open(BloodPressInputActivity.class), new int[]{R.id.edt_blood_press_num, R.id.edt_blood_press_num_low,
                R.id.edt_blood_press_num_pulse}, "125 80 66", R.id.btn_complete, "bloodPress");
        entry(Jobs.open(BloodSugarInputActivity.class), new int[]{R.id.ky_blood_sugar_enter_blood_sugar_edit}, "5.3",
                R.id.ky_blood_sugar_enter_submit_btn, "bloodSugar");
        entry(Jobs.open(BloodLipidInputActivity.class), new int[]{R.id.et_tc, R.id.et_tg, R.id.et_ldl, R.id.et_hdl},
                "5.6 1.7 3.4 1.1", R.id.btn_complete, "bloodLipid");
        entry(Jobs.open(BloodOxygenInputActivity.class), new int[]{R.id.et_spo2, R.id.et_pr, R.id.et_pi}, "96 70 4.5",
                R.id.btn_complete, "bloodOxygen");
        // Joining the nine fields into one string makes a failure print every hub value at once,
        // not only the first one that differs.
        assertEquals("37.8 偏高 125 5.3 5.6 96 455 6.8 92", text(hub, R.id.tv_dh_temp) + " " + text(hub, R.id.tv_dh_temp_level)
                + " " + text(hub, R.id.tv_dh_bp_high) + " " + text(hub, R.id.tv_dh_bs_limosis) + " " + text(hub, R.id.tv_dh_bl_tc)
                + " " + text(hub, R.id.tv_dh_bo_spo2) + " " + text(hub, R.id.tv_dh_ua) + " " + text(hub, R.id.tv_dh_br)
                + " " + text(hub, R.id.tv_dh_waist));
        // The after-meal option is tapped before the value is typed, so this glucose record is
        // stored as the after-meal kind and not as fasting.
        Activity afterMeal = Jobs.open(BloodSugarInputActivity.class);
        tap(afterMeal, R.id.ky_blood_sugar_measure_time_after_eat);
        entry(afterMeal, new int[]{R.id.ky_blood_sugar_enter_blood_sugar_edit}, "7.1", R.id.ky_blood_sugar_enter_submit_btn, "bloodSugar");
        // A new hub is built because the hub is expected to show the latest fasting and after-meal
        // values in separate fields.
        Activity again = hub();                                           // loaded again: the latest of each glucose kind
        waitFor(() -> "7.1".equals(text(again, R.id.tv_dh_bs_after)));
        assertEquals("5.3", text(again, R.id.tv_dh_bs_limosis));
        // This hub entry screen is opened for the second member, 5002, whose range in the comment
        // is the women's range, so 380 lies above its upper bound of 357.
        Activity woman = Robolectric.buildActivity(WeightWriteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WeightWriteActivity.class).putExtra("userId", "u5002").putExtra("vipId", "5002").putExtra("title", "录入")
                .putExtra("type", TypeEnum.TYPE_URICACID)).setup().get();   // 李奶奶, 女: 89-357umol/L
        entry(woman, new int[]{R.id.weight_record}, "380", R.id.post_data, "uricAcid");
        // The result text is awaited, not read, because the verdict shows only after the save's
        // answer has landed.
        waitFor(() -> text(woman, R.id.weight_result).endsWith("偏高"));

        Activity temperature = write(TypeEnum.TYPE_TEMPERATURE);
        tap(temperature, R.id.ll_right_bottom);
        // The graph screen is built from the intent that the bottom-right tap recorded; Jobs.idle
        // then lets its setup posts run before the title and WebView URL are read.
        Activity graph = Robolectric.buildActivity(GraphActivity.class, shadowOf(temperature).getNextStartedActivity()).setup().get();
        Jobs.idle();
        assertEquals("张三的体温数据统计", text(graph, R.id.actionbar_title));
        assertEquals("https://www.vitals.example/charts/temperatureDay.html?userId=u5001&vipId=5001",
                shadowOf((WebView) find(graph.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        Activity weight = write(TypeEnum.TYPE_WEIGHT);
        tap(weight, R.id.ll_right_bottom);
        Activity count = Robolectric.buildActivity(WeightDataCountActivity.class, shadowOf(weight).getNextStartedActivity()).setup().get();
        tap(count, R.id.ky_archive_body_fat_layout);
        // The -1 default makes a missing "graph" extra fail the assertion instead of passing as
        // zero.
        assertEquals(2, shadowOf(count).getNextStartedActivity().getIntExtra("graph", -1)); // 肌肉/体脂
    }

    @Test
    public void theEntryScreenRefusesEmptyAndOutOfRangeValues() {
        Activity temp = write(TypeEnum.TYPE_TEMPERATURE);
        // With the field left empty, the first check fires before anything is sent.
        tap(temp, R.id.post_data);
        assertEquals("请输入体温", ShadowToast.getTextOfLatestToast());
        ((EditText) temp.findViewById(R.id.weight_record)).setText("46");
        tap(temp, R.id.post_data);
        assertEquals("体温输入应在35-45之间", ShadowToast.getTextOfLatestToast());
        // The store is searched for any record holding 46, to show that the refusal also kept the
        // value off the backend.
        assertTrue(server.store().filter("healthRecords", o -> "46".equals(String.valueOf(o.get("temperature")))).isEmpty());
        // the decimal fields take a lone "."
        refusesADot(Jobs.open(BloodSugarInputActivity.class), R.id.ky_blood_sugar_enter_blood_sugar_edit,
                R.id.ky_blood_sugar_enter_submit_btn, "血糖值应在1到25 mmol/L之间");
        refusesADot(Jobs.open(BloodLipidInputActivity.class), R.id.et_tc, R.id.btn_complete, "TC值输入应在0.01-15.00之间");
        refusesADot(Jobs.open(BloodOxygenInputActivity.class), R.id.et_spo2, R.id.btn_complete, "SpO2值输入应在55-99之间");
    }

    /** Types "." into the field and saves: the screen's range toast. */
    private static void refusesADot(Activity screen, int field, int save, String toast) {
        ((EditText) screen.findViewById(field)).setText(".");
        // The lone dot passes the field's decimal input but is not a number, so the save shows the
        // range toast instead of storing anything.
        tap(screen, save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** WeightWriteActivity as the hub starts it for a type. */
    private static Activity write(TypeEnum type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightWriteActivity.class)
                .putExtra("userId", "u5001").putExtra("vipId", "5001").putExtra("title", "录入").putExtra("type", type);
        return Robolectric.buildActivity(WeightWriteActivity.class, intent).setup().get();
    }

    /** Types the values, saves, and finds the record in the backend and the entry in the screen's history. */
    private void entry(Activity screen, int[] fields, String values, int save, String kind) {
        // values is split on single spaces and v[i] fills fields[i], so it must hold at least as
        // many values as there are field ids.
        String[] v = values.split(" ");
        for (int i = 0; i < fields.length; i++) ((EditText) screen.findViewById(fields[i])).setText(v[i]);
        // The count is taken before the save so that the wait checks for exactly one new record of
        // this kind, whatever the earlier calls stored.
        int before = server.store().filter("healthRecords", o -> kind.equals(o.get("kind").getAsString())).size();
        tap(screen, save);
        waitFor(() -> server.store().filter("healthRecords", o -> kind.equals(o.get("kind").getAsString())).size() == before + 1);
        // The main thread runs what the save's answer posted before the history button is tapped.
        Jobs.idle();
        // The bottom-left button opens this screen's history; its class comes from the intent, so
        // one helper fits every entry screen.
        tap(screen, R.id.ll_left_bottom);
        Intent history = shadowOf(screen).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(historyClass(history), history).setup().get();
        // findViewsWithText matches any view whose text contains v[0], ignoring case, so the
        // history row may hold more text than the value alone.
        waitFor(() -> !find(list.getWindow().getDecorView(), v[0]).isEmpty());
    }

    /**
     * The cast is unchecked because Class.forName returns Class<?>; a class name missing from the
     * test classpath fails the test as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<Activity> historyClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Android's text search collects every view under root whose text contains the given string;
     * the list is empty when none does.
     */
    private static List<View> find(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    /**
     * Depth-first search that returns the first view of the given type, root included, or null
     * when none is found.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapText(Dialog dialog, String text) {
        // The first matching view is tapped; get(0) throws if the dialog shows no such text.
        tap(find(dialog.getWindow().getDecorView(), text).get(0));
    }
}
