/*
 * Drives the app's patrol, repair, hazard and work-order screens end to end in Robolectric against
 * a local BackendServer, then checks both what the screens show and what the server's store
 * recorded. Each test starts from the saved login and MainActivity that setUp prepares, and
 * reaches a screen through a home tile or a QR scan. Robolectric only records the screens the app
 * starts, so follow reads each started Intent, checks its class and builds that activity. Jobs.run
 * advances time so HTTP replies and delayed posts land before the next lookup. The helpers at the
 * bottom find views by their visible text and walk up to the row or layout that takes the click.
 */
package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.qr;
import static com.obletia.doctor.ui.Jobs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.HealthAlarmEntity;
import com.obletia.doctor.utils.EncryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import devices.BpMeterStandIn;
import devices.BeneCheckStandIn;

/**
 * The patrol jobs from the app's start (a saved login opens the home grid, a tall screen shows all its tiles) against
 * the backend stand-in: the patrol check-in with the BP and glucose meters and the alarms it raises, a record edited;
 * a repair filed, listed and edited, and the repair form's checks; a hazard reported at a scanned place and opened from
 * the records; work orders by person and by date with a spot check, and a scanned member's spot check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PatrolJobsTest {
    /**
     * A new server for each test on a free port, with the app pointed at it; tearDown stops it so
     * no test sees another's stored data.
     */
    private BackendServer server;
    /**
     * The home screen every test starts from: tile searches its grid, and the scan test taps its
     * scan button.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Started before MainActivity is built, so anything the activity loads on start reaches
        // this server.
        server = BackendServer.start(0).pointAppHere();
        // Sets what a previous login leaves (user, password encrypted as the app keeps it, id,
        // organisation), so MainActivity opens without the login screen.
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setDoctorUserName("doctor1");
        app.setPassword(EncryptUtils.encrypt("123456"));
        app.setId("1001");
        app.setOrgId("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen's start-up work finish before the first tap.
        run(1500);
        // Without this, the first follow would read that Intent instead of the screen the test
        // opened and fail its class check.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the permission request
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Filters the patrol list to one building and floor, checks a member in by scan, tests the
     * leave prompt, takes both meters' readings, saves, sends one ticked alarm, then finds the
     * reading in the member's history.
     */
    @Test
    public void patrolCheckInTakesTheDevicesReadingsAndSendsTheChosenAlarm() throws Exception {
        Activity patrol = tile("健康记录", PatrolActivity.class);
        patrol.findViewById(R.id.tv_patrol_filter1).performClick();
        run(300);
        pick(patrol, "康宁2号楼");
        pick(patrol, "1层");
        run(1000);
        // texts keeps only shown views, so this checks what the filtered list actually displays.
        List<String> shown = texts(patrol.findViewById(R.id.recycle_list));
        assertTrue(shown.toString(), shown.contains("吴桂芳") && !shown.contains("孙美兰"));
        rowOf(withText(patrol, "吴桂芳")).findViewById(R.id.tv_item_patrol_checkIn).performClick();
        // The scan is answered by handing the ZXing view a QR image built by Jobs.qr that holds
        // the member's ids; the check-in screen then opens for that member.
        QRScanActivity scan = follow(QRScanActivity.class);
        ((ZXingView) scan.findViewById(R.id.zx_qrscan)).decodeQRCode(qr("{\"userId\":\"u5007\",\"vipId\":\"5007\",\"elderlyId\":\"5007\",\"orgId\":\"1\"}"));
        Activity checkIn = follow(PatrolHistoryActivity.class);
        checkIn.findViewById(R.id.actionbar_home_is_back).performClick();
        android.app.Dialog leave = ShadowDialog.getLatestDialog();
        leave.onBackPressed(); // cancelled with its exit animation, the prompt shows whole next time
        run(500);
        checkIn.findViewById(R.id.actionbar_home_is_back).performClick();
        // The second back tap must show the same dialog fully drawn: showing, its content on
        // screen, and window alpha exactly 1 with no tolerance.
        assertTrue(leave.isShowing() && leave.findViewById(android.R.id.content).isShown());
        assertEquals(1f, leave.getWindow().getAttributes().alpha, 0f);
        // Cancel keeps the check-in screen open for the readings that follow.
        leave.findViewById(R.id.cancel_button).performClick();

        // Must come before the connect taps, so the app's Bluetooth services are bindable when
        // those screens bind them.
        devicesAtHand();
        checkIn.findViewById(R.id.tv_checkin_bloodPressure_con).performClick();
        run(300);
        // The meter advertises under this address and accepts the connection; the 500 ms wait lets
        // the link settle before measure, and the 2 s after lets the reading reach the form.
        BpMeterStandIn bp = new BpMeterStandIn("0C:61:CF:00:00:21");
        bp.advertiseAndAccept();
        run(500);
        bp.measure(168, 102, 88);
        run(2000);
        checkIn.findViewById(R.id.tv_checkin_bloodSugar_con).performClick();
        run(300);
        BeneCheckStandIn glucose = new BeneCheckStandIn("0C:61:CF:00:00:22");
        glucose.advertiseAndAccept();
        run(500);
        glucose.measure(0x41, 7.0);
        run(2000);
        // The form shows exactly what the meters sent: 168 from measure(168, 102, 88), and 7.0
        // from the glucose meter.
        assertEquals("168", ((EditText) checkIn.findViewById(R.id.et_checkin_bloodPressure_systolic)).getText().toString());
        assertEquals("7.0", ((EditText) checkIn.findViewById(R.id.et_checkin_bloodSugar)).getText().toString());
        checkIn.findViewById(R.id.rb_checkin_leave_no).performClick();
        checkIn.findViewById(R.id.rb_checkin_fasting).performClick();
        checkIn.findViewById(R.id.btn_checkin_save).performClick();
        run(1500);
        // The saved record is found by its glucose value; archivesId must be 5007, the elderlyId
        // in the scanned code.
        JsonObject record = server.store().find("visitRecords", "bloodSugar", "7.0");
        assertEquals("5007", record.get("archivesId").getAsString());
        assertEquals("0,30,30", record.get("source").getAsString());

        // After the save, the latest dialog is the alarm list.
        android.app.Dialog alarms = ShadowDialog.getLatestDialog();
        // Confirming with nothing ticked must only show this toast; the later count of exactly one
        // sent alarm rests on it.
        alarms.findViewById(R.id.tv_multi_pop_ok).performClick();
        assertEquals("请至少选择一项", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        CheckBox first = (CheckBox) withText(alarms.getWindow().getDecorView(), "血压168/102mmHg");
        // Pressed as well as clicked, as a finger tap would leave the box.
        first.setPressed(true);
        first.performClick();
        alarms.findViewById(R.id.tv_multi_pop_ok).performClick();
        run(1000);
        // One ticked alarm gives exactly one stored send, graded 中度高危 for the 168/102 reading.
        assertEquals(1, server.store().all("sentAlarms").size());
        assertEquals("中度高危", server.store().all("sentAlarms").get(0).get("alarm").getAsString());
        assertTrue(checkIn.isFinishing());

        // The row's card, not its check-in button, opens the member's history.
        rowOf(withText(patrol, "吴桂芳")).findViewById(R.id.cv_item_patrol).performClick();
        Activity history = follow(PatrolHistoryActivity.class);
        assertTrue(texts(history.findViewById(R.id.recycle_list)).contains("血压: 168/102mmHg"));

        // the server's user ids, as in the alarm's sample, are above the int range
        BasicEntity<List<HealthAlarmEntity>> reply = new Gson().fromJson("{\"status\":\"success\",\"data\":[{\"userId\":1470450139834019840}]}",
                new TypeToken<BasicEntity<List<HealthAlarmEntity>>>() {}.getType());
        // Compared with a long literal, so the check fails if the parsed id lost any digits.
        assertEquals(1470450139834019840L, reply.getData().get(0).getUserId());
    }

    /**
     * Opens a seeded record from a member's history, replaces its blood pressure with a higher
     * reading, saves, and sends the alarms through the dialog's cb_multi_pop box.
     */
    @Test
    public void patrolRecordIsEditedWithAFreshReadingAndAllItsAlarmsSent() throws Exception {
        Activity patrol = tile("健康记录", PatrolActivity.class);
        rowOf(withText(patrol, "孙美兰")).findViewById(R.id.cv_item_patrol).performClick();
        Activity history = follow(PatrolHistoryActivity.class);
        rowOf(withText(history, "血压: 128/80mmHg")).findViewById(R.id.tv_item_patrol_history_edit).performClick();
        Activity edit = follow(PatrolCheckInActivity.class);
        // The edit form is filled from the stored record, so its glucose is the seeded 5.6 before
        // any new reading.
        assertEquals("5.6", ((EditText) edit.findViewById(R.id.et_checkin_bloodSugar)).getText().toString());

        devicesAtHand();
        edit.findViewById(R.id.tv_checkin_bloodPressure_con).performClick();
        run(300);
        BpMeterStandIn bp = new BpMeterStandIn("0C:61:CF:00:00:23");
        bp.advertiseAndAccept();
        run(500);
        bp.measure(182, 112, 96);
        run(2000);
        edit.findViewById(R.id.btn_checkin_save).performClick();
        run(1500);
        // The new systolic value is saved onto the same record, v1.
        assertEquals("182", server.store().byId("visitRecords", "v1").get("systolicPressure").getAsString());
        android.app.Dialog alarms = ShadowDialog.getLatestDialog();
        CheckBox all = alarms.findViewById(R.id.cb_multi_pop);
        all.setPressed(true);
        all.performClick();
        alarms.findViewById(R.id.tv_multi_pop_ok).performClick();
        run(1000);
        // The higher 182/112 reading is graded 重度高危.
        assertEquals("重度高危", server.store().all("sentAlarms").get(0).get("alarm").getAsString());
        assertTrue(edit.isFinishing());
    }

    /**
     * A doctor record removed on the server fails to load, and the save must stop at the
     * load-failure toast.
     */
    @Test
    public void doctorRecordThatFailedToLoadIsNotSaved() throws Exception {
        server.store().delete("doctorRecords", "d1"); // deleted on another phone: the load answers 记录不存在
        // Built straight from an Intent carrying the member and record ids, not reached through
        // the screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolCheckInActivity.class)
                .putExtra("type", 1).putExtra("id", "5006").putExtra("recordId", "d1").putExtra("pos", 0);
        Activity edit = Robolectric.buildActivity(PatrolCheckInActivity.class, intent).setup().get();
        run(1000);
        edit.findViewById(R.id.rb_doctor_checkin_leave_no).performClick();
        ((EditText) edit.findViewById(R.id.et_doctor_checkin_illness)).setText("复查");
        Jobs.tap(edit, R.id.btn_doctor_checkin_save);
        assertEquals("数据加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Work orders are expanded per person, then the by-date tab's matching row takes an excellent
     * spot check that both the row and the store record.
     */
    @Test
    public void workOrdersByPersonAndByDateTakeASpotCheck() throws Exception {
        Activity orders = tile("工单处理", WorkOrderActivity.class);
        ExpandableListView people = orders.findViewById(R.id.elv_care1);
        // Expanding the first person's group lists their orders as time/task lines.
        people.performItemClick(people.getChildAt(0), 0, 0);
        run(300);
        assertTrue(texts(people).toString(), texts(people).contains("07:30/协助进食"));

        ((View) withText(orders, "按日期").getParent()).performClick();
        run(500);
        View byDate = orders.findViewById(R.id.recyclerView);
        // The row is found by its text and walked up to its background layout to reach that row's
        // operate button; rate answers the dialog it opens.
        up(withText(byDate, "孙美兰/07:30/协助进食"), R.id.cl_item_child_work_order1_bg).findViewById(R.id.tv_item_child_work_order1_operate).performClick();
        rate(R.id.rb_check_excellent);
        // Looked up again after rating, as the list may have rebuilt its rows.
        View row = up(withText(byDate, "孙美兰/07:30/协助进食"), R.id.cl_item_child_work_order1_bg);
        assertEquals("优秀", ((TextView) row.findViewById(R.id.tv_item_child_work_order1_result)).getText().toString());
        // The excellent choice is stored on order n1 as checkResult 10.
        assertEquals("10", server.store().byId("nursingOrders", "n1").get("checkResult").getAsString());
    }

    /**
     * A member scanned from the home scan button opens their work orders; a bad rating shows 不合格
     * on the row and stores 30 on order n3.
     */
    @Test
    public void scannedElderlysOrdersTakeASpotCheck() throws Exception {
        main.findViewById(R.id.fab_main_scan).performClick();
        QRScanActivity scan = follow(QRScanActivity.class);
        ((ZXingView) scan.findViewById(R.id.zx_qrscan)).decodeQRCode(qr("{\"userId\":\"u5007\",\"vipId\":\"5007\",\"elderlyId\":\"5007\",\"orgId\":\"1\"}"));
        run(1500);
        // The scan screen lists actions for the scanned member; the 工单核验 card opens that member's
        // work-order check.
        up(withText(scan, "工单核验"), R.id.cv_item_qrscan).performClick();
        Activity check = follow(WorkOrderCheckActivity.class);
        assertEquals("吴桂芳", ((TextView) check.findViewById(R.id.tv_work_order_name)).getText().toString());
        up(withText(check, "09:00 助浴"), R.id.cl_item_child_work_order1_bg).findViewById(R.id.tv_item_child_work_order1_operate).performClick();
        rate(R.id.rb_check_bad);
        View row = up(withText(check, "09:00 助浴"), R.id.cl_item_child_work_order1_bg);
        assertEquals("不合格", ((TextView) row.findViewById(R.id.tv_item_child_work_order1_result)).getText().toString());
        JsonObject order = server.store().byId("nursingOrders", "n3");
        assertEquals("30", order.get("checkResult").getAsString());
    }

    /**
     * Files a repair at a chosen building and floor with one photo, then opens it from the records
     * list in state 待接单 and edits its description.
     */
    @Test
    public void repairIsFiledWithAPhotoListedAndEdited() throws Exception {
        RepairActivity repair = tile("报修登记", RepairActivity.class);
        repair.findViewById(R.id.tv_repair_filter).performClick();
        run(300);
        pick(repair, "康宁2号楼");
        pick(repair, "1层");
        ((EditText) repair.findViewById(R.id.et_repair_detail)).setText("卫生间水龙头漏水");
        addPhotos(repair, R.id.gv_repair, 1);
        repair.findViewById(R.id.btn_repair_ok).performClick();
        run(2000);
        JsonObject filed = server.store().find("repairs", "content", "卫生间水龙头漏水");
        // The chosen building is sent by its id, B02.
        assertEquals("B02", filed.get("buildingId").getAsString());
        assertEquals(1, filed.getAsJsonArray("images").size());

        repair.findViewById(R.id.btn_repair_more).performClick();
        Activity records = follow(RepairRecordActivity.class);
        View row = rowOf(withText(records, "卫生间水龙头漏水"));
        assertEquals("待接单", ((TextView) row.findViewById(R.id.tv_item_repair_state)).getText().toString());
        row.findViewById(R.id.tv_item_repair_button2).performClick();
        Activity edit = follow(EditRepairActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_repair_detail)).setText("卫生间水龙头漏水,已关总阀");
        edit.findViewById(R.id.btn_edit_repair_ok).performClick();
        run(1500);
        assertEquals("卫生间水龙头漏水,已关总阀", filed.get("content").getAsString());
        assertTrue(edit.isFinishing());
        // The records screen, still open, must show the edited text once the edit screen finishes.
        assertTrue(texts(records.findViewById(R.id.recycle_list)).contains("卫生间水龙头漏水,已关总阀"));
    }

    /**
     * The submit button stays disabled until the description has text, and after three photos the
     * grid has no add cell left.
     */
    @Test
    public void repairFormWantsADescriptionAndTakesAtMostThreePhotos() throws Exception {
        RepairActivity repair = tile("报修登记", RepairActivity.class);
        repair.findViewById(R.id.tv_repair_filter).performClick();
        run(300);
        pick(repair, "康宁1号楼");
        pick(repair, "2层");
        assertTrue(!repair.findViewById(R.id.btn_repair_ok).isEnabled());
        ((EditText) repair.findViewById(R.id.et_repair_detail)).setText("窗户关不严");
        assertTrue(repair.findViewById(R.id.btn_repair_ok).isEnabled());
        addPhotos(repair, R.id.gv_repair, 3);
        androidx.recyclerview.widget.RecyclerView photos = repair.findViewById(R.id.gv_repair);
        assertEquals("three photos and no add cell", 3, photos.getAdapter().getItemCount());
    }

    /**
     * Scanning a place's code records a safety check-in and opens the hazard form; the report
     * keeps the chosen item, text and two photos, and opens again from the history list.
     */
    @Test
    public void hazardIsReportedAtAScannedPlaceAndOpenedFromTheRecords() throws Exception {
        QRScanActivity scan = tile("安全巡视", QRScanActivity.class);
        ((ZXingView) scan.findViewById(R.id.zx_qrscan)).decodeQRCode(qr("{\"qrCodeType\":\"2\",\"planId\":\"71\",\"placeId\":\"81\"}"));
        run(1500);
        // The scan alone stores one check-in before the form opens.
        assertEquals(1, server.store().all("safetyClocks").size());
        Activity add = follow(AddPerilActivity.class);
        // 灭火器过期 is shown but cannot be chosen.
        assertTrue(!withText(add, "灭火器过期").isEnabled());
        TextView item = withText(add, "地面湿滑");
        item.setPressed(true);
        item.performClick();
        ((EditText) add.findViewById(R.id.et_peril_content)).setText("大厅入口处积水");
        addPhotos(add, R.id.gv_peril, 2);
        add.findViewById(R.id.btn_peril_ok).performClick();
        run(2000);
        assertTrue(add.isFinishing());
        JsonObject report = server.store().find("dangers", "remark", "大厅入口处积水");
        assertEquals("地面湿滑", report.get("itemName").getAsString());
        // One stored URL for each of the two photos added.
        assertEquals(2, report.getAsJsonArray("imageResultsUrls").size());

        // The scan screen is still open under the closed form, so its history link is reached from
        // it.
        withText(scan, "上报历史").performClick();
        Activity records = follow(PerilRecordActivity.class);
        rowOf(withText(records, "1号楼大厅")).findViewById(R.id.tv_item_peril_detail).performClick();
        Activity detail = follow(PerilDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("大厅入口处积水") && shown.contains("地面湿滑"));
    }

    /** Bluetooth on and allowed, and the app's GATT services bound as the system binds them. */
    private static void devicesAtHand() {
        Jobs.bluetoothOn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each service is created and its binder registered for an Intent naming its class, so the
        // app's bindService for that class gets this instance's binder.
        for (Class<? extends android.app.Service> c : List.of(com.obletia.doctor.bluetooth.ble.service.BPBluetoothService.class,
                com.obletia.doctor.bluetooth.dortano.service.BluetoothService.class)) {
            android.app.Service service = Robolectric.setupService(c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new android.content.ComponentName(app, c), service.onBind(new Intent()));
        }
    }

    /** Opens the floor/building dropdown's row with this text. */
    private static void pick(Activity a, String text) throws Exception {
        TextView row = withText(a, text);
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        // The position is the row's index among the list's children plus the first visible
        // position, so it is right when the list is scrolled: third child with first visible 4 is
        // item 6.
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        run(100);
    }

    /** Taps the grid's add cell and answers as the picture picker does, with n pictures. */
    private void addPhotos(Activity a, int grid, int n) throws Exception {
        // Granted first, so the add cell goes to the picker rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        com.obletia.doctor.PickerGuard.clear();
        androidx.recyclerview.widget.RecyclerView photos = a.findViewById(grid);
        // The add cell is the grid's last child.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        run(100);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(picker.resolveActivityInfo(a.getPackageManager(), 0)); // the picker's screen is declared, as a phone needs
        ArrayList<com.luck.picture.lib.entity.LocalMedia> chosen = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each picture is a small file in the cache directory with its own name, photo0.jpg,
            // photo1.jpg and so on, so the paths differ.
            java.io.File f = new java.io.File(a.getCacheDir(), "photo" + i + ".jpg");
            java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) i});
            chosen.add(com.luck.picture.lib.entity.LocalMedia.generateLocalMedia(f.getAbsolutePath(), "image/jpeg"));
        }
        // Delivered as the result of the picker's own Intent, so it answers the request the add
        // cell made.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        run(300);
    }

    /**
     * Answers the spot-check dialog the operate button opened: picks the grade, confirms, and
     * waits for the save to reach the server.
     */
    private void rate(int choice) throws Exception {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.findViewById(R.id.tv_check_ok).performClick();
        run(1000);
    }

    /** Taps the home grid's tile with this name and opens the screen it starts. */
    private <T extends Activity> T tile(String name, Class<T> expected) throws Exception {
        // The label is walked up to its item layout, which takes the click.
        up(withText(main.findViewById(R.id.rv_main), name), R.id.cl_item_main).performClick();
        return follow(expected);
    }

    /**
     * Checks the next started Intent against the expected class and builds that activity with it,
     * extras included; the 1.5 s after setup lets the new screen's loads arrive. If nothing was
     * started, next is null and the call fails there.
     */
    private <T extends Activity> T follow(Class<T> expected) throws Exception {
        run(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        run(1500);
        return activity;
    }

    /** The view's nearest ancestor (or itself) with this id. */
    private static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        // Reached only once v has the id; with no matching ancestor the walk fails at the root
        // instead of returning null.
        return v;
    }

    /** The list row that holds this view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        // The view whose parent is the RecyclerView, which is the row itself.
        return v;
    }

    /**
     * Searches only this activity's window; dialog views are searched through the dialog's own
     * decor view, as the alarm check does.
     */
    private static TextView withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /**
     * Depth first, parent before children, first match wins; the text must equal exactly and
     * hidden views are skipped. Returns null when nothing matches.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every shown TextView under v in depth-first order, so assertions see
     * only what is on screen.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
