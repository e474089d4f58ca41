/*
 * Runs one session with a Bluetooth ECG recorder. A tap on start asks for permissions and then
 * broadcasts a discovery request to ReceiveService, which this activity started. Connection
 * progress comes back as broadcasts that stateReceiver handles. Once connected, live data messages
 * from EcgRecvData and the drawing view all arrive on one Handler, which updates the pulse,
 * battery, gain, heart rate and hint. When a measurement ends, the result text is looked up in a
 * resource array and the user is asked whether to upload; the recorded file is then posted with
 * the patient and doctor ids, and success is announced over EventBus. initEcgService must run
 * before a finished-measurement message arrives, because that case indexes the result array it
 * loads.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.ecg.draw.BackGround;
import com.obletia.doctor.ecg.draw.DrawThreadPC80B;
import com.obletia.doctor.ecg.recvdata.EcgRecvData;
import com.obletia.doctor.ecg.recvdata.ReceiveService;
import com.obletia.doctor.ecg.tool.EcgIntFileIo;
import com.obletia.doctor.ecg.tool.EcgStatus;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.PostResultEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.EcgHistoryRecordsActivity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.OkHttpHelper;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 类介绍：心电仪活动
 */
public class EcgDeviceActivity extends BaseActivity {
    /**
     * Sent 50 ms after the pulse icon is shown so the handler hides it again, giving one short
     * blink per beat.
     */
    public static final int PULSE_MSG = 0x115;
    /**
     * Posted from the file-loading worker thread so the toast is shown from the handler's thread
     * instead.
     */
    private static final int FILE_MISSING_MSG = 0x02e;
    /**
     * Reposts itself every 500 ms while the battery level is 0, toggling the icon each time, until
     * updateBattery or onDestroy removes it.
     */
    private static final int BATTERY_BLINK_MSG = 0x302;
    /**
     * Filled by loadEcgFile on a worker thread. Being static, it is shared by every instance and
     * stays set after this activity is destroyed.
     */
    public static List<Integer> ECGData;
    /**
     * Read from the launching intent, passed on to the history screen and sent with every upload.
     */
    private String mUserId, mVipId;

    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    @BindView(R.id.cl_top)
    ConstraintLayout mClTop;
    @BindView(R.id.iv_ecg_pulse)
    ImageView mIvPulse;
    @BindView(R.id.iv_ecg_smooth)
    ImageView mIvSmooth;
    @BindView(R.id.iv_ecg_battery)
    ImageView mIvBattery;
    @BindView(R.id.tv_ecg_hr)
    TextView mTvHr;
    @BindView(R.id.tv_ecg_gain)
    TextView mTvGain;
    @BindView(R.id.tv_ecg_hint)
    TextView mTvHint;
    @BindView(R.id.tv_ecg)
    TextView mTvEcg;
    @BindView(R.id.bg_ecg)
    BackGround mBackGround;
    /**
     * Serves both as a view and as the Runnable of drawThread; its pause, resume and stop calls
     * control the live trace.
     */
    @BindView(R.id.dt_ecg)
    DrawThreadPC80B mDTP;
    @BindView(R.id.tv_ecg_start)
    TextView mTvStart;
    /**
     * While this ring is running, onViewClicked ignores further taps on the start button.
     */
    @BindView(R.id.rb_ecg_cycle)
    RoundProgressBar mRPB;

