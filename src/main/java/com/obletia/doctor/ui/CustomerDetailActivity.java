/*
 * Shows one customer's profile: avatar, name, phone, open status and duration, plus entries that
 * open records, reports, chat and other screens. initData reads either a serialized CustomerEntity
 * or only the userId and vipId from the intent extras. Without the entity, initScreenViews calls
 * loadCustomer, and refreshDetail fills the views once the server replies. onClick forwards
 * userId, vipId and displayName to each target screen, under extra names that differ from screen
 * to screen. While registered on EventBus, updateEvent merges edited fields into the customer,
 * refreshes the name and reposts the merged entity.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.mimc.ui.ChatActivity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.AlwaysMarqueeTextView;
import com.xiaomi.mimc.common.MIMCConstant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
客户详情
 */
public class CustomerDetailActivity extends BaseActivity {

    private ImageView avatarView;//头像
    private TextView nicknameView;//昵称
    private TextView mobileView;//联系电话
    private MaterialButton statusButton;//开通状态
    private AlwaysMarqueeTextView openedTimeView;//开通持续时间
    private Button sendMessageButton;//发消息
    private RelativeLayout complaintLayout;//我有话要说
    /**
     * Used for chat and as the "hxUsername" query parameter; when it is empty the send message
     * button stays hidden.
     */
    private String userId;
    private String vipId;
    /**
     * Filled by refreshName and reused as the title or "userName" extra in onClick.
     */
    private String displayName;
    /**
     * Null until passed in or loaded; onClick ignores every tap while it is null.
     */
    private CustomerEntity customer;
    /**
     * Chooses between the complaint entry and the send message button in refreshDetail.
     */
    private boolean fromChat = false;

