/*
 * Hosts a single audio or video call screen built from the launching intent's extras, and manages
 * how that screen leaves the foreground. initView picks the call view and registers a phone-state
 * receiver, so a ringing or off-hook system call hangs up this call. For video calls, minimize
 * asks for overlay permission and pushes the task to the background. It then parks the call-timer
 * TextView in the static AppConfig.floatTimeView and binds the floating-window service. onRestart
 * or onNewIntent unbinds the service and puts the timer back, with the bindingFloatWindow flag
 * guarding every unbind, while onStart and onDestroy register and clear this activity with the
 * app-wide holders.
 */
package com.obletia.doctor.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.widget.NormalDialog;
import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.receiver.FloatVideoWindowService;
import com.obletia.doctor.receiver.PhoneStateReceiver;
import com.obletia.doctor.trtc.call.model.TUICalling;
import com.obletia.doctor.trtc.call.ui.BaseTUICallView;
import com.obletia.doctor.trtc.call.ui.TUICallAudioView;
import com.obletia.doctor.trtc.call.ui.TUICallVideoView;
import com.obletia.doctor.trtc.call.ui.Utils;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.lzf.easyfloat.interfaces.OnPermissionResult;

import java.util.List;

import api.AppConfig;
import com.lzf.easyfloat.permission.PermissionUtils;

/**
 * 音视频通话页面
 */

public class TRTCCallActivity extends BaseActivity {

    private String tag = "TRTCCallActivity";
    /**
     * Aliases the activity itself; the exit dialog uses it to resolve colors and strings.
     */
    private Context context = this;
    private BaseTUICallView callView;
    private TextView timeView;
    /**
     * Set just before bindService in bindFloatWindow and cleared before each unbindService call,
     * so the service is unbound only after a bind was issued and at most once per bind.
     */
    private boolean bindingFloatWindow;
    /**
     * Kept as a field so onDestroy can unregister it; it stays null if initView never ran, which
     * the null check in onDestroy allows for.
     */
    private PhoneStateReceiver phoneStateReceiver;


    /**
     * 返回时确认是否结束通话的弹框
     */
    private void showExitDialog() {
        // No dialog is offered once the activity is already finishing; there is nothing left to
        // confirm.
        if (isFinishing()) {
            return;
        }

        final NormalDialog dialog = new NormalDialog(this);
        dialog.isTitleShow(false).style(1).bgColor(ContextCompat.getColor(context, R.color.default_white))
                .cornerRadius(10f).content(context.getString(R.string.trtccalling_end))
                .contentGravity(17)
                .contentTextColor(ContextCompat.getColor(context, R.color.color_333333))
                .dividerColor(ContextCompat.getColor(context, R.color.login_divider))
                .btnTextSize(15.5f, 15.5f)
                .btnText(context.getString(R.string.toast_btn_confirm), context.getString(R.string.trtccalling_btn_cancel))
                .btnTextColor(ContextCompat.getColor(context, R.color.color_333333), ContextCompat.getColor(context, R.color.ky_theme_color))
                .btnPressColor(ContextCompat.getColor(context, R.color.default_pressed))
                .widthScale(0.85f)
                .show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The first button (confirm) dismisses and hangs up, the second (cancel) only dismisses;
        // the order matches the btnText order set above.
        dialog.setOnBtnClickL(() -> dismissAndHangup(dialog), () -> dismissDialog(dialog));
    }

    /**
     * 真正挂断电话
     */
    private void hangupCall() {
        // Only the two known view types are hung up. While callView is still null, both instanceof
        // checks are false and nothing happens.
        if (callView instanceof TUICallVideoView) {
            ((TUICallVideoView) callView).hangup();
        } else if (callView instanceof TUICallAudioView) {
            ((TUICallAudioView) callView).hangup();
        }
    }

    private void registerPhoneStateReceiver() {
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        phoneStateReceiver.setListener(new PhoneStateReceiver.CallStateListener() {
            @Override
            public void onCallStateChanged(int callState, String incomingNumber) {
                LogUtils2.d(tag, "onCallStateChanged:" + callState);
                // An incoming call ringing, or the phone going off-hook (answered or dialing),
                // ends this call; the idle state is ignored.
                if (callState == TelephonyManager.CALL_STATE_RINGING
                        || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    hangupCall();
                }
            }
        });
        // Registered once from initView and unregistered in onDestroy, so the receiver lives as
        // long as the activity.
        registerReceiver(phoneStateReceiver, intentFilter);
    }

    /**
     * 挂断通话，并关闭对话框
     */
    private void dismissAndHangup(NormalDialog dialog) {
        dialog.dismiss();
        hangupCall();
    }

    /**
     * 关闭对话框
     */
    private static void dismissDialog(NormalDialog dialog) {
        dialog.dismiss();
    }