    /**
     * Created on the first onResume only, so at most one drawing thread is started per activity
     * instance.
     */
    private Thread drawThread;
    /**
     * Indexed by the battery level from message 526; a level outside 0..3 throws inside
     * updateBattery and is caught there.
     */
    private int batteryLv[] = new int[]{R.drawable.battery_0, R.drawable.battery_1,
            R.drawable.battery_2, R.drawable.battery_3};
    /**
     * Starts at 3, so a first battery report of 3 leaves the icon untouched.
     */
    private int nBatteryLv = 3;
    /**
     * Set on the CONNECTED state and cleared on failure, Bluetooth off or disconnect; the
     * permission callbacks read it to skip discovery when already connected.
     */
    private boolean isConnected;
    private int nTransMode = 0;
    /**
     * Loaded from R.array.ecg_measureres in initEcgService. Element 0 is treated as the normal
     * result when the server returns no detail.
     */
    private String[] result;
    private String resultText;
    /**
     * Registered in initEcgService for three actions. For state_change it maps the state string to
     * hint text and progress-ring visibility.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("state_change")) {
                // Every state_change intent must carry an "arg1" string extra; a missing extra
                // would throw here.
                String state = intent.getExtras().getString("arg1");
                if (state.equals("OPENING")) {
                    mTvHint.setText("正在打开蓝牙");
                } else if (state.equals("OPENINGFILE")) {
                    // OPENINGFILE is handled as a failure to open Bluetooth, so the progress ring
                    // is stopped and hidden.
                    mTvHint.setText("蓝牙打开失败");
                    mRPB.stopProgress();
                    mRPB.setVisibility(View.GONE);
                } else if (state.equals("DISCOVERYING")) {
                    mTvHint.setText("正在搜索设备");
                } else if (state.equals("CONNECTING")) {
                    mTvHint.setText("正在与设备建立连接");
                } else if (state.equals("CONNECTED")) {
                    isConnected = true;
                    mTvStart.setText("已连接");
                    mTvHint.setText("与设备连接成功,请开始测量");
                    mClTop.setVisibility(View.VISIBLE);
                    // The handler is given to EcgRecvData only here, so measurement messages reach
                    // this activity only after a connection.
                    EcgRecvData.setHandler(handler);
                } else if (state.equals("CONNECTFILE") || state.equals("DISCOVERYED")) {
                    // CONNECTFILE and DISCOVERYED reset the screen only when
                    // EcgStatus.connectStatus is 0; any other status leaves the UI as it is.
                    if (EcgStatus.connectStatus == 0) {
                        mTvHint.setText("连接失败，点击重新开始");
                        mClTop.setVisibility(View.GONE);
                        isConnected = false;
                        mTvStart.setText("开始");
                        mRPB.stopProgress();
                        mRPB.setVisibility(View.GONE);
                    }
                }
            } else if (action.equals("bluetooth_off") || action.equals("disconnect")) {
                isConnected = false;
                mTvStart.setText("开始");
                mTvHint.setText("蓝牙已关闭");
                mRPB.stopProgress();
                mRPB.setVisibility(View.GONE);
                mClTop.setVisibility(View.GONE);
                // Both actions stop discovery. disconnect is broadcast only for bluetooth_off,
                // because this receiver also listens for disconnect and re-sending it on
                // disconnect would trigger this branch again in a loop.
                sendBroadcast(new Intent("stopDiscovery"));
                if (!action.equals("disconnect")) {
                    sendBroadcast(new Intent("disconnect"));
                }
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils2.info("EcgDeviceActivity", "接收状态:" + msg.toString());
            switch (msg.what) {
                // Shows the pulse icon; setPulseVisible also schedules PULSE_MSG to hide it 50 ms
                // later.
                case 527://心跳动画
                    setPulseVisible(true);
                    break;
                case PULSE_MSG://心跳动画设置不可见
                    setPulseVisible(false);
                    break;
                case 526://电池量更新
                    // arg1 carries the level. The icon is redrawn only when the level changes from
                    // the stored one.
                    int n = msg.arg1;
                    if (n != nBatteryLv) {
                        nBatteryLv = n;
                        updateBattery(n);
                    }
                    break;
                case BATTERY_BLINK_MSG://下电闪烁
                    // Flips visibility and reposts itself, so the blink continues until a nonzero
                    // level removes the pending message.
                    if (mIvBattery.isShown()) {
                        mIvBattery.setVisibility(View.INVISIBLE);
                    } else {
                        mIvBattery.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessageDelayed(BATTERY_BLINK_MSG, 500);
                    break;
                case 530: //断开链接
                    // The resulting disconnect broadcast is also caught by stateReceiver, which
                    // resets the start button and hint.
                    sendBroadcast(new Intent("disconnect"));
                    break;
                case 521://统一处理接收
                    // Sub-events of 521 are told apart by arg1.
                    switch (msg.arg1) {
                        case 0://接收测试文件
                            mTvHint.setText("正在接收文件");

                            break;
                        case 1://文件接收完毕
                            mTvHint.setText("接收完成");

                            break;
                        case 3://接收失败
                            mTvHint.setText("接收文件出错");
                            break;
                        case 4://PC80B正在测量
                            // Cases 4 and 5 resume drawing that case 6 paused. Lead-off text
                            // replaces the measuring hint. Only case 4 carries a heart rate.
                            if (mDTP.isPaused()) {
                                mDTP.resumeDrawing();
                            }
                            mTvHint.setText("正在测量中...");
                            Bundle data = msg.getData();
                            if (data.getBoolean("bLeadoff")) {
                                mTvHint.setText("导联脱落");
                            }
                            // A rate of 0 is shown as "--".
                            updateHeartRate(data.getInt("nHR"));
                            updateGain(data.getInt("nGain"));
                            break;
                        case 5://PC80B正在测量
                            if (mDTP.isPaused()) {
                                mDTP.resumeDrawing();
                            }
                            mTvHint.setText("正在测量中...");
                            data = msg.getData();
                            if (data.getBoolean("bLeadoff")) {
                                mTvHint.setText("导联脱落");
                            }
                            updateGain(data.getInt("nGain"));
                            break;
                        case 528://接收超时
                            mTvHint.setText("接收超时");
                            break;
                        case 6://PC80B测量完成
                            // data is declared in case 4 and reused here because all cases share
                            // one switch scope; it is reassigned before use.
                            data = msg.getData();
                            nTransMode = data.getInt("nTransMode");
                            String time = data.getString("time");
                            // A result is looked up only when nTransMode is 2 and time is
                            // non-empty; e.g. nResult 0 selects result[0]. Otherwise the text is
                            // empty, and setTextSafely then keeps whatever mTvEcg showed before.
                            if (nTransMode == 2 && !TextUtils.isEmpty(time)) {
                                resultText = result[data.getInt("nResult")];
                            } else {
                                resultText = "";
                            }
                            updateResultText(resultText);
                            // Drawing pauses until the next measuring message, and the gain label
                            // falls back to the default x2 through updateGain(0).
                            mDTP.pauseDrawing();
                            updateGain(0);
                            int heartRate = data.getInt("nHR");
                            updateHeartRate(heartRate);
                            setSmoothIndicator(false);
                            // A result asking for re-measurement resets the start button and skips
                            // the upload dialog; every other result, including an empty one, goes
                            // to showUploadConfirm.
                            if (resultText.contains("重新测量")) {
                                mTvStart.setText("开始");
                                mTvHint.setText("请重新测量！");
                                mRPB.stopProgress();
                                mRPB.setVisibility(View.GONE);
                            } else {
                                mTvHint.setText("测量完成,等待数据上传");
                                showUploadConfirm(heartRate, resultText);
                            }
                            break;
                        case 7://收到PC80B文件上传指令
                            // msg.obj must be an Integer, since the cast unboxes it.
                            int nEventType = msg.arg2;//0x80是平滑事件
                            nTransMode = (int) msg.obj;
                            if (nTransMode == 1)//收到上传指令
                                mTvHint.setText("正在接收文件");
                            else if (nTransMode == 0) {//收到预览指令
                                // In preview mode each message sets the smooth icon again, so it
                                // hides on any other event type.
                                setSmoothIndicator(nEventType == 0x80);
                            }
                            break;
                    }
                    break;
                case FILE_MISSING_MSG:
                    ToastUtils.showToast(getApplicationContext(), "心电文件缺失");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_ecg_device);
        // Views must be bound before initViews, which uses mActionBar and, through initEcgService,
        // mDTP.
        ButterKnife.bind(this);
        mUserId = getIntent().getStringExtra("userId");
        mVipId = getIntent().getStringExtra("vipId");
        initViews();
    }

    @Override
    protected void initViews() {
        mActionBar.setTitle(R.string.ecg_title);
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });
        initEcgService();
    }

    private void initEcgService() {
        // Paired with stopService in onDestroy.
        Intent service = new Intent(this, ReceiveService.class);
        startService(service);
        // Lets the drawing view post to the same handler as the receive path.
        mDTP.setmHandler(handler);

        IntentFilter intent = new IntentFilter();
        intent.addAction("disconnect");
        intent.addAction("state_change");
        intent.addAction("bluetooth_off");
        // Unregistered in onDestroy; the three actions match the branches in stateReceiver.
        registerReceiver(stateReceiver, intent);
        result = getResources().getStringArray(R.array.ecg_measureres);
    }

    private void loadEcgFile() {
        // Reads the fixed file 2.ECG from EcgRecvData.filePath off the main thread. A missing file
        // is reported through FILE_MISSING_MSG, not shown from this thread.
        new Thread() {
            @Override
            public void run() {
                String s = EcgRecvData.filePath + "/" + "2.ECG";
                File f = new File(s);
                if (!f.exists()) {
                    handler.sendEmptyMessage(FILE_MISSING_MSG);
                    return;
                }
                ECGData = EcgIntFileIo.readIntList(s);
            }
        }.start();
    }

    private void updateBattery(int lv) {
        try {
            // Catches the out-of-range index for a level above 3 or below 0; the blink logic below
            // still runs.
            showBatteryIcon(mIvBattery, batteryLv[lv]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Level 0 starts the blink loop once. The hasMessages check stops a second loop, which
        // would toggle the icon twice per cycle.
        if (lv == 0) {
            if (!handler.hasMessages(BATTERY_BLINK_MSG)) {
                handler.sendEmptyMessage(BATTERY_BLINK_MSG);
            }
        } else {
            // Any nonzero level forces the icon visible, since blinking may have left it
            // invisible, and cancels the loop.
            mIvBattery.setVisibility(View.VISIBLE);
            handler.removeMessages(BATTERY_BLINK_MSG);
        }
    }

    private void updateGain(int n) {
        if (n <= 0) n = 2;// 增益为0时使用默认x2增益
        setTextSafely(mTvGain, "x" + n);
        // The same gain goes to both the drawing view and the background grid.
        mDTP.setGain(n);
        mBackGround.setGain(n);
    }

    private void updateHeartRate(int n) {
        // The "心率:" prefix means setTextSafely never sees a bare "0" here, so zero is mapped to
        // "--" in this method.
        if (n != 0) {
            setTextSafely(mTvHr, "心率:" + n);
        } else {
            setTextSafely(mTvHr, "心率:--");
        }
    }

    /**
     * 显示电池电量指示图标
     *
     * @param v  控件
     * @param id 图片
     */
    private void showBatteryIcon(ImageView v, int id) {
        // isShown is also false when a parent is hidden; then the view itself is made visible.
        if (!v.isShown()) {
            v.setVisibility(View.VISIBLE);
        }
        v.setImageResource(id);
    }

