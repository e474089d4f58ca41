/*
 * Shows the details of one consultation meeting, identified by the "id" intent extra, and lets the
 * user copy its room number or join it. initViews binds the layout, sets up the action bar, then
 * fetches the detail over HTTP. The response fills the text views and stores the patient and
 * initiator ids in fields. enterMeeting later reads those fields and the displayed room number, so
 * entering before the response arrives passes whatever the views and fields hold at that moment. A
 * new intent delivered to a running instance replaces the id and fetches again.
 */
package com.obletia.doctor.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MeetingEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.obletia.doctor.ui.UrlConstants;

import okhttp3.Call;

public class MeetingDetailActivity extends BaseActivity {
    /**
     * Id of the meeting to show; set from the intent in initViews and onNewIntent, and sent as the
     * "id" query parameter.
     */
    private String meetingId;
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_md_title)
    TextView mTvMdTitle;
    @BindView(R.id.tv_md_date)
    TextView mTvMdDate;
    @BindView(R.id.tv_md_start)
    TextView mTvMdStart;
    @BindView(R.id.tv_md_duration)
    TextView mTvMdDuration;
    @BindView(R.id.tv_md_end)
    TextView mTvMdEnd;
    @BindView(R.id.tv_md_room_no)
    TextView mTvMdRoomNo;

    private KYunHealthApplication appInstance;

    /**
     * Filled only from a successful detail response; until then they stay null, or keep the values
     * of an earlier load, and are passed as they are into the meeting.
     */
    private String initiatorId;
    private String patientUserId;
    private String patientId;

    private String logTag = MeetingDetailActivity.class.getSimpleName();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_meeting_detail);
        ButterKnife.bind(this);
        // The id must be in place before loadMeetingDetail below, which reads it.
        meetingId = getIntent().getStringExtra("id");
        appInstance = KYunHealthApplication.getInstance();
        initData();
        loadMeetingDetail();
    }

    @Override
    protected void initData() {
        mActionbar.setTitle(getString(R.string.str_meeting_detail));
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                finish();
            }
        });
    }

    private void loadMeetingDetail() {
        // The loading dialog is dismissed in both the error and the response callback, so every
        // finished request closes it.
        LoadingDialog.show(MeetingDetailActivity.this, "加载中...", true, false, "1");
        OkHttpUtils
                .get()
                .url(UrlConstants.longConsultationDetailUrl)
                .addParams("id", meetingId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.info(logTag, "会诊详情:" + response);
                        // The parsed wrapper's status decides the branch. "success" with data
                        // fills the views, and "success" without data shows a not-found toast. Any
                        // other status shows the server's error message, and a null parse result,
                        // such as from an empty body, shows a generic error.
                        BasicEntity<MeetingEntity> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<MeetingEntity>>() {
                        }.getType());
                        if (null != entity) {
                            String status = entity.getStatus();
                            if ("success".equals(status)) {
                                MeetingEntity entityData = entity.getData();
                                if (entityData != null) {
                                    // The ids are not shown on screen, but they are what
                                    // enterMeeting forwards.
                                    patientUserId = entityData.getPatientUserId();
                                    patientId = entityData.getPatientId();
                                    initiatorId = entityData.getInitiatorId();
                                    mTvMdTitle.setText(entityData.getTitle());
                                    mTvMdDate.setText(entityData.getConsultationDate());
                                    mTvMdStart.setText(entityData.getConsultationStartTime());
                                    mTvMdDuration.setText(entityData.getConsultationDuration());
                                    mTvMdEnd.setText(entityData.getConsultationEndTime());
                                    mTvMdRoomNo.setText(entityData.getRoomNum());
                                } else {
                                    ToastUtils.show(getBaseContext(), "未查询到相关信息");
                                }
                            } else {
                                ToastUtils.show(getBaseContext(), entity.getErrorMsg());
                            }
                        } else {
                            ToastUtils.show(getBaseContext(), R.string.default_toast_server_back_error);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    @OnClick({R.id.iv_md_copy, R.id.btn_md_enter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_md_copy:
                // The trimmed text is checked so that an empty or blank room number copies nothing
                // and shows no toast.
                String roomNum = mTvMdRoomNo.getText().toString().trim();
                if (TextUtils.isEmpty(roomNum)) {
                    return;
                }
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData copy = ClipData.newPlainText("copy", roomNum);
                //将ClipData内容放到系统剪贴板里。
                clipboardManager.setPrimaryClip(copy);
                ToastUtils.show(this, R.string.str_toast_copy_meeting_no);
                break;
            case R.id.btn_md_enter:
                enterMeeting();
                break;
        }
    }

    private void enterMeeting() {
        // The room number comes from the displayed text, untrimmed, so it is whatever the last
        // successful load wrote there.
        String roomNumTxt = mTvMdRoomNo.getText().toString();
        // The user counts as the initiator when the application's current id equals initiatorId
        // from the last loaded detail.
        MeetingActivity.enterRoom(this, TextUtils.equals(appInstance.getId(), initiatorId), roomNumTxt, appInstance.getId(), appInstance.getName2(), appInstance.getUserPhoto(), patientUserId, patientId, true, true, 1, 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only meetingId takes the new id into the reload; getIntent() still returns the first
        // intent, since setIntent is not called here.
        meetingId = intent.getStringExtra("id");
        loadMeetingDetail();
    }
}