    @Override
    protected void initData() {
        // With no "customer" extra this yields null, and the ids are read from separate extras
        // below.
        customer = (CustomerEntity) getIntent().getExtras().getSerializable("customer");
        setContentView(R.layout.activity_customer_detail);
        // Paired with the unregister in onDestroy; the two must stay matched so the bus stops
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        fromChat = getIntent().getExtras().getBoolean("fromChat");
        // Both branches fill the same two id fields, which loadCustomer, onClick and the edit
        // action read later.
        if (customer == null) {
            userId = getIntent().getExtras().getString("userId");//原始用户Id
            vipId = getIntent().getExtras().getString("vipId");//用户id
        } else {
            userId = customer.getUserId();//原始用户Id
            vipId = customer.getId();//用户id
        }
        ActionBar actionBar = (ActionBar) findViewById(com.obletia.doctor.R.id.actionbar);
        actionBar.setTitle(getString(R.string.str_user_detail));
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });
        //头部编辑按钮
        actionBar.setViewPlusActionText("编辑");
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View view) {
                // The edit screen opens only once the entity is known; userId goes as "vipUserId"
                // and vipId as "vipId".
                if (customer != null) {
                    Intent intent = new Intent(CustomerDetailActivity.this, AlertMemberInfoActivity.class);
                    intent.putExtra("vipUserId", userId);//IM的用户Id
                    intent.putExtra("vipId", vipId);//健康平安用户Id
                    startActivity(intent);
                }
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });


        // Runs after the ids are set, because it may call loadCustomer, which sends them.
        initScreenViews();
    }

    private void initScreenViews() {
        avatarView = (ImageView) findViewById(R.id.ky_more_head_photo_icon);
        nicknameView = (TextView) findViewById(R.id.ky_more_nickname_hint);
        mobileView = (TextView) findViewById(R.id.ky_more_mobile_number_hint);
        statusButton = (MaterialButton) findViewById(R.id.tv_open_state);
        openedTimeView = (AlwaysMarqueeTextView) findViewById(R.id.detail_customer_opened_time);
        sendMessageButton = (Button) findViewById(R.id.btn_send_message);
        complaintLayout = (RelativeLayout) findViewById(R.id.rl_customer_detail_complaint);
        sendMessageButton.setOnClickListener(this);
        avatarView.setOnClickListener(this); // onClick opens the big photo
        complaintLayout.setOnClickListener(this);
        findViewById(R.id.ky_self_case_layout).setOnClickListener(this);
        findViewById(R.id.ky_jiankang_report_layout).setOnClickListener(this);
        findViewById(R.id.ky_self_titles_layout).setOnClickListener(this);
        findViewById(R.id.ky_suifang_report_layout).setOnClickListener(this);
        findViewById(R.id.ky_health_report_layout).setOnClickListener(this);
        findViewById(R.id.ky_wenjuan_layout).setOnClickListener(this);
        findViewById(R.id.rl_customer_detail_card).setOnClickListener(this);
        findViewById(R.id.rl_customer_detail_reserve).setOnClickListener(this);
        findViewById(R.id.rl_customer_detail_care_record).setOnClickListener(this);
        // A passed entity is shown at once; otherwise the views keep their layout defaults until
        // the load returns.
        if (customer == null) {//若没有传递用户实体
            loadCustomer();//加载用户实体
        } else {
            refreshDetail();//刷新界面
        }
    }

    private void loadCustomer() {
        // Sends userId under the name "hxUsername" together with vipId; the reply is expected to
        // hold the full CustomerEntity.
        OkHttpUtils.get()
                .url(ApiConstants.UrlConstants.vipUserInfoUrl)
                .addParams("hxUsername", userId)
                .addParams("vipId", vipId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure customer stays null, so every entry on the screen keeps ignoring
                // clicks.
                ToastUtils.showToast(getApplicationContext(), "获取患者信息失败");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.d("CustomerDetailActivity", "患者:" + userId + "信息:" + response);
                BasicEntity info = new Gson().fromJson(response, new TypeToken<BasicEntity<CustomerEntity>>() {
                }.getType());
                if ("success".equals(info.getStatus())) {
                    // Stores the entity before refreshing, because refreshDetail reads the field,
                    // not the local result.
                    customer = (CustomerEntity) info.getData();
                    refreshDetail();
                } else {
                    ToastUtils.showToast(getApplicationContext(), info.getErrorMsg());
                }
            }
        });
    }

    private void refreshDetail() {
        if (customer == null) {
            return;
        }
        ImageLoader.loadHeadImage(this, customer.getUserPhotoUrl(), avatarView);
        refreshName();
        String duration = customer.getDuration();
        // "30" shows as "30" followed by the unit string; an empty value or "-1" shows "长期".
        if (!TextUtils.isEmpty(duration) && !TextUtils.equals("-1", duration)) {
            openedTimeView.setText(duration + getString(R.string.activity_customer_detail_duration_unit));
        } else {
            openedTimeView.setText("长期");
        }
        // From chat, the complaint entry replaces the send button. Otherwise the button appears
        // only when userId is non-empty, since chat needs it.
        if (fromChat) {
            sendMessageButton.setVisibility(View.GONE);
            complaintLayout.setVisibility(View.VISIBLE);
        } else {
            complaintLayout.setVisibility(View.GONE);
            sendMessageButton.setVisibility(TextUtils.isEmpty(userId) ? View.GONE : View.VISIBLE);
        }
        // userName fills the phone field and becomes the number for the dialer. When it is empty,
        // the field keeps its old text and gets no click listener.
        final String userName = customer.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            mobileView.setText(userName);
            mobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userName));
                    startActivity(intent);
                }
            });
        }

        // Codes "0" to "4" map to labels. Any other non-empty code leaves the label empty while
        // the button is still shown.
        final String status = customer.getStatus();
        if (TextUtils.isEmpty(status)) {
            statusButton.setVisibility(View.GONE);
        } else {
            String statusDesc = "";
            switch (status) {
                case "0":
                    statusDesc = "未开通";
                    break;
                case "1":
                    statusDesc = "待开通";
                    break;
                case "2":
                    statusDesc = "已开通";
                    break;
                case "3":
                    statusDesc = "已拒绝";
                    break;
                case "4":
                    statusDesc = "已过期";
                    break;
            }
            statusButton.setText(statusDesc);
            statusButton.setVisibility(View.VISIBLE);
            // Only "2" gets the theme color for text and outline; every other code is grey.
            if (TextUtils.equals("2", status)) {
                statusButton.setTextColor(ContextCompat.getColor(this,R.color.ky_theme_color));
                statusButton.setStrokeColorResource(R.color.ky_theme_color);
            }
            else {
                statusButton.setTextColor(ContextCompat.getColor(this,R.color.ky_color_7a7a7a));
                statusButton.setStrokeColorResource(R.color.ky_color_7a7a7a);
            }
        }
    }

    /**
     * 刷新昵称
     */
    private void refreshName() {
        // Prefers realName, then nickName. If the entity has neither, displayName keeps its
        // earlier value, which starts as null.
        if (customer == null) {
            displayName = "会员";
        } else {
            if (!TextUtils.isEmpty(customer.getRealName())) {
                displayName = customer.getRealName();
            } else if (!TextUtils.isEmpty(customer.getNickName())) {
                displayName = customer.getNickName();
            }
        }
        nicknameView.setText(displayName);
    }

    @Override
    public void onClick(View v) {
        // Every entry below reads the entity or the names derived from it.
        if (customer == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_send_message://发消息
                //判断在线状态是否连接上
                if (MimcUserManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("userName", displayName);
                    intent.putExtra("userAvatar", customer.getUserPhotoUrl());
                    intent.putExtra("userEntity", customer);
                    intent.putExtra("fromDetailActivity", true);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, R.string.not_connect_to_server);
                }
                break;
            case R.id.rl_customer_detail_complaint:
                startActivity(new Intent(this, ComplaintActivity.class));
                break;
            case R.id.ky_more_head_photo_icon:
                // This declaration sits at switch scope and is reused by every later case. The
                // earlier intent on the chat branch is scoped to its if block and does not clash
                // with it.
                Intent intent = new Intent(this, ShowBigImageActivity.class);
                intent.putExtra("remotepath", customer.getUserPhotoUrl());
                this.startActivity(intent);
                break;
            case R.id.ky_self_case_layout:
                intent = new Intent(this, KYHealthWebViewActivity.class);
                // Builds the page URL on the fallback server from vipId and the application's org
                // id.
                intent.putExtra("url", ApiConstants.UrlConstants.restServerFallbackUrl + String.format(
                        "/rest/medicalRecord/myMedicalrecordList?vipUserId=%s&orgId=%s", vipId, KYunHealthApplication.getInstance().getOrgId()));
                intent.putExtra("title", displayName);
                intent.putExtra("vipId", vipId);
                intent.putExtra("TAG", 6);
                this.startActivity(intent);
                break;
            case R.id.ky_jiankang_report_layout:
                intent = new Intent(this, HealthReportActivity.class);
                intent.putExtra("userId", userId);//IM的用户Id
                intent.putExtra("vipId", vipId);//健康平安用户Id
                intent.putExtra("userName", displayName);
                this.startActivity(intent);
                break;
            case R.id.ky_self_titles_layout:
                intent = new Intent(this, PhysicalReportActivity.class);
                // Here vipId is sent as "userId", while the health report screens send the IM id
                // under "userId". Each target expects its own mapping.
                intent.putExtra("userId", vipId);//健康平安用户Id
                intent.putExtra("userName", displayName);
                this.startActivity(intent);
                break;
            case R.id.ky_suifang_report_layout:
                intent = new Intent(this, FlupActivity.class);
                intent.putExtra("userId", vipId);//健康平安用户Id
                intent.putExtra("userName", displayName);
                this.startActivity(intent);
                break;
            case R.id.ky_health_report_layout:
                intent = new Intent(this, HealthDataActivity.class);
                intent.putExtra("userId", userId);//IM的用户Id
                intent.putExtra("vipId", vipId);//健康平安用户Id
                intent.putExtra("userName", displayName);
                this.startActivity(intent);
                break;
            case R.id.ky_wenjuan_layout://健康调查问卷
                intent = new Intent(this, HealthQuestionActivity.class);
                intent.putExtra("vipUserId", userId);//IM的用户Id
                intent.putExtra("userId", vipId);//健康平安用户Id
                this.startActivity(intent);
                break;
            case R.id.rl_customer_detail_card://会员卡
                intent = new Intent(this, MemberCardActivity.class);
                intent.putExtra("userId", userId);//IM的用户Id
                intent.putExtra("userName", displayName);
                this.startActivity(intent);
                break;
            case R.id.rl_customer_detail_reserve://预约
                intent = new Intent(this,WebActivity.class);
                // The placeholders are filled in order: userId, the doctor's id, two doctor names,
                // then vipId.
                intent.putExtra("url",String.format("https://www.clinic-portal.example/reservation/home_vip.html?userId=%s&expertId=%s&expertName=%s&eName=%s&vipId=%s",
                        userId,KYunHealthApplication.getInstance().getId(),KYunHealthApplication.getInstance().getName2(),
                        KYunHealthApplication.getInstance().getDoctorUserName(),vipId));
                intent.putExtra("title","预约");
                startActivity(intent);
                break;
            case R.id.rl_customer_detail_care_record://关怀记录
                intent = new Intent(this,VipCareRecordsActivity.class);
                intent.putExtra("vipUserId",vipId);
                intent.putExtra("userName", displayName);
                this.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, completing the pair begun in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void updateEvent(ConversationEvent event) {
        if (event == null) {
            return;
        }
        LogUtils2.d("CustomerDetailActivity", "EventBus刷新:" + event.getTag());
        Object data = event.getData();
        switch (event.getTag()) {
            // Only tag "12" is handled, and its data is cast to CustomerEntity. Each field is
            // copied only when non-empty, so a blank value in the event never clears a stored one.
            case "12":
                //刷新用户信息
                CustomerEntity entity = (CustomerEntity) data;
                if (!TextUtils.isEmpty(entity.getGroupName())) {
                    customer.setGroupName(entity.getGroupName());
                }
                if (!TextUtils.isEmpty(entity.getRealName())) {
                    customer.setRealName(entity.getRealName());
                }

                if (!TextUtils.isEmpty(entity.getNotes())) {
                    customer.setNotes(entity.getNotes());
                }

                if (!TextUtils.isEmpty(entity.getEmail())) {
                    customer.setEmail(entity.getEmail());
                }
                if (!TextUtils.isEmpty(entity.getGroupId())) {
                    customer.setGroupId(entity.getGroupId());
                }
                // Only the name is redrawn here; the other merged fields are not shown on this
                // screen.
                refreshName();
                //发送EventBus，通知更新后的用户信息
                EventBus.getDefault().post(new ConversationEvent("4", customer, true));
                break;
        }
    }
}
