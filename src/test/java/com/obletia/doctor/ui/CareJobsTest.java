/*
 * Runs each care workflow against a backend server under Robolectric, starting from the home grid,
 * the scan button or a list, and checks both the screens and the records in the server's store.
 * Activities are not launched by the system: follow takes the next started intent from the
 * application shadow and builds that activity itself, so each step of a job is a tap followed by
 * follow. Waits on a condition go through until, which polls while advancing the main looper in 50
 * ms steps. The view helpers find and press views only among those currently shown. Each test gets
 * a fresh server and a logged-in doctor, and the server is stopped afterwards.
 */
package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.utils.EncryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The care jobs against the backend stand-in, each job started the way the app starts it (the home grid, the
 * scan button, the member menu a scanned bed code opens): care items executed with a remark or all at once,
 * medical advice executed, a risk questionnaire filled (all questions required) and listed, a care-team evaluation
 * deleted, risk assessments filtered and opened, follow-up plans opening the member and the health hub, and a
 * rehabilitation order executed (no other day's orders without leave).
 */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {
    /** The bed code of 孙美兰 (institution member 5005, KN-0012). */
    private static final String BED_CODE = "{\"elderlyId\":\"5005\",\"elderlyNum\":\"KN-0012\",\"orgId\":\"1\",\"userId\":\"u5005\",\"vipId\":\"5005\"}";
    /**
     * Assigned anew in setUp, so no test sees another test's store changes.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start(0).pointAppHere();
        // Granted on the application shadow so the scanner's camera check succeeds without a
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The doctor's user name, encrypted password, id and organisation are set on the
        // application singleton before any screen is built in a test.
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setDoctorUserName("doctor1");
        app.setPassword(EncryptUtils.encrypt("123456"));
        app.setId("1001");
        app.setOrgId("1");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce is re-enabled by a post
        // Stopped only after the looper is idle, so posted work does not run against a stopped
        // server.
        server.stop();
    }

    @Test
    public void careItemExecutedAtTheBedWithARemarkShowsDone() throws Exception {
        CareActivity care = home("护理执行", CareActivity.class);
        AdapterView<?> people = care.findViewById(R.id.elv_care1);
        // The name sits in a list row, so tap takes its list branch and clicks that row, listing
        // the member's care items under it.
        tap(text(people, "孙美兰"));
        row(people, "协助服药").findViewById(R.id.tv_item_child_care1_operate).performClick();
        QRScanActivity scanner = follow(QRScanActivity.class);
        scan(scanner, BED_CODE);
        CareRemarkActivity remark = follow(CareRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("血糖6.2");
        remark.findViewById(R.id.btn_remark).performClick();
        until(remark::isFinishing);
        // After the remark screen finishes, the list reloads from the server; the wait lets that
        // reply arrive.
        run(500);
        JsonObject order = server.store().byId("nursingOrders", "7002");
        assertEquals(20, order.get("state").getAsInt());
        assertEquals("血糖6.2", Store.str(order, "remarks"));
        // The row is looked up again because the list rebuilds its rows after the reload.
        View done = row(people, "协助服药");
        assertTrue(done.findViewById(R.id.iv_item_care1_done).isShown());
        assertFalse(done.findViewById(R.id.tv_item_child_care1_operate).isShown());
    }

    @Test
    public void scannedMembersCareItemsExecuteAllAtOnce() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.fab_main_scan).performClick();
        QRScanActivity scanner = follow(QRScanActivity.class);
        scan(scanner, BED_CODE);
        tap(text(scanner.getWindow().getDecorView(), "护理执行"));
        CareExecuteActivity execute = follow(CareExecuteActivity.class);
        tap(execute.findViewById(R.id.cb_all));
        // Select-all shows a total of three, matching orders 7001 to 7003, which the next lines
        // expect to be executed.
        assertEquals("3", ((TextView) execute.findViewById(R.id.tv_car_total)).getText().toString());
        execute.findViewById(R.id.tv_car_commit).performClick();
        // Waits on the last of the three orders; the fixed run afterwards lets the screen refresh.
        until(() -> server.store().byId("nursingOrders", "7003").get("state").getAsInt() == 20);
        run(2000);
        for (String id : new String[]{"7001", "7002", "7003"}) {
            assertEquals(20, server.store().byId("nursingOrders", id).get("state").getAsInt());
        }
        // Order 7004 must stay at 10, so select-all and commit leave it untouched.
        assertEquals(10, server.store().byId("nursingOrders", "7004").get("state").getAsInt());
        assertFalse(texts(execute.findViewById(R.id.recycle_list)).contains("完成"));

        tap(execute.findViewById(R.id.iv_care_pre));                   // yesterday: 孙美兰 has no leave for past days
        until(() -> texts(execute.findViewById(R.id.recycle_list)).contains("测量血糖"));
        tap(execute.findViewById(R.id.cb_all));
        execute.findViewById(R.id.tv_car_commit).performClick();
        run(1000);
        // The commit on the previous day leaves order 7005 at 10.
        assertEquals(10, server.store().byId("nursingOrders", "7005").get("state").getAsInt());
    }

    @Test
    public void medicalAdviceExecutedAtTheBedCountsOnTheList() throws Exception {
        MedicalAdviceActivity advice = home("医嘱执行", MedicalAdviceActivity.class);
        AdapterView<?> list = advice.findViewById(R.id.elv_medical_advice);
        row(list, "孙美兰").findViewById(R.id.tv_item_medical_execute).performClick();
        QRScanActivity scanner = follow(QRScanActivity.class);
        scan(scanner, BED_CODE);
        MedicalAdviceExecuteActivity execute = follow(MedicalAdviceExecuteActivity.class);
        tap(row(execute.findViewById(R.id.recycle_list), "二甲双胍片").findViewById(R.id.cb_item_medical_advice_detail));
        execute.findViewById(R.id.tv_advice_execute_commit).performClick();
        // The execute screen finishes once the commit is accepted; only then is the stored
        // progress checked.
        until(execute::isFinishing);
        run(2000);
        assertEquals("1/90", Store.str(server.store().byId("doctorAdvices", "7201"), "progressRate"));
        assertEquals("0/7", Store.str(server.store().byId("doctorAdvices", "7202"), "progressRate"));
        // The list shows the new progress only after it reloads, hence the wait.
        until(() -> texts(list).contains("1/90"));
        tap(advice.findViewById(R.id.rb_medical_new));                   // 医嘱: 吴桂芳's new advice, 退回 with a reason
        until(() -> texts(list).contains("吴桂芳"));
        row(list, "吴桂芳").findViewById(R.id.tv_item_medical_return).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_return_name)).setText("已停药");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_return_ok).performClick();
        until(() -> !texts(list).contains("吴桂芳"));
        // The reason typed in the dialog is stored as the advice's return cause.
        assertEquals("已停药", Store.str(server.store().byId("doctorAdvices", "7203"), "returnCause"));
    }

    @Test
    public void riskQuestionnaireNeedsEveryAnswerThenIsListed() throws Exception {
        RiskAssessmentActivity risk = home("风险评估", RiskAssessmentActivity.class);
        risk.findViewById(R.id.actionbar_plus).performClick();
        QRScanActivity scanner = follow(QRScanActivity.class);
        scan(scanner, BED_CODE);
        AssessActivity assess = follow(AssessActivity.class);
        tap(text(assess.getWindow().getDecorView(), "入院评估"));
        tap(text(assess.getWindow().getDecorView(), "跌倒风险评估"));
        assess.findViewById(R.id.btn_assess_ok).performClick();
        // The form appears after the chosen template loads; the extra run lets its rows bind
        // before answers are tapped.
        until(() -> assess.findViewById(R.id.rv_assess_form).isShown());
        run(500);
        tap(text(assess.getWindow().getDecorView(), "无 (0分)"));
        tap(text(assess.getWindow().getDecorView(), "拐杖或助行器 (2分)"));
        RecyclerView form = assess.findViewById(R.id.rv_assess_form);
        // The submit button is in the form's last row, so the list is scrolled there to have that
        // row laid out before it is clicked.
        form.scrollToPosition(form.getAdapter().getItemCount() - 1);
        run(100);
        assess.findViewById(R.id.btn_item_one_btn).performClick();
        // Two of the questions are answered at this point, so submission is refused with a toast
        // and the store keeps its single earlier assessment.
        assertEquals("请答完全部题目再提交", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().all("assessments").size());

        tap(text(assess.getWindow().getDecorView(), "是 (2分)"));
        assess.findViewById(R.id.btn_item_one_btn).performClick();
        until(() -> server.store().all("assessments").size() == 2);
        run(2000);
        // Index 1 is the new assessment, appended after the one already in the store.
        JsonObject saved = server.store().all("assessments").get(1);
        assertEquals("5005", Store.str(saved, "elderlyArchivesId"));
        // The score is the sum of the chosen answers, 0 + 2 + 2 = 4.
        assertEquals("4", Store.str(saved, "assessmentScore"));
        assertEquals("30", Store.str(saved, "assessmentResult"));
        assertEquals("中度", ((TextView) assess.findViewById(R.id.tv_assess_result_level)).getText().toString());
        AdapterView<?> list = risk.findViewById(R.id.elv_riskAss);
        tap(text(list, "孙美兰"));
        // The row is matched by the shortened name the list shows, not the full form title.
        assertTrue(texts(row(list, "跌倒风险...")).contains("中度"));
    }

    @Test
    public void careTeamEvaluationIsDeleted() throws Exception {
        NursingAssessmentActivity evaluations = home("智能考核", NursingAssessmentActivity.class);
        View zhao = row(evaluations.findViewById(R.id.rv_nursing_assess), "赵晓燕");
        zhao.findViewById(R.id.tv_item_nursing_assess_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Deleting clears the evaluation's creation time instead of removing the record, so the
        // wait polls for an empty string.
        until(() -> Store.str(server.store().byId("intraEvaluations", "7401"), "createTime").isEmpty());
        run(2000);
        assertEquals("", Store.str(server.store().byId("intraEvaluations", "7401"), "createTime"));
        List<String> shown = texts(row(evaluations.findViewById(R.id.rv_nursing_assess), "赵晓燕"));
        // The row stays but shows "--" for the deduction; the list of shown texts is the failure
        // message.
        assertTrue(shown.toString(), shown.contains("个人素质扣分:--"));
    }

    @Test
    public void riskAssessmentsFilteredBySearchAndBuildingOpenTheirMeasures() throws Exception {
        RiskAssessmentActivity risk = home("风险评估", RiskAssessmentActivity.class);
        AdapterView<?> list = risk.findViewById(R.id.elv_riskAss);
        EditText search = risk.findViewById(R.id.et_search);
        search.setText("孙");
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);   // the keyboard's key: the field asks for search
        until(() -> !texts(list).contains("吴桂芳"));
        assertTrue(texts(list).contains("孙美兰"));
        // Emptying the field brings the full list back without another keyboard action.
        search.setText("");
        until(() -> texts(list).contains("吴桂芳"));
        // Opens the building filter; choosing a building and then a floor narrows the list to
        // members housed there.
        tap(risk.findViewById(R.id.tv_riskAss_filter1));
        tap(text(risk.findViewById(R.id.dcv1), "康宁2号楼"));
        tap(text(risk.findViewById(R.id.dcv1), "1层"));
        until(() -> !texts(list).contains("孙美兰"));
        assertTrue(texts(list).contains("吴桂芳"));

        tap(text(list, "吴桂芳"));
        row(list, "跌倒风险...").findViewById(R.id.tv_item_child_risk_see).performClick();
        RiskAssessDetailActivity detail = follow(RiskAssessDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The detail screen must show the assessment's reason, score and level together; all shown
        // texts form the failure message.
        assertTrue(shown.toString(), shown.contains("评估原因:定期评估") && shown.contains("2分") && shown.contains("轻度"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_assess_detail_result_measure)).getText().toString().contains("床栏保护"));
    }

    @Test
    public void followUpPlanOpensTheMemberAndTheHealthHub() throws Exception {
        FollowUpPlanActivity plans = home("随访计划", FollowUpPlanActivity.class);
        RecyclerView list = plans.findViewById(R.id.recycle_list);
        // The today tab's label carries the count of plans due today, here 1.
        assertEquals("今日(1)", ((TextView) plans.findViewById(R.id.rb_followup_today)).getText().toString());
        tap(plans.findViewById(R.id.rb_followup_all));
        until(() -> texts(list).contains("赵六"));
        row(list, "张三").findViewById(R.id.iv_item_patrol).performClick();
        CustomerDetailActivity member = follow(CustomerDetailActivity.class);
        // The member screen is opened with the plan's member id as its vipId extra.
        assertEquals("5001", member.getIntent().getStringExtra("vipId"));
        assertTrue(texts(member.getWindow().getDecorView()).contains("张三"));
        row(list, "张三").findViewById(R.id.iv_item_followup_healthData).performClick();
        DeviceHomeActivity hub = follow(DeviceHomeActivity.class);
        // The health hub receives the member as a serialized CustomerEntity under "user".
        assertEquals("5001", ((CustomerEntity) hub.getIntent().getSerializableExtra("user")).getId());
        assertTrue(texts(hub.getWindow().getDecorView()).contains("张三　男　76岁"));
    }

    @Test
    public void rehabilitationOrderExecutedOnlyOnItsDay() throws Exception {
        // Built directly instead of through the home grid; the wait checks that both members'
        // orders are listed.
        RehabilitationExecutionActivity all = Robolectric.buildActivity(RehabilitationExecutionActivity.class).setup().get();
        until(() -> texts(all.findViewById(R.id.elv_rehabilitation)).containsAll(List.of("孙美兰", "吴桂芳")));
        // The execute screen reads the member's id, description line, bed and icon from these
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RehabilitationExecuteActivity.class)
                .putExtra("elderlyId", "5005").putExtra("elderlyInfo", "孙美兰　女　86岁")
                .putExtra("elderlyBed", "康宁1号楼3层302-2").putExtra("elderlyIcon", "");
        RehabilitationExecuteActivity execute = Robolectric.buildActivity(RehabilitationExecuteActivity.class, intent).setup().get();
        RecyclerView orders = execute.findViewById(R.id.recycle_list);
        until(() -> texts(orders).contains("下肢康复训练"));
        row(orders, "下肢康复训练").findViewById(R.id.tv_item_child_rehabilitation_done).performClick();
        until(() -> texts(row(orders, "下肢康复训练")).contains("已执行"));
        // Pressing done moves the stored order to state 20 and the row shows it as executed.
        assertEquals(20, server.store().byId("recoveryOrders", "7101").get("state").getAsInt());

        String today = ((TextView) execute.findViewById(R.id.tv_care_date)).getText().toString();
        execute.findViewById(R.id.iv_care_pre).performClick();
        // Going to the previous day is refused with a toast and the shown date stays as it was.
        assertEquals("不允许执行非当天记录查询", ShadowToast.getTextOfLatestToast());
        assertEquals(today, ((TextView) execute.findViewById(R.id.tv_care_date)).getText().toString());
    }

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home grid fills after its data arrives, so this waits until it has at least one
        // child before tests tap modules in it.
        until(() -> ((ViewGroup) main.findViewById(R.id.rv_main)).getChildCount() > 0);
        return main;
    }

    /** Taps the home grid's module with that name. */
    private <T extends Activity> T home(String module, Class<T> expected) throws Exception {
        // Opens the home screen, taps the module whose shown text is exactly the name, and builds
        // the screen that tap starts.
        tap(text(main().findViewById(R.id.rv_main), module));
        return follow(expected);
    }

    /** Opens the app's screen started next (waiting for it; system screens such as permission requests pass). */
    private <T extends Activity> T follow(Class<T> expected) throws Exception {
        // A one-element array holds the intent because the lambda can only capture effectively
        // final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents with no component,
        // such as a system permission request, are consumed and skipped until an app screen's
        // intent comes.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        // Fails if the tap started a different screen than the test expects.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        // The activity is built from the captured intent so it gets its extras, then run gives its
        // first server requests time to answer.
        T activity = Robolectric.buildActivity(expected, next[0]).setup().get();
        run(2000);
        return activity;
    }

    /** Lets the app run (HTTP answers land, delayed posts fire) until the condition holds, 15 s at most. */
    private static void until(BooleanSupplier condition) throws Exception {
        // Up to 300 steps of 50 ms, so 15 s of looper time; a condition already true returns
        // before any time passes.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            run(50);
        }
        throw new AssertionError("timed out");
    }

    /** The camera is a device: the scanner is handed a picture of a QR code holding the text. */
    private static void scan(QRScanActivity scanner, String text) throws Exception {
        ((QRCodeView) scanner.findViewById(R.id.zx_qrscan)).decodeQRCode(Jobs.qr(text));
        // Lets the scanner handle the decoded text, which usually starts the next screen that
        // follow picks up.
        run(500);
    }

    /** A finger's tap: on the view, or on the nearest parent that takes it (a list: the row); pressed meanwhile. */
    private static void tap(View v) throws Exception {
        View target = v;
        // Climbs from the view to its first clickable ancestor, stopping when the parent is not a
        // View.
        while (!target.isClickable() && target.getParent() instanceof View) {
            // Rows of an AdapterView are clicked through the list itself with the row's position
            // and id, as the list handles item clicks, not the row view.
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                run(300);
                return;
            }
            target = (View) target.getParent();
        }
        // The pressed state is held during the click; if no ancestor is clickable the topmost view
        // reached is clicked anyway.
        target.setPressed(true);
        target.performClick();
        target.setPressed(false);
        // Gives the click's work 300 ms of looper time before the test continues.
        run(300);
    }

    /** The shown text view holding exactly this text. */
    private static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // Collects in depth-first order, so the first match is the earliest in the view tree;
        // hidden views are skipped.
        collect(root, text, found);
        // The message lists every shown text under root, to see what the screen held instead.
        if (found.isEmpty()) throw new AssertionError("no " + text + " in " + texts(root));
        return found.get(0);
    }

    /** The list row (a direct child of the list) that shows this text. */
    private static View row(ViewGroup list, String text) {
        // Only children currently attached to the list are searched, so a recycled-away row is not
        // found; a row matches when any shown text under it equals the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static void collect(View v, String text, List<TextView> out) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // pruned.
        if (!v.isShown()) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** The shown texts under v. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view contributes no texts, and neither do its children.
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Depth-first, so texts come back in view-tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
