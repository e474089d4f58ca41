/*
 * Runs the member-management screens end to end under Robolectric against a local BackendServer.
 * Each test opens a screen with the intent its parent screen would use, drives taps, typing,
 * pickers and dialogs, and then checks toasts, on-screen text and the records the server stored.
 * All helpers work on the paused main looper. waitFor advances the looper clock and real time
 * together, so HTTP replies and posted work can land. open consumes the intent the app started
 * last, so the tap that starts a screen must come before open. setUp fills the session before any
 * screen is built, because the stored records are checked against that doctor id.
 */
package com.obletia.doctor.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.obletia.doctor.ui.AddCareActivity;
import com.obletia.doctor.ui.AddCaseActivity;
import com.obletia.doctor.ui.CaseActivity;
import com.obletia.doctor.ui.ComplaintActivity;
import com.obletia.doctor.ui.FlupActivity;
import com.obletia.doctor.ui.HealthDataActivity;
import com.obletia.doctor.ui.HealthQuestionActivity;
import com.obletia.doctor.ui.HealthReportActivity;
import com.obletia.doctor.ui.MemberCardActivity;
import com.obletia.doctor.ui.SearchCustomersActivity;
import com.obletia.doctor.ui.AddPushMsgActivity;
import com.obletia.doctor.ui.AlertMemberInfoActivity;
import com.obletia.doctor.ui.CareRecordDetailActivity;
import com.obletia.doctor.ui.ChooseMemberActivity;
import com.obletia.doctor.ui.CreatGroupActivity;
import com.obletia.doctor.ui.CustomerDetailActivity;
import com.obletia.doctor.ui.GroupDetailActivity;
import com.obletia.doctor.ui.KYReportShowAcitity;
import com.obletia.doctor.ui.ManagerGroupActivity;
import com.obletia.doctor.ui.OpenVipActivity;
import com.obletia.doctor.ui.PhysicalReportActivity;
import com.obletia.doctor.ui.PushMesageActivity;
import com.obletia.doctor.ui.UpdateGroupActivity;
import com.obletia.doctor.ui.UserActivity;
import com.obletia.doctor.ui.VipCareRecordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The members jobs, each started the way its parent screen starts it, against the backend stand-in
 * (seed: start.json doctor1 = id 1001 with member 5001 张三, IM user u5001; members.json group 高血压组).
 */
