/*
 * Shows the signed-in doctor's profile page: name, department and title, hospital, avatar and
 * verification status. All of these are read from the shared application object rather than held
 * locally. The views are filled from that cached state when the view is created. An EventBus event
 * with tag "16" triggers a network reload, which copies every profile field into the application
 * and then redraws. The verification status string decides what the clicks do: which activity
 * opens, or whether a notice dialog appears instead.
 */
package com.obletia.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.UserEntity;
import com.obletia.doctor.ui.BindPhoneNumActivity;
import com.obletia.doctor.ui.MyQRCodeActivity;
import com.obletia.doctor.ui.SettingActivity;
import com.obletia.doctor.ui.ShowFinancialActivity;
import com.obletia.doctor.ui.ShowPersonalInfoActivity;
import com.obletia.doctor.ui.WriteDetailInfoActivity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiEndpoints;

/**
 * 页面描述：我的
 */

public class MySelfFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag used by loadProfile for its request and response lines.
     */
    private String tag = MySelfFragment.class.getSimpleName();
    private ActionBar actionBar;
    private TextView hospitalView, certView, nameView;
    /**
     * Of these, only verified is read back, by updateIdentificationState and onClick; it is seeded
     * from the application in initViews and onResume and overwritten by loadProfile.
     */
    private String realName, hospitalName, userTitle, department, verified;
    private TextView identificationNow;
    private ImageView identificationIng, headPhoto;
    /**
     * Shared application object that holds the profile; every view update reads from it, so
     * initViews must assign it before any refresh.
     */
    private KYunHealthApplication app;
    //极光ID
    private LinearLayout jPushIdLayout;
    private TextView jPushIdView;
    /**
     * Stays false until the first onHiddenChanged call, which only sets it.
     */
    private boolean pageStarted;//页面统计是否开始

    /**
     * 加载个人资料
     */
    private void loadProfile() {
        LogUtils2.logWithTag(tag, "医生ID:" + app.getId());
        // Asks the server for this doctor's verification status and profile, passing the cached
        // doctor id; the result arrives later through the callback below.
        OkHttpUtils.get().url(ApiEndpoints.doctorVerifyStatusUrl).addParams("id", app.getId()).build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // A transport failure only shows a toast; the cached profile and the views stay as
                // they were.
                ToastUtils.showToast(MySelfFragment.this.getActivity(), R.string.toast_please_open_network);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.logWithTag(tag, "个人资料" + response);
                if (response != null) {
                    Gson gson = new Gson();
                    BasicEntity<UserEntity> baseEntity = gson.fromJson(response, new TypeToken<BasicEntity<UserEntity>>() {
                    }.getType());

                    // Any other status shows the server's error message and leaves the cache
                    // untouched.
                    if ("success".equals(baseEntity.getStatus())) {
                        UserEntity userEntity = baseEntity.getData();
                        // A success reply without a user id is ignored silently, so no cached
                        // field is overwritten by an empty profile.
                        if (TextUtils.isEmpty(userEntity.getId())) {
                            return;
                        }
                        // Each value is stored in the application, where the views and other
                        // screens read it; a few are also kept in this fragment's own fields.
                        verified = userEntity.getVerifyed();
                        app.setVerifyed(verified);
                        realName = userEntity.getName();
                        app.setName(realName);
                        app.setDoctorUserName(userEntity.getUserName());
                        department = userEntity.getDepartmentName();
                        app.setDepartmentName(department);
                        app.setDepartmentId(userEntity.getDepartmentId());
                        userTitle = userEntity.getUserTitle();
                        app.setUserTitle(userTitle);
                        app.setUserTitleId(userEntity.getUserTitleId());
                        hospitalName = userEntity.getHospitalName();
                        app.setHospitalName(hospitalName);
                        app.setHospitalId(userEntity.getHospitalId());
                        app.setUserPhoto(userEntity.getUserPhoto());
                        app.setWorkTime(userEntity.getWorkTime());
                        app.setUserGoodAt(userEntity.getUserGoodAt());
                        app.setScore(userEntity.getScore());
                        app.setUserType(userEntity.getUserType());
                        app.setUserTypeId(userEntity.getUserTypeId());
                        app.setUserCode(userEntity.getUserCode());//二维码用
                        app.setSex(userEntity.getSex());
                        app.setVerifyFailReason(userEntity.getVerifyFailReason());
                        app.setAchievements(userEntity.getAchievements());
                        app.setEduBackground(userEntity.getEduBackground());
                        app.setProvinceId(userEntity.getProvinceId());
                        app.setCityId(userEntity.getCityId());
                        app.setTelephone(userEntity.getTelephone());
                        app.setCertificateUrl(userEntity.getCertificateUrl());
                        app.setCertificateNo(userEntity.getCertificateNo());
                        app.setPrice(userEntity.getPrice());
                        app.setPeriod(userEntity.getPeriod());
                        app.setServiceUrl(userEntity.getServiceUrl());
                        app.setSelected(userEntity.getSelected());
                        // Runs only after every setter above, because updateUserInfoViews reads
                        // back from the application rather than from the local fields; a reply
                        // that comes after the fragment left its activity only fills the cache.
                        if (isAdded()) refreshUserInfo();
                    } else {
                        ToastUtils.showMessage(MySelfFragment.this.getActivity(), baseEntity.getErrorMsg());
                    }
                } else {
                    // A null body counts as a failed request and asks the user to try again.
                    ToastUtils.showToast(MySelfFragment.this.getActivity(), R.string.toast_net_failed_again);
                }
            }
        });
    }

    // 初始化视图
    private void initViews(View view) {
        // Must run first, because every later step, including updateUserInfoViews at the end,
        // reads the application object.
        app = (KYunHealthApplication) getActivity().getApplication();
        actionBar = (ActionBar) view.findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_self_title_text_hint);
        //未认证、认证中状态控制
        identificationNow = (TextView) view.findViewById(R.id.identification_now);
        identificationIng = (ImageView) view.findViewById(R.id.identification_ing);
        //用户信息
        headPhoto = (ImageView) view.findViewById(R.id.ky_more_head_photo_icon);
        nameView = (TextView) view.findViewById(R.id.ky_self_name);
        certView = (TextView) view.findViewById(R.id.ky_self_cert);
        hospitalView = (TextView) view.findViewById(R.id.ky_self_hos);
        //个人资料、设置、我的账户、我的二维码
        view.findViewById(R.id.show_self_info).setOnClickListener(this);
        view.findViewById(R.id.ll_my_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_my_account).setOnClickListener(this);
        view.findViewById(R.id.ll_my_QR_code).setOnClickListener(this);
        //添加极光Id
        jPushIdLayout = (LinearLayout) view.findViewById(R.id.ll_my_JPushId);
        jPushIdView = (TextView) view.findViewById(R.id.tv_my_JPushId);
        //注册未认证完成按钮点击事件
        identificationNow.setOnClickListener(this);
        //初始化认证状态
        verified = app.getVerifyed();
        //更新用户信息
        updateUserInfoViews();
    }

    // 更新未认证、审核中状态
    private void updateIdentificationState() {
        //0未认证，1审核中，2认证成功，3认证失败
        if ("0".equals(verified)) {
            // Unverified and failed states (0 and 3) show the clickable text with different
            // wording and hide the badge; pending and verified states (1 and 2) hide the text and
            // show a badge. Any other value, including null, leaves both views as they were.
            identificationNow.setVisibility(View.VISIBLE);
            identificationNow.setText(getString(R.string.myself_identification_now));
            identificationIng.setVisibility(View.GONE);
        } else if ("2".equals(verified)) {
            identificationNow.setVisibility(View.GONE);
            identificationIng.setVisibility(View.VISIBLE);
            identificationIng.setImageResource(R.drawable.icon_yirenzheng);
        } else if ("1".equals(verified)) {
            identificationNow.setVisibility(View.GONE);
            identificationIng.setVisibility(View.VISIBLE);
            identificationIng.setImageResource(R.drawable.icon_shenhezhong);
        } else if ("3".equals(verified)) {
            identificationNow.setVisibility(View.VISIBLE);
            identificationNow.setText(getString(R.string.myself_identification_again));
            identificationIng.setVisibility(View.GONE);
        }
    }

    // 更新用户信息
    private void updateUserInfoViews() {
        // Shows the cached real name when there is one, otherwise the account user name; for
        // example, an empty name and user name "doc01" display "doc01".
        nameView.setText(TextUtils.isEmpty(app.getName2()) ? app.getDoctorUserName() : app.getName2());
        // Department and title share one line, joined by a single space.
        certView.setText(app.getDepartmentName() + " " + app.getUserTitle());
        hospitalView.setText(app.getHospitalName());
        //加载头像
        if (!TextUtils.isEmpty(app.getUserPhoto())) {
            // Without a cached photo URL, the image view keeps whatever it showed before.
            ImageLoader.loadImage(getActivity(), app.getUserPhoto(), headPhoto);
        }
        //修改认证状态
        updateIdentificationState();
    }

    /**
     * Invoked by loadProfile only while isAdded() holds; it redraws every profile view from the
     * application cache.
     */
    private void refreshUserInfo() {
        updateUserInfoViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identification_now:
                // An unverified doctor whose cached bind flag is "0" must bind a phone first;
                // otherwise the detail form opens. Failed verification reopens the form directly,
                // and statuses 1 and 2 do nothing here.
                if (TextUtils.equals("0", verified)) {//未认证
                    if ("0".equals(app.getBindPhoneNum())) {
                        showBindPhoneDialog();
                    } else {
                        startActivity(new Intent(getActivity(), WriteDetailInfoActivity.class));
                    }
                } else if (TextUtils.equals("3", verified)) {//认证失败
                    startActivity(new Intent(getActivity(), WriteDetailInfoActivity.class));
                }
                break;
            case R.id.ky_more_head_photo_icon:
            case R.id.show_self_info:
                // The personal info screen opens only for a verified doctor (status 2); a tap in
                // any other status is ignored.
                if (TextUtils.equals("2", verified)) {//认证成功
                    startActivity(new Intent(getActivity(), ShowPersonalInfoActivity.class));
                }
                break;
            case R.id.ll_my_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_my_account:
                // Any status other than 2 gets a one-button notice instead of the account screen.
                if ("2".equals(verified)) {
                    startActivity(new Intent(getActivity(), ShowFinancialActivity.class));
                } else {
                    final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity());
                    dialog.setTitle("温馨提示");
                    dialog.setContent("您还未认证成功，不能进入我的账户！");
                    dialog.setConfirmText("知道了");
                    dialog.show();
                    // The confirm listener is attached after show(); all it does is dismiss the
                    // dialog.
                    dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                        @Override
                        public void onDialogClick(SimpleAlertDialog alertDialog) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.ll_my_QR_code:
                Intent intent = new Intent();
                intent.putExtra("title", "我的二维码名片");
                // The page address is the fixed QR path with the cached user code appended
                // directly.
                intent.putExtra("url", ApiEndpoints.qrCodePagePath + app.getUserCode());
                intent.setClass(getActivity(), MyQRCodeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_self, container, false);
        // Paired with the unregister in onDestroyView, so each new view registers once and
        // EventBus stops delivering events once the view is gone.
        EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 页面统计
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The first call only sets the flag, so no page end is reported for a page that never
        // started. From the second call on, showing starts the page record and hiding ends it.
        if (pageStarted) {
            if (!hidden) {
                MobclickAgent.onPageStart(getClass().getSimpleName());
            } else {
                MobclickAgent.onPageEnd(getClass().getSimpleName());
            }
        }
        pageStarted = true;
    }

    /**
     * EventBus事件：刷新个人资料
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(ConversationEvent event) {
        if (event == null) return;

        // Only tag "16" triggers a profile reload; every other tag is ignored.
        switch (event.getTag()) {
            case "16":
                try {
                    loadProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Re-reads the cached status on every resume, so click handling reflects changes made on
        // other screens; the views themselves are not redrawn here.
        verified = app.getVerifyed();
        super.onResume();
    }

    /**
     * 弹窗提示需要绑定手机号
     */
    public void showBindPhoneDialog() {
        // Two-button prompt: cancel just dismisses, while confirm dismisses and then opens the
        // phone binding screen.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity());
        dialog.setTitle("温馨提示");
        dialog.setContent("您需要绑定手机号，是否立即绑定？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.show();
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog alertDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog alertDialog) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), BindPhoneNumActivity.class));
            }
        });

    }


}
