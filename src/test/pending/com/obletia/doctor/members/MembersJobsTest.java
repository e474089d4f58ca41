package com.obletia.doctor.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.ui.AddCareActivity;
import com.obletia.doctor.ui.AddPushMsgActivity;
import com.obletia.doctor.ui.ChooseMemberActivity;
import com.obletia.doctor.ui.CareRecordDetailActivity;
import com.obletia.doctor.ui.PhysicalReportActivity;
import com.obletia.doctor.ui.CreatGroupActivity;
import com.obletia.doctor.ui.ManagerGroupActivity;
import com.obletia.doctor.ui.OpenVipActivity;
import com.obletia.doctor.ui.VipCareRecordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Area B jobs, each started the way its parent screen starts it, against the backend stand-in
 * (seed: start.json doctor1 = id 1001 with member 5001 张三; members.json group 高血压组).
 */
@RunWith(RobolectricTestRunner.class)
public class MembersJobsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start(0).pointAppHere();
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setId("1001");
        app.setDoctorUserName("doctor1");
        app.setOrgId("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean optionsShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView options = d == null || !d.isShowing() ? null : d.findViewById(R.id.mListView);
        return options != null && options.getCount() > 0;
    }

    /** Starts the activity its parent started (the parent's next started intent). */
    private static <T extends Activity> ActivityController<T> follow(Activity parent, Class<T> type) {
        Intent next = shadowOf(parent).getNextStartedActivity();
        assertNotNull("nothing started from " + parent.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private static void tapPlus(Activity activity) {
        activity.findViewById(R.id.actionbar).findViewById(R.id.actionbar_plus).performClick();
    }

    @Test
    public void careRecordIsAddedListedAndDeleted() throws Exception {
        Intent open = new Intent().putExtra("vipUserId", "5001");
        VipCareRecordsActivity records = Robolectric.buildActivity(VipCareRecordsActivity.class, open).setup().get();

        tapPlus(records);
        AddCareActivity add = follow(records, AddCareActivity.class).get();
        tapPlus(add);                                           // nothing typed: the title is required
        assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_add_care_title)).setText("电话回访");
        ((EditText) add.findViewById(R.id.et_add_care_content)).setText("血压平稳，提醒按时服药");
        tapPlus(add);
        waitFor(() -> !server.store().all("vipCares").isEmpty());
        JsonObject saved = server.store().all("vipCares").get(0);
        assertEquals("5001", saved.get("vipUserId").getAsString());
        assertEquals("1001", saved.get("doctorId").getAsString());

        records = Robolectric.buildActivity(VipCareRecordsActivity.class, open).setup().get();
        ListView shown = records.findViewById(R.id.list_view_care_record);
        waitFor(() -> shown.getCount() > shown.getFooterViewsCount());
        assertEquals(1, shown.getCount() - shown.getFooterViewsCount());

        shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);
        CareRecordDetailActivity detail = follow(records, CareRecordDetailActivity.class).get();
        assertEquals("电话回访", ((TextView) detail.findViewById(R.id.care_record_detail_title)).getText().toString());
        detail.findViewById(R.id.btn_care_record_detail_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> server.store().all("vipCares").isEmpty());
        assertTrue(server.store().all("vipCares").isEmpty());
    }

    @Test
    public void groupIsCreatedAndListed() throws Exception {
        ManagerGroupActivity groups = Robolectric.buildActivity(ManagerGroupActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.lv_data);
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int before = list.getCount();

        groups.findViewById(R.id.actionBar).findViewById(R.id.actionbar_plus).performClick();
        CreatGroupActivity create = follow(groups, CreatGroupActivity.class).get();
        create.findViewById(R.id.bt_creat).performClick();          // empty name
        assertEquals("请输入团体名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_group_name)).setText("糖尿病组");
        ((EditText) create.findViewById(R.id.et_group_message)).setText("血糖偏高的会员");
        create.findViewById(R.id.bt_creat).performClick();
        waitFor(() -> server.store().all("groups").size() == 2);
        List<JsonObject> all = server.store().all("groups");
        assertEquals("糖尿病组", all.get(1).get("groupName").getAsString());
        assertEquals("1001", all.get(1).get("doctorId").getAsString());

        ListView again = Robolectric.buildActivity(ManagerGroupActivity.class).setup().get().findViewById(R.id.lv_data);
        waitFor(() -> again.getCount() > before);
        assertEquals(before + 1, again.getCount());
    }

    @Test
    public void physicalReportListOfAMember() throws Exception {
        // the extras CustomerDetailActivity gives it (ky_self_titles_layout): the member's vip id and name
        Intent open = new Intent().putExtra("userId", "5001").putExtra("userName", "张三");
        PhysicalReportActivity reports = Robolectric.buildActivity(PhysicalReportActivity.class, open).setup().get();
        RecyclerView list = reports.findViewById(R.id.recycle_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        TextView title = list.getChildAt(0).findViewById(R.id.orderTitle);
        assertEquals("2025年 体检报告", title.getText().toString());
    }

    @Test
    public void vipPackageIsOpenedForAMember() throws Exception {
        OpenVipActivity open = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        ((EditText) open.findViewById(R.id.ky_vip_username_edit)).setText("zhaoliu1950");
        ((EditText) open.findViewById(R.id.ky_vip_personalname_edit)).setText("赵六");
        open.findViewById(R.id.kyBntOpenVIP).performClick();           // no service time picked
        assertEquals(open.getString(R.string.fragment_open_vip_service_duration), ShadowToast.getTextOfLatestToast());

        open.findViewById(R.id.ll_servicetime).performClick();
        waitFor(MembersJobsTest::optionsShown);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertEquals("12个月", ((TextView) open.findViewById(R.id.ky_vip_servicetime_edit)).getText().toString());
        open.findViewById(R.id.kyBntOpenVIP).performClick();
        waitFor(() -> server.store().find("vips", "userName", "zhaoliu1950") != null);
        JsonObject vip = server.store().find("vips", "userName", "zhaoliu1950");
        assertEquals("12", vip.get("duration").getAsString());
        assertEquals("赵六", vip.get("realName").getAsString());
        assertEquals("1001", vip.get("doctorId").getAsString());
        waitFor(() -> "开通成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("开通成功！", ShadowToast.getTextOfLatestToast());

        ((EditText) open.findViewById(R.id.ky_vip_username_edit)).setText("zhangsan1948");   // already a member
        ((EditText) open.findViewById(R.id.ky_vip_personalname_edit)).setText("张三");
        open.findViewById(R.id.ll_servicetime).performClick();
        waitFor(MembersJobsTest::optionsShown);
        options = ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        open.findViewById(R.id.kyBntOpenVIP).performClick();
        waitFor(() -> "该用户已开通会员".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("该用户已开通会员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageIsPushedToChosenMembers() throws Exception {
        AddPushMsgActivity compose = Robolectric.buildActivity(AddPushMsgActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.et_title)).setText("降温提醒");
        ((EditText) compose.findViewById(R.id.et_content)).setText("明日降温，注意保暖");
        compose.findViewById(R.id.send).performClick();                 // no member chosen yet
        assertEquals("请选择您要推送的会员或分类！", ShadowToast.getTextOfLatestToast());

        compose.findViewById(R.id.tv_choose).performClick();
        ChooseMemberActivity choose = follow(compose, ChooseMemberActivity.class).get();
        ListView members = choose.findViewById(R.id.list_view_members);
        waitFor(() -> members.getCount() > members.getFooterViewsCount());
        members.measure(0, 0);
        members.layout(0, 0, 720, 1280);
        members.performItemClick(members.getChildAt(0), 0, 0);
        choose.findViewById(R.id.ok).performClick();
        assertTrue(choose.isFinishing());
        shadowOf(compose).receiveResult(new Intent(compose, ChooseMemberActivity.class),
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        compose.findViewById(R.id.send).performClick();
        waitFor(() -> !server.store().all("pushes").isEmpty());
        JsonObject push = server.store().all("pushes").get(0);
        assertEquals("降温提醒", push.get("title").getAsString());
        assertEquals("5001", push.get("userIds").getAsString());
        assertEquals("张三", push.getAsJsonArray("users").get(0).getAsString());
    }
}