@RunWith(RobolectricTestRunner.class)
public class MembersJobsTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown; tests read its store
     * to see what the screens sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // pointAppHere is chained onto start, so the app's requests reach this server before any
        // activity is built.
        server = BackendServer.start(0).pointAppHere();
        // These are the session values the screens read; the id 1001 is what the tests later
        // expect as doctorId on created groups, VIPs and care records.
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setId("1001");
        app.setDoctorUserName("doctor1");
        app.setOrgId("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the clock and real time run until done (HTTP answers land, delayed posts and animations run). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of 20 ms, about 6 s. idleFor moves the paused clock so delayed
        // posts and animations run, and sleep gives the HTTP threads real time to answer. A
        // timeout does not throw; the assertion after the wait reports it.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A final idle drains whatever the last answer posted, even when the condition was already
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // String.valueOf turns a missing toast (null) into the text "null", so assertEquals
        // compares strings instead of failing on null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static Dialog dialog() {
        // Returns the latest dialog shown, which may already be dismissed; callers that care check
        // isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the screen the app started last, with the app's own intent. */
    private static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened once; a second open without a new start fails the assertNotNull.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup drives create, start, resume and visible, so the screen's loading requests begin
        // here with the app's own extras.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Used when a test chooses the intent itself instead of taking one the app started.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();                          // butterknife lets the next click through
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of every TextView under v, depth first and in child order; EditText and
     * Button are TextViews, so their text is included too.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void layOut(View list) {
        // Measures exactly 720 by 1280 and lays the view out, so a list in a test window gets
        // child rows that getChildAt can return and click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    private static void clickRow(ListView list, int position) {
        // Builds a fresh row from the adapter instead of a laid-out child, so this works on lists
        // that were never laid out; the id passed equals the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The member detail as the users tab opens it: the seed member 张三 tapped in the list. */
    private CustomerDetailActivity detailFromUsersTab() throws Exception {
        // Builds the main screen, switches to the members tab and waits for the seed member's row
        // before tapping it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.btn_member_manage_list);
        RecyclerView users = main.findViewById(R.id.recycle_list);
        waitFor(() -> texts(users).contains("张三"));
        // Drops anything the main screen started while setting up, so open sees only the detail
        // screen started by the row tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Taps the card of each row that shows the seed member; open then takes the first start.
        for (int i = 0; i < users.getChildCount(); i++) {
            if (texts(users.getChildAt(i)).contains("张三")) users.getChildAt(i).findViewById(R.id.cv_item_user).performClick();
        }
        return open(CustomerDetailActivity.class);
    }

    private static void pickDate(int year, int month, int day) throws InterruptedException {
        // The picker opens from a click, so wait until a DatePickerDialog is actually showing.
        waitFor(() -> dialog() instanceof DatePickerDialog && dialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months are zero-based: pickDate(1948, 5, 12) sets month index 4, which is
        // May.
        picker.getDatePicker().updateDate(year, month - 1, day);
        // These screens apply the date from the negative button; the later asserts on the chosen
        // dates depend on this click.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The option list of the showing dialog (OpenVipActivity's and AddCaseActivity's pickers), once filled. */
    private static ListView options() throws InterruptedException {
        // The options arrive from the server, so wait until the showing dialog's mListView has at
        // least one row.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.mListView) != null
                && ((ListView) dialog().findViewById(R.id.mListView)).getCount() > 0);
        return dialog().findViewById(R.id.mListView);
    }

    @Test
    public void memberInfoIsEditedFromTheUsersTab() throws Exception {
        CustomerDetailActivity detail = detailFromUsersTab();
        tap(detail, R.id.actionbar_plus);
        AlertMemberInfoActivity edit = open(AlertMemberInfoActivity.class);
        // Gender comes from the server, so its arrival marks the form as filled before the name is
        // checked.
        waitFor(() -> text(edit, R.id.et_gender).equals("男"));
        assertEquals("张三", text(edit, R.id.et_name));
        tap(edit, R.id.actionbar_plus);                                   // no birthday yet
        assertEquals("请填写生日", toast());

        tap(edit, R.id.et_age);
        // The birthday is stored without zero padding, "1948-5-12", as asserted below.
        pickDate(1948, 5, 12);
        type(edit, R.id.et_height, "172");
        type(edit, R.id.et_weight, "68.5");
        tap(edit, R.id.actionbar_plus);
        // The screen finishes only after the save succeeds, so isFinishing marks the server's
        // reply.
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        JsonObject vip = server.store().byId("vips", "5001");
        assertEquals("1948-5-12", vip.get("birthday").getAsString());
        assertEquals("68.5", vip.get("weight").getAsString());
        // The expected age uses the same whole-year rule between the birthday and today, so the
        // check holds on any run date.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(1948, 5, 12), java.time.LocalDate.now()).getYears()),
                vip.get("age").getAsString());                            // the age follows the birthday

        // The detail screen is still alive; a second tap starts a new edit screen, which must load
        // the saved height and birthday.
        tap(detail, R.id.actionbar_plus);                                 // shown again
        AlertMemberInfoActivity again = open(AlertMemberInfoActivity.class);
        waitFor(() -> text(again, R.id.et_height).equals("172"));
        assertEquals("1948-5-12", text(again, R.id.et_age));
    }

    @Test
    public void groupIsCreatedListedAndRenamed() throws Exception {
        // MembersFragment's add menu starts it without extras
        ManagerGroupActivity groups = start(ManagerGroupActivity.class, new Intent());
        ListView list = groups.findViewById(R.id.lv_data);
        // getCount includes header and footer views, so this waits for at least one real group
        // row.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // before includes headers and footers; the reloaded list must have exactly one row more.
        int before = list.getCount();

        tap(groups, R.id.actionbar_plus);
        CreatGroupActivity create = open(CreatGroupActivity.class);
        tap(create, R.id.bt_creat);                                       // empty name
        assertEquals("请输入团体名称", toast());
        type(create, R.id.et_group_name, "糖尿病组");
        type(create, R.id.et_group_message, "血糖偏高的会员");
        tap(create, R.id.bt_creat);
        // The seed holds one group, so a size of 2 means the new group is stored at index 1.
        waitFor(() -> server.store().all("groups").size() == 2);
        JsonObject made = server.store().all("groups").get(1);
        assertEquals("糖尿病组", made.get("groupName").getAsString());
        assertEquals("1001", made.get("doctorId").getAsString());
        Dialog done = dialog();
        done.findViewById(R.id.confirm_button).performClick();            // 创建成功！
        // Confirming the success dialog finishes the create screen.
        assertTrue(create.isFinishing());

        // A new list screen is built so the groups are fetched again, including the new one.
        groups = start(ManagerGroupActivity.class, new Intent());
        ListView again = groups.findViewById(R.id.lv_data);
        waitFor(() -> again.getCount() > before);
        assertEquals(before + 1, again.getCount());

        // The first data row comes right after the headers, and in the seed it is the existing
        // group with id g1.
        clickRow(again, again.getHeaderViewsCount());                     // 高血压组
        GroupDetailActivity detail = open(GroupDetailActivity.class);
        tap(detail, R.id.actionbar_plus);
        // peek leaves the intent queued for open, while editIntent is kept to send the edit
        // screen's result back to the detail.
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        UpdateGroupActivity update = open(UpdateGroupActivity.class);
        assertEquals("高血压组", text(update, R.id.et_group_name));
        type(update, R.id.et_group_name, "高血压一组");
        tap(update, R.id.bt_creat);
        // Waits for a dialog other than the creation dialog, that is, the update's success dialog.
        waitFor(() -> dialog() != done);
        dialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("高血压一组", server.store().byId("groups", "g1").get("groupName").getAsString());
        // Separately built activities do not pass results to each other, so the update's result
        // code and intent are fed into the detail here; the title assert depends on this.
        shadowOf(detail).receiveResult(editIntent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("高血压一组", text(detail, R.id.tv_group_detail_name));

        // Records the current dialog so the check below can show the closed screen opened nothing
        // new.
        Dialog saved = dialog();
        CreatGroupActivity left = start(CreatGroupActivity.class, new Intent());   // left before the reply: no prompt
        type(left, R.id.et_group_name, "肾病组");
        type(left, R.id.et_group_message, "肾功能偏低的会员");
        tap(left, R.id.bt_creat);
        // Back is pressed right after the tap, before the reply; the server still stores the
        // group.
        left.onBackPressed();
        waitFor(() -> server.store().all("groups").size() == 3);
        // The extra 300 ms plus idle gives a late reply time to show a dialog; the latest dialog
        // must still be the earlier one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() == saved);
    }

    @Test
    public void vipPackageIsOpenedForAMember() throws Exception {
        OpenVipActivity open = start(OpenVipActivity.class, new Intent());
        type(open, R.id.ky_vip_username_edit, "zhaoliu1950");
        type(open, R.id.ky_vip_personalname_edit, "赵六");
        tap(open, R.id.kyBntOpenVIP);                                     // no service time picked
        // The expected text is the app's own string resource, so the check follows the resource's
        // language.
        assertEquals(open.getString(R.string.fragment_open_vip_service_duration), toast());

        tap(open, R.id.ll_servicetime);
        // Row 1 gives the text checked next and a stored duration of 12.
        clickRow(options(), 1);
        assertEquals("12个月", text(open, R.id.ky_vip_servicetime_edit));
        tap(open, R.id.kyBntOpenVIP);
        waitFor(() -> "开通成功！".equals(toast()));
        JsonObject vip = server.store().find("vips", "userName", "zhaoliu1950");
        assertEquals("12", vip.get("duration").getAsString());
        assertEquals("赵六", vip.get("realName").getAsString());
        assertEquals("1001", vip.get("doctorId").getAsString());

        type(open, R.id.ky_vip_username_edit, "zhangsan1948");            // already a member: the backend refuses
        type(open, R.id.ky_vip_personalname_edit, "张三");
        tap(open, R.id.ll_servicetime);
        // Any duration will do here; the refusal depends only on the user name.
        clickRow(options(), 0);
        tap(open, R.id.kyBntOpenVIP);
        waitFor(() -> "该用户已开通会员".equals(toast()));
        // waitFor never fails by itself, so this assert reports a missing refusal.
        assertEquals("该用户已开通会员", toast());
    }

    @Test
    public void careRecordIsAddedListedAndDeleted() throws Exception {
        CustomerDetailActivity member = detailFromUsersTab();
        tap(member, R.id.rl_customer_detail_care_record);
        VipCareRecordsActivity records = open(VipCareRecordsActivity.class);

        tap(records, R.id.actionbar_plus);
        AddCareActivity add = open(AddCareActivity.class);
        tap(add, R.id.actionbar_plus);                                    // nothing typed: the title is required
        assertEquals("请输入标题！", toast());
        type(add, R.id.et_add_care_title, "电话回访");
        type(add, R.id.et_add_care_content, "血压平稳，提醒按时服药");
        tap(add, R.id.actionbar_plus);
        waitFor(() -> !server.store().all("vipCares").isEmpty());
        JsonObject saved = server.store().all("vipCares").get(0);
        // The member id travels from the detail through the records list to the add screen.
        assertEquals("5001", saved.get("vipUserId").getAsString());
        assertEquals("1001", saved.get("doctorId").getAsString());

        // Rebuilt with the same intent so the list is fetched again for the same member.
        records = start(VipCareRecordsActivity.class, records.getIntent());
        ListView shown = records.findViewById(R.id.list_view_care_record);
        waitFor(() -> shown.getCount() > shown.getFooterViewsCount());
        // Footers are excluded, so exactly one saved record must be listed.
        assertEquals(1, shown.getCount() - shown.getFooterViewsCount());

        // Position 0 is the new record, because this list has no header.
        clickRow(shown, 0);
        CareRecordDetailActivity detail = open(CareRecordDetailActivity.class);
        assertEquals("电话回访", text(detail, R.id.care_record_detail_title));
        tap(detail, R.id.btn_care_record_detail_delete);
        // Confirms the delete prompt; the server store must then be empty.
        dialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> server.store().all("vipCares").isEmpty());
        assertTrue(server.store().all("vipCares").isEmpty());
    }

    @Test
    public void messageIsPushedToChosenMembersAndListed() throws Exception {
        PushMesageActivity pushes = start(PushMesageActivity.class, new Intent());
        tap(pushes, R.id.actionbar_plus);
        AddPushMsgActivity compose = open(AddPushMsgActivity.class);
        type(compose, R.id.et_title, "降温提醒");
        type(compose, R.id.et_content, "明日降温，注意保暖");
        tap(compose, R.id.send);                                          // no member chosen yet
        assertEquals("请选择您要推送的会员或分类！", toast());

        tap(compose, R.id.tv_choose);
        // peek keeps the intent for open and saves it for the result handed back to the compose
        // screen.
        Intent chooseIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ChooseMemberActivity choose = open(ChooseMemberActivity.class);
        ListView members = choose.findViewById(R.id.list_view_members);
        waitFor(() -> members.getCount() > members.getFooterViewsCount());
        // Lays the list out so that child 0 exists as a real row for performItemClick.
        layOut(members);
        members.performItemClick(members.getChildAt(0), 0, 0);
        tap(choose, R.id.ok);
        assertTrue(choose.isFinishing());
        // The chooser's result has to be delivered by hand so the compose screen knows the chosen
        // member.
        shadowOf(compose).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        tap(compose, R.id.send);
        waitFor(() -> !server.store().all("pushes").isEmpty());
        JsonObject push = server.store().all("pushes").get(0);
        assertEquals("降温提醒", push.get("title").getAsString());
        // One member was chosen, so userIds holds just the id 5001.
        assertEquals("5001", push.get("userIds").getAsString());
        assertEquals("张三", push.getAsJsonArray("users").get(0).getAsString());

        pushes = start(PushMesageActivity.class, new Intent());
        // Searches the whole window, because the check only needs the title somewhere on the
        // screen.
        View list = pushes.getWindow().getDecorView();
        waitFor(() -> texts(list).contains("降温提醒"));
        assertTrue(texts(list).contains("降温提醒"));
    }

    @Test
    public void physicalReportOfAMemberOpensItsPhotos() throws Exception {
        // the home grid's 体检报告 (tjbg) opens the members list of type 2; 查看 opens a member's reports
        UserActivity users = start(UserActivity.class, new Intent().putExtra("type", 2));
        RecyclerView members = users.findViewById(R.id.recycle_list);
        waitFor(() -> texts(members).contains("张三"));
        // Lays the list out so the first member row exists and its button can be clicked.
        layOut(members);
        members.getChildAt(0).findViewById(R.id.tv_item_patrol_checkIn).performClick();
        PhysicalReportActivity reports = open(PhysicalReportActivity.class);
        RecyclerView list = reports.findViewById(R.id.recycle_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A single group of reports, one for the year.
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        View year = list.getChildAt(0);
        assertEquals("2025年 体检报告", ((TextView) year.findViewById(R.id.orderTitle)).getText().toString());

        year.findViewById(R.id.layout_context).performClick();            // expands to the year's reports
        // The expanded row's inner list is clicked through its adapter, so it needs no layout.
        clickRow(year.findViewById(R.id.BP_ItemList), 0);
        KYReportShowAcitity show = open(KYReportShowAcitity.class);
        assertEquals("张三的体检报告", text(show, R.id.actionbar_title));
        // The photo counter shows the first of two photos.
        assertTrue(texts(show.getWindow().getDecorView()).contains("1/2"));
    }

    @Test
    public void memberCardShowsTheServiceCounts() throws Exception {
        CustomerDetailActivity member = detailFromUsersTab();
        tap(member, R.id.rl_customer_detail_card);
        MemberCardActivity card = open(MemberCardActivity.class);
        assertEquals("张三会员卡信息", text(card, R.id.actionbar_title));
        waitFor(() -> texts(card.findViewById(R.id.fl_card)).contains("上门测血压"));
        assertTrue(texts(card.findViewById(R.id.fl_card)).contains("上门测血压"));  // 服务记录: 张三's order
        assertTrue(texts(card.findViewById(R.id.fl_card)).contains("已接单"));      // its state 2, named
        // The tab layout's first child holds the tab views; child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) card.findViewById(R.id.tl_card)).getChildAt(0);
        tabs.getChildAt(1).performClick();                                // 权次信息
        waitFor(() -> texts(card.findViewById(R.id.fl_card)).contains("针灸"));
        List<String> shown = texts(card.findViewById(R.id.fl_card));
        int row = shown.indexOf("针灸");
        // The name is followed by its three counts, in row order.
        assertEquals(List.of("针灸", "2", "14", "16"), shown.subList(row, row + 4));
    }

    @Test
    public void caseIsAddedWithAPhoto() throws Exception {
        // nothing in the app starts CaseActivity; it is given the extras its own code reads
        CaseActivity cases = start(CaseActivity.class, new Intent().putExtra("userId", "5001").putExtra("userName", "张三"));
        tap(cases, R.id.actionbar_plus);
        AddCaseActivity add = open(AddCaseActivity.class);
        tap(add, R.id.actionbar_plus);                                    // nothing filled in
        assertEquals("请输入住院号", toast());
        type(add, R.id.et_be_hospitalized, "ZY2025001");
        tap(add, R.id.ll_keshi);
        clickRow(options(), 0);                                           // 内科, then its 心内科
        // The dialog reopens with the sub-departments of the first choice; row 0 is picked again.
        clickRow(options(), 0);
        assertEquals("心内科", text(add, R.id.tv_input_two_keshi));
        tap(add, R.id.dp_start_time);
        pickDate(2025, 3, 1);
        tap(add, R.id.dp_end_time);
        pickDate(2025, 3, 10);
        type(add, R.id.et_in_hospital, "高血压2级");

        // Granting read access lets the add cell open the picker without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView photos = add.findViewById(R.id.gv_tige_result);
        layOut(photos);
        com.obletia.doctor.PickerGuard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the picker ignores taps in the clock's first 600 ms
        photos.getChildAt(0).performClick();                              // the add cell opens the picker
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        while (picker.requestCode < 0) picker = shadowOf(add).getNextStartedActivityForResult();   // skip plain starts
        File photo = File.createTempFile("case", ".jpg");
        // The file only has to exist at the path; its three bytes are not checked.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        // Hands back the picked file the way the picker library returns it, as a LocalMedia list
        // under extra_result_media.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_media", new ArrayList<>(List.of(media))));
        tap(add, R.id.actionbar_plus);
        waitFor(() -> !server.store().all("medicalRecords").isEmpty());
        JsonObject saved = server.store().all("medicalRecords").get(0);
        assertEquals("5001", saved.get("vipUserId").getAsString());
        // k11 is the id of the sub-department picked above.
        assertEquals("k11", saved.get("departmentId").getAsString());
        // The whole record is the failure message, so a mismatch shows what was stored.
        assertEquals(saved.toString(), "physicalExamFile_0", saved.get("photos").getAsString());

        // A new case list with the same extras loads the saved case.
        cases = start(CaseActivity.class, cases.getIntent());
        View list = cases.findViewById(R.id.recycle_list);
        waitFor(() -> texts(list).contains("心内科"));
        assertTrue(texts(list).contains("ZY2025001"));
    }

    @Test
    public void followUpsAndQuestionnairesOfAMember() throws Exception {
        CustomerDetailActivity member = detailFromUsersTab();
        tap(member, R.id.ky_suifang_report_layout);
        FlupActivity flups = open(FlupActivity.class);
        View rows = flups.findViewById(R.id.recycle_list);
        waitFor(() -> texts(rows).contains("2025年 随访记录"));

        // The member detail is still usable after the follow-up screen opened.
        tap(member, R.id.ky_wenjuan_layout);
        HealthQuestionActivity questions = open(HealthQuestionActivity.class);
        View page = questions.findViewById(R.id.fl_health_question);
        waitFor(() -> texts(page).contains("老年抑郁量表"));
        ViewGroup tabs = questions.findViewById(R.id.ll_health_question_tabs);
        // Child 2 is the third tab, which lists the risk assessments.
        tabs.getChildAt(2).performClick();                                // 风险评估
        waitFor(() -> texts(page).contains("高血压风险评估"));
        assertTrue(texts(page).contains("高血压风险评估"));
    }

    @Test
    public void healthCurvesAndReportsOfAMember() throws Exception {
        CustomerDetailActivity member = detailFromUsersTab();
        tap(member, R.id.ky_health_report_layout);
        HealthDataActivity data = open(HealthDataActivity.class);
        // The pager builds its pages later, so wait until a WebView exists among them.
        waitFor(() -> findWeb(data.findViewById(R.id.vp_health_data)) != null);
        WebView curve = findWeb(data.findViewById(R.id.vp_health_data));
        waitFor(() -> shadowOf(curve).getLastLoadedUrl() != null);
        // The curve URL carries the member's IM user id and VIP id from the detail screen.
        assertTrue(shadowOf(curve).getLastLoadedUrl(), shadowOf(curve).getLastLoadedUrl().contains("userId=u5001&vipId=5001"));

        tap(member, R.id.ky_jiankang_report_layout);
        HealthReportActivity reports = open(HealthReportActivity.class);
        View list = reports.findViewById(R.id.lv_health_report);
        // Joins all texts into one string so the year matches inside longer texts.
        waitFor(() -> texts(list).toString().contains("2025"));
        assertTrue(texts(list).toString(), texts(list).toString().contains("2025"));
    }

    /**
     * Returns the first WebView found depth first under v, or null when there is none.
     */
    private static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void memberSearchOpensTheDetail() throws Exception {
        // MembersFragment's search row starts it without extras
        SearchCustomersActivity search = start(SearchCustomersActivity.class, new Intent());
        tap(search, R.id.tv_search);                                      // nothing typed
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.et_search, "张三");
        tap(search, R.id.tv_search);
        ListView found = search.findViewById(R.id.lv_search_customers);
        waitFor(() -> found.getCount() > 0);
        // The search must match exactly one member.
        assertEquals(1, found.getCount());
        clickRow(found, 0);
        CustomerDetailActivity detail = open(CustomerDetailActivity.class);
        assertEquals("张三", text(detail, R.id.ky_more_nickname_hint));
    }

    @Test
    public void complaintNeedsAReason() throws Exception {
        // a chat's member detail (fromChat) offers the complaint instead of sending a message
        Intent fromChat = new Intent().putExtra("userId", "u5001").putExtra("vipId", "5001").putExtra("fromChat", true);
        CustomerDetailActivity member = start(CustomerDetailActivity.class, fromChat);
        // Waits for the member's data before the complaint row is used.
        waitFor(() -> text(member, R.id.ky_more_nickname_hint).equals("张三"));
        tap(member, R.id.rl_customer_detail_complaint);
        ComplaintActivity complaint = open(ComplaintActivity.class);
        tap(complaint, R.id.btn_complaint);
        assertEquals("请选择投诉原因", toast());
        // Any single reason is enough for the complaint to be sent.
        tap(complaint, R.id.rb_complaint_2);
        tap(complaint, R.id.btn_complaint);
        assertEquals("已提交您的投诉", toast());
        // The complaint screen closes after sending.
        assertTrue(complaint.isFinishing());
    }
}