    /**
     * 移动到后台
     *
     * @param fromTop true：先把本应用的其他task切到前台
     * @param finish  移动到后台，并finish当前Activity
     */
    private void moveToBackground(boolean fromTop, boolean finish) {
        // With fromTop, another task of this app is brought forward first, so it is what shows
        // once this task goes to the back.
        if (fromTop) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(30);
            // The first entry of the most-recent-first list is dropped, and the id check below
            // still excludes this activity's own task.
            tasks.remove(0);
            //把本应用的其他task切到前台
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.id != this.getTaskId()) {
                    // Only the first remaining task whose top activity belongs to this package is
                    // moved to the front; break stops after it.
                    if (TextUtils.equals(task.topActivity.getPackageName(), getPackageName())) {
                        activityManager.moveTaskToFront(task.id, 0);
                        break;
                    }
                }
            }
        }
        //任务切到后台
        moveTaskToBack(true);
        if (finish) {
            // Removes the task from recents as well as finishing, so a finished call screen does
            // not linger there.
            finishAndRemoveTask();
        }
    }

    /**
     * 绑定悬浮窗
     *
     * @param fromTop true：先把本应用的其他task切到前台
     */
    private void bindFloatWindow(boolean fromTop) {
        // Drops the activity from KYActivityMannger while it floats; onStart adds it back when the
        // screen returns.
        KYActivityMannger.getInstance().removeUniqueActivity(this);
        bindingFloatWindow = true;
        //先移动到后台
        moveToBackground(fromTop, false);
        // 保存通话计时的textView
        AppConfig.floatTimeView = timeView;
        //然后绑定悬浮窗
        Intent mIntent = new Intent(this, FloatVideoWindowService.class);
        mIntent.putExtra("float_window_type", "float_window_single");
        // BIND_AUTO_CREATE starts the service if needed. The binding lasts until an unbindService
        // in onNewIntent, onRestart or onDestroy.
        bindService(mIntent, floatServiceConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection floatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils2.d(tag, "onServiceConnected");
            FloatVideoWindowService.LocalBinder binder = (FloatVideoWindowService.LocalBinder) service;
            binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils2.d(tag, "onServiceConnected");
        }
    };

    public void showFloatWindow(final boolean fromTop) {
        // Without overlay permission the request runs first, and binding happens only if it is
        // granted; on refusal a toast is shown and the call stays full screen.
        if (PermissionUtils.checkPermission(this)) {
            // 如果已经授权,执行逻辑
            bindFloatWindow(fromTop);
        } else {
            PermissionUtils.requestPermission(this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean isOpen) {
                    if (isOpen) {
                        bindFloatWindow(fromTop);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.tuiroom_toast_need_floating_window_permission));
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so ending the call also sends the task back with fromTop set
        // and removes it, bringing another task of the app forward.
        moveToBackground(true, true);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView() {
        Utils.setScreenLockParams(this.getWindow());
        Intent intent = getIntent();
        // Assumes the launching intent carries extras; each value is passed unchanged to the call
        // view constructor.
        TUICalling.Role role = (TUICalling.Role) intent.getExtras().get("role");
        String[] userIDs = intent.getExtras().getStringArray("userIDs");
        String sponsorID = intent.getExtras().getString("sponsorID");
        String groupId = intent.getExtras().getString("groupId");

        //通话类型，"AUDIO"为语音通话，其余为视频通话
        String call_type = intent.getExtras().getString("call_type");
        LogUtils2.d(tag, "通话类型:" + call_type);
        boolean isFromGroup = intent.getExtras().getBoolean("isFromGroup");
        // Exact, case-sensitive match: only "AUDIO" gives the audio view, and any other value,
        // including null, gives the video view.
        if (TextUtils.equals("AUDIO", call_type)) {
            callView = new TUICallAudioView(this, role, userIDs, sponsorID, groupId, isFromGroup) {
                @Override
                public void finish() {
                    // When the call view finishes, the activity finishes with it.
                    super.finish();
                    TRTCCallActivity.this.finish();
                }
            };
        } else {
            callView = new TUICallVideoView(this, role, userIDs, sponsorID, groupId, isFromGroup) {
                @Override
                public void finish() {
                    super.finish();
                    TRTCCallActivity.this.finish();
                }

                @Override
                protected void getTimeView(TextView textView) {
                    super.getTimeView(textView);
                    //获取通话计时的textView
                    timeView = textView;
                }

                @Override
                protected void minimize() {
                    super.minimize();
                    // Minimizing exists only for video calls and always uses fromTop true.
                    showFloatWindow(true);
                }
            };
        }
        setContentView(callView);

        registerPhoneStateReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The screen came back through a new intent, so the floating service is released before
        // the timer is reclaimed.
        if (bindingFloatWindow) {
            bindingFloatWindow = false;
            unbindService(floatServiceConnection);
        }
        // A view can have only one parent, so the timer is detached from the floating window
        // before being put back. An audio callView fails the cast and a null floatTimeView throws;
        // both are caught and only printed.
        try {
            //把通话计时的textView放回通话界面
            TextView textView = AppConfig.floatTimeView;
            if (textView.getParent() != null) {
                ((ViewGroup) (textView.getParent())).removeView(textView);
            }
            ((TUICallVideoView) callView).setTimeView(textView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 关闭绑定悬浮窗
        if (bindingFloatWindow) {
            bindingFloatWindow = false;
            unbindService(floatServiceConnection);
        }
        try {
            //把通话计时的textView放回通话界面
            TextView textView = AppConfig.floatTimeView;
            if (textView.getParent() != null) {
                ((ViewGroup) (textView.getParent())).removeView(textView);
            }
            ((TUICallVideoView) callView).setTimeView(textView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-adds the activity that bindFloatWindow removed when going to the floating window.
        KYActivityMannger.getInstance().addUniqueActivity(this);
        // 标记当前存在需要处理的通话页面
        KYunHealthApplication.getInstance().setTrtcCallContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onStart, so the app no longer points at a destroyed call screen.
        KYActivityMannger.getInstance().removeUniqueActivity(this);
        KYunHealthApplication.getInstance().setTrtcCallContext(null);
        if (bindingFloatWindow) {
            bindingFloatWindow = false;
            unbindService(floatServiceConnection);
        }
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves directly; the activity stays until the user
        // confirms hangup in the dialog.
        showExitDialog();
    }

    @Override
    protected void initData() {
    }

}