    /**
     * 根据boolean设置View是否显示（不显示时仍占位）
     *
     * @param v     view
     * @param shown true显示，false不可见但占位
     */
    private void setViewVisible(ImageView v, boolean shown) {
        if (shown) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新检测结果文本
     */
    private void updateResultText(String result) {
        // A result containing "疑似" gets ecg_color; any other text, including empty, gets the theme
        // color.
        if (result.contains("疑似")) {
            mTvEcg.setTextColor(getResources().getColor(R.color.ecg_color));
        } else {
            mTvEcg.setTextColor(getResources().getColor(R.color.ky_theme_color));
        }
        setTextSafely(mTvEcg, result);
    }

    /**
     * 平滑图标
     */
    private void setSmoothIndicator(boolean shown) {
        setViewVisible(mIvSmooth, shown);
    }

    /**
     * 安全地对TextView设置内容，内容为空时不设置
     */
    private void setTextSafely(TextView v, String s) {
        // A null view is ignored. The view becomes visible even when the text is skipped. Null or
        // empty text keeps the old text, and exactly "0" becomes "--"; "x0" is set as is.
        if (v == null) return;
        if (!v.isShown()) {
            v.setVisibility(View.VISIBLE);
        }
        if (s != null && !s.equals("")) {
            if (s.equals("0")) {
                v.setText("--");
            } else {
                v.setText(s);
            }
        }
    }

    /**
     * 心跳图片显示不显示
     *
     * @param shown boolean
     */
    private void setPulseVisible(boolean shown) {
        if (shown) {
            mIvPulse.setVisibility(View.VISIBLE);
            // Pairs with case PULSE_MSG in the handler to hide the icon after 50 ms.
            handler.sendEmptyMessageDelayed(PULSE_MSG, 50);
        } else {
            mIvPulse.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 开始搜索蓝牙设备
     */
    private void startDiscovery() {
        // Discovery is requested by broadcast, like stopDiscovery and disconnect. The integer
        // extra "device" is set to 3.
        sendBroadcast(new Intent("startDiscovery").putExtra("device", 3));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnect is broadcast before the service is stopped further down.
        sendBroadcast(new Intent("disconnect"));

        // Drawing is stopped and its data cleared only if the view is not already stopped.
        if (!mDTP.isStopped()) {
            mDTP.stopDrawing();
            mDTP.clearData();
            mDTP.destroyDrawingCache();
        }
        drawThread = null;

        if (handler != null) {
            // Removes pending pulse and blink messages so none run after destroy. Clearing the
            // field also means no later code can post to it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopService(new Intent(this, ReceiveService.class));
        // Balances the registerReceiver call in initEcgService.
        unregisterReceiver(stateReceiver);
    }

    /**
     * Clicks are handled in onViewClicked through ButterKnife instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; onResume does not resume, so drawing restarts with the next measuring
        // message (521 with arg1 4 or 5).
        if (drawThread != null) {
            if (!mDTP.isPaused()) mDTP.pauseDrawing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the thread only once; later resumes reuse it.
        if (drawThread == null) {
            drawThread = new Thread(mDTP, "DrawPC80BThread");
            drawThread.start();
        }
    }

    private void showUploadConfirm(int heartRate, String measureResult) {
        // Cancel keeps the data local and resets the ring. Confirm dismisses first and then starts
        // the upload.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle("");
        dialog.setContent("要上传数据吗？");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelVisible(true);
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog source) {
                mTvHint.setText("测量完成！");
                mRPB.stopProgress();
                mRPB.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog source) {
                dialog.dismiss();
                submitEcgRecord(String.valueOf(heartRate), measureResult);
            }
        }).show();
    }

    private void submitEcgRecord(String heartRate, String measureResult) {
        // Uploads the file named by EcgRecvData.fileName, but sends it under the part file name
        // "1.ECG" whatever its real name.
        String path = EcgRecvData.filePath + "/" + EcgRecvData.fileName;
        File f = new File(path);
        if (!f.exists()) {
            ToastUtils.showToast(this, "文件不存在");
            return;
        }

        // Without a network, only a toast is shown and no request is built.
        if (NetworkUtils.isNetworkAvailable(this)) {
            OkHttpHelper.post("https://www.clinic.example/api/ecg/device")
                .addFile("ecgFile", "1.ECG", f).addParams("heartRate", heartRate)
                .addParams("result", measureResult).addParams("userId", mUserId)
                .addParams("vipId", mVipId).addParams("source", "30")
                .addParams("doctorId", KYunHealthApplication.getInstance().getId()).build()
                .execute(new StringCallback() {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        mRPB.stopProgress();
                        mRPB.setVisibility(View.GONE);
                        mTvStart.setText("开始");
                        mTvHint.setText("点击开始，立即测量");
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // Shows the ring and hint before the request is sent.
                        super.onBefore(request, id);
                        mRPB.setVisibility(View.VISIBLE);
                        mRPB.startProgress();
                        mTvHint.setText("正在上传文件...");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.debug("Exception:" + e.getMessage());
                        ToastUtils.showToast(getApplicationContext(), "数据上传失败！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The TypeToken keeps the generic type so Gson can fill PostResultEntity
                        // inside MBaseEntity; an empty body yields null.
                        MBaseEntity<PostResultEntity> r = new Gson().fromJson(response,
                            new TypeToken<MBaseEntity<PostResultEntity>>() {
                            }.getType());
                        if (r == null) {
                            ToastUtils.showToast(getBaseContext(),
                                R.string.default_toast_server_back_error);
                        } else if ("200".equals(r.getCode())) {
                            mTvHint.setText("上传完成！");
                            PostResultEntity result = r.getDetail();
                            DeviceHomeEntity.EcgBean bean = new DeviceHomeEntity.EcgBean();
                            // The server's description and type are used when present. Otherwise
                            // the result is classed locally: equal to result[0] gives "正常"/"0",
                            // any other text gives "异常"/"1".
                            if (result != null) {
                                bean.setDescription(result.getDescription());
                                bean.setType(result.getType());
                            } else {
                                // The qualified name is needed because the local variable result
                                // hides the string-array field.
                                if (TextUtils.equals(EcgDeviceActivity.this.result[0],
                                    measureResult)) {
                                    bean.setDescription("正常");
                                    bean.setType("0");
                                } else {
                                    bean.setDescription("异常");
                                    bean.setType("1");
                                }
                            }
                            bean.setHeartRate(heartRate);
                            EventBus.getDefault().post(
                                new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_ECG,
                                    bean, true));
                        } else {
                            // A non-200 code shows the server's own description.
                            ToastUtils.showToast(getBaseContext(), r.getDescription());
                        }
                        LogUtils2.debug("response:" + response);
                    }
                });
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_please_open_network);
        }
    }

    /**
     * Created on the first start tap and reused after that.
     */
    private RxPermissions permissions;

    @OnClick({ R.id.ky_my_group_bottom_layout, R.id.tv_ecg_start,
        R.id.ky_ecg_device_introduce_info })
    @SuppressLint("CheckResult")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ky_my_group_bottom_layout:
                Intent intent = new Intent(this, EcgHistoryRecordsActivity.class);
                intent.putExtra("userId", mUserId);
                intent.putExtra("vipId", mVipId);
                startActivity(intent);
                break;
            case R.id.tv_ecg_start:
                // A running ring means connecting or uploading is in progress, so the tap is
                // ignored.
                if (mRPB.isRunning()) break;

                if (permissions == null) {
                    permissions = new RxPermissions(this);
                }

                // From Android 12 (S) the runtime Bluetooth scan and connect permissions are
                // requested along with location; older versions ask for location only.
                // RxPermissions emits a single true only when every requested permission is
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // For the brand checked by BrandUtil, an explanatory snackbar is shown before
                    // the system prompt when scan permission is not yet granted.
                    if (BrandUtil.isBrandHuawei() && !permissions.isGranted(
                        Manifest.permission.BLUETOOTH_SCAN)) {
                        SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.cl_ecg_content),
                            "蓝牙搜索和连接权限使用说明:\n" + "连接心电设备同步数据",
                            4, SnackbarHelper.POSITION_TOP)
                            .show();
                    }

                    permissions.request(Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION).subscribe(this::onBluetoothPermissionResult);
                } else {
                    if (BrandUtil.isBrandHuawei() && !permissions.isGranted(
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.cl_ecg_content),
                            "定位权限使用说明:\n" + "连接心电设备同步数据",
                            4, SnackbarHelper.POSITION_TOP)
                            .show();
                    }

                    permissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(this::onLocationPermissionResult);
                }
                break;
            case R.id.ky_ecg_device_introduce_info: //心电仪使用说明
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://cms.clinic.example/front/help/article/15");
                intent.putExtra("title", "心电仪使用说明");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A denial does nothing. A grant hides the old result, starts the ring, and either shows the
     * connected hint or starts discovery.
     */
    private void onBluetoothPermissionResult(Boolean isGranted) throws Throwable {
        if (isGranted) {
            mTvEcg.setVisibility(View.GONE);
            mRPB.setVisibility(View.VISIBLE);
            mRPB.startProgress();
            if (isConnected) {
                mTvStart.setText("已连接");
                mTvHint.setText("与设备连接成功,请开始测量");
            } else startDiscovery();
        }
    }

    /**
     * Same steps as onBluetoothPermissionResult; used for the location-only request below Android
     * 12.
     */
    private void onLocationPermissionResult(Boolean isGranted) throws Throwable {
        if (isGranted) {
            mTvEcg.setVisibility(View.GONE);
            mRPB.setVisibility(View.VISIBLE);
            mRPB.startProgress();
            if (isConnected) {
                mTvStart.setText("已连接");
                mTvHint.setText("与设备连接成功,请开始测量");
            } else startDiscovery();
        }
    }
}
