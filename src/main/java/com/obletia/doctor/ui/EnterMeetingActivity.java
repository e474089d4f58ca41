/*
 * Lets a user type a meeting room number, asks the server about that room, and opens the meeting
 * screen when the room exists. initViews inflates the layout, binds the views and then calls
 * initData, which sets the title and a back action that closes the screen. Tapping the enter
 * button sends a GET with the trimmed room id while a loading dialog shows. Both response
 * callbacks dismiss that dialog before doing anything else; on success the JSON is parsed into a
 * status plus meeting data.
 */
package com.obletia.doctor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

public class EnterMeetingActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.et_em_no)
    EditText mEtEmNo;
    private KYunHealthApplication app;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_enter_meeting);
        // Supplies the signed-in user's id, name and photo that are passed along when the meeting
        // starts.
        app = KYunHealthApplication.getInstance();
        // Binding must follow setContentView so the ids resolve, and must come before initData,
        // which uses mActionbar.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        mActionbar.setTitle(R.string.str_meeting_room);
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View actionView) {
                finish();
            }

            @Override
            public int getIconRes() {
                return View.NO_ID;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.btn_em_enter)
    public void onViewClicked() {
        final String roomId = this.mEtEmNo.getText().toString().trim();
        // An empty or whitespace-only entry sends no request and shows no message.
        if (TextUtils.isEmpty(roomId)) return;
        LoadingDialog.showLoading(this, "查询此房间信息中...", true, false, "1");
        // 获取该房间消息
        OkHttpUtils.get().url(UrlConstants.longConsultationByRoomUrl)
                .addParams("roomId", roomId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.dismissLoading();
                e.printStackTrace();
                ToastUtils.showMessage(getApplicationContext(), "获取房间信息失败,请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed first so the loading dialog goes away whatever the response holds.
                LoadingDialog.dismissLoading();
                LogUtils2.info(EnterMeetingActivity.class.getSimpleName(), "会诊详情:" + response);
                BasicEntity<MeetingEntity> meetingEntityBasicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<MeetingEntity>>() {
                }.getType());
                if (meetingEntityBasicEntity != null) {
                    if ("success".equals(meetingEntityBasicEntity.getStatus())) {
                        MeetingEntity meetingEntity = meetingEntityBasicEntity.getData();
                        if (meetingEntity != null) {
                            // The first flag is true only when the room's initiator id equals the
                            // current user's id; for example, initiator "42" and user "42" give
                            // true. The remaining user details come from the application and the
                            // patient details come from the response.
                            MeetingActivity.start(EnterMeetingActivity.this, TextUtils.equals(meetingEntity.getInitiatorId(), app.getId()), roomId,
                                    app.getId(), app.getName2(), app.getUserPhoto(), meetingEntity.getPatientUserId(), meetingEntity.getPatientId(),
                                    true, true, 1, 1);
                        } else {
                            // A success status with no data is reported to the user as the room
                            // not existing.
                            ToastUtils.showNotice(getApplicationContext(), "该房间不存在");
                        }
                    }
                } else {
                    ToastUtils.showMessage(getApplicationContext(), "获取房间信息失败,请重试");
                }

            }
        });
    }
}
