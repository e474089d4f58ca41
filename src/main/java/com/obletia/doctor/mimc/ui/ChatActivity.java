/*
 * Runs a one-to-one chat with the peer named by the userId intent extra, sending text, voice and
 * picture messages through MimcUserManager and showing them with ChatAdapter. initData reads the
 * intent, registers this activity as the manager's ChatListener, then builds the action bar,
 * views, input menu and adapter, and starts the first history fetch. History pages and send
 * results come back on the manager's callbacks, which switch to the UI thread and edit the shared
 * messages list that the adapter displays. Swipe-to-refresh pages older history backwards using
 * the timestamp cursor each page returns, and getInstance exposes the open chat until onDestroy
 * clears it.
 */
package com.obletia.doctor.mimc.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseVoiceRecorderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.mimc.adapter.ChatAdapter;
import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.mimc.bean.HistoryMsg;
import com.obletia.doctor.mimc.bean.Msg;
import com.obletia.doctor.mimc.common.MessageDispatcher;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.mimc.utils.UnreadCountUtils;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.trtc.call.model.TUICalling;
import com.obletia.doctor.trtc.call.model.TUICallingImpl;
import com.obletia.doctor.ui.CustomerDetailActivity;
import com.obletia.doctor.utils.ChatFileManager;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import api.ApiEndpoints;

public class ChatActivity extends BaseActivity implements MimcUserManager.ChatListener
{
    private static final String TAG = "ChatActivity";

    public static final int REQUEST_12 = 12;

    private static final int OPTION_2 = 2;

    public static final int OPTION_3 = 3;

    private static final int OPTION_4 = 4;

    public static final int REQUEST_13 = 13;

    public static final int REQUEST_14 = 14;

    public static final int OPTION_5 = 5;

    public static final int OPTION_6 = 6;

    public static final int REQUEST_15 = 15;

    public static final int OPTION_7 = 7;

    public static final int REQUEST_16 = 16;

    public static final int OPTION_8 = 8;

    public static final int REQUEST_17 = 17;

    public static final int OPTION_9 = 9;

    public static final int REQUEST_20 = 20;

    public static final int OPTION_10 = 10;

    public static final int REQUEST_21 = 21;

    public static final int OPTION_11 = 11;

    public static final int REQUEST_23 = 23;

    public static final int REQUEST_24 = 24;

    public static final int REQUEST_25 = 25;

    public static final int ITEM_1 = 1;

    public static final int ITEM_2 = 2;

    public static final int ITEM_3 = 3;

    public static final int ITEM_4 = 4;

    public static final int ITEM_5 = 5;

    public static final int ITEM_6 = 6;

    public static final int ITEM_7 = 7;

    public static final int MENU_ITEM_CAMERA = 1;

    public static final int MENU_ITEM_GALLERY = 2;

    public static final int MENU_TYPE_3 = 3;

    static final int STATE_1 = 1;

    static final int STATE_2 = 2;

    static final int STATE_3 = 3;

    private static final int CODE_11 = 11;

    private static final int CODE_12 = 12;

    private static final int MENU_ITEM_AUDIO_CALL = 13;

    private static final int MENU_ITEM_VIDEO_CALL = 14;

    private static final int CODE_15 = 15;

    public static final String EASEMOB_IMG_PREFIX = "EASEMOBIMG";

    /**
     * Static handle to the open chat, set in initData and cleared in onDestroy; it is null
     * whenever no chat screen is alive, and several toasts pass it as their context.
     */
    public static ChatActivity instance;

    private KYunHealthApplication application;

    private SwipeRefreshLayout refreshLayout;

    /**
     * 顶部操作栏
     */
    @SuppressLint("HandlerLeak")
    private ActionBar actionBar;

    /**
     * 录音控件
     */
    private EaseVoiceRecorderView voiceRecorder;

    private EaseChatInputMenu inputMenu;

    private ExtendMenuClickListener extendMenuListener;

    private RxPermissions permissions;

    /**
     * Customer profile; it may come in through the userEntity extra or be filled in by
     * loadCustomerInfo, and it stays null until one of those succeeds, which the detail button
     * checks.
     */
    private CustomerEntity customer;

    public  String chatUsername;

    private PowerManager.WakeLock wakeLock;

    private ListView listView;

    private int listPosition;

    private ClipboardManager clipboard;

    private InputMethodManager inputMethodManager;

    private int chatType;



    private String userId;

    private ChatAdapter adapter;



    /**
     * Paging cursor for history: empty before the first fetch, then replaced by the timestamp each
     * non-empty page returns, so each loadMoreHistory asks for messages older than those already
     * shown.
     */
    private String timestamp;

    /**
     * True from loadMoreHistory until onConversationLoaded, so a second pull-to-refresh cannot
     * start an overlapping fetch.
     */
    private boolean loadingHistory;

    /**
     * 是否正在发送消息
     */
    private boolean sendPending;

    protected int[] menuTitles = {R.string.str_camera, R.string.str_gallery};

    protected int[] menuIcons =
        {R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector};

    protected int[] menuIds = {MENU_ITEM_CAMERA, MENU_ITEM_GALLERY};

    private String userName ="";

    private String userAvatar ="";

    /**
     * A page that returns exactly this many messages is taken to mean that more may exist.
     */
    private final int pageSize = 20;

    /**
     * Cleared when a page returns fewer than pageSize messages; pull-to-refresh then shows the
     * no-more toast instead of fetching.
     */
    private boolean hasMore = true;

    /**
     * The list the adapter displays, oldest first; it is handed to ChatAdapter by reference, so
     * every change here is followed by notifyDataSetChanged on the UI thread.
     */
    private List<ChatMsg> messages = new ArrayList<>();

    /**
     * Scratch list for one decoded history page, cleared at the start of each onConversationLoaded
     * before being prepended to messages.
     */
    private List<ChatMsg> historyMessages = new ArrayList<>();

    private boolean fromDetail = false;

    /**
     * Deletes the picture picker's cache files; exceptions are printed and swallowed so that
     * onDestroy can continue.
     */
    private void clearPictureCache() {
        try {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ChatActivity getInstance(){
        return instance;
    }

    /**
     * Fetches the customer profile by userId. type 1 is the start-up call: it only sets the title,
     * and only when no userName came with the intent, using the real name or the nickname when the
     * real name is empty. Any other type opens the detail screen once data arrives. Both callbacks
     * dismiss the loading dialog, which only the detail-button path shows.
     */
    private void loadCustomerInfo(final int type) {
        OkHttpUtils.get().url(ApiEndpoints.vipUserInfoUrl).addParams("hxUsername", userId).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.e(TAG, "获取用户信息失败!");
						e.printStackTrace();
					}

                    @SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.i(TAG, "会员:" + userId + "信息:" + response);
                        Gson gson = new Gson();
                        // Parsed with a TypeToken so that data comes back as a CustomerEntity
                        // rather than a generic map, which the cast below relies on.
                        BasicEntity entity = gson.fromJson(response,
                            new TypeToken<BasicEntity<CustomerEntity>>() {}.getType());
                        if ("success".equals(entity.getStatus())) {
                            customer = (CustomerEntity) entity.getData();
							if (type == 1){
                                if(TextUtils.isEmpty(userName)){
                                    actionBar.setTitle(TextUtils.isEmpty(customer.getRealName()) ?
                                            customer.getNickName() : customer.getRealName());
                                }
                            }else{
                                openCustomerDetail();
                            }
						} else {
                            LogUtils2.e(TAG, "获取用户信息失败!");
                        }
					}
				});
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // Does nothing when the window mode equals the hidden state; a current focus is needed
        // because its window token is what the input method closes.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initActionBar() {
        // Prepares per-user file storage keyed on userId, so userId must already be read from the
        // intent.
        ChatFileManager.getInstance().init(userId);
        actionBar = findViewById(R.id.actionbar);
		actionBar.setTitle(userName);
        application.setChatUserAvatar(userAvatar);
         actionBar.setBackAction(new ActionBar.BackAction()
		{
			@Override
			public void onAction(View view)
			{
                // The keyboard is hidden before finishing so that it does not stay open over the
                // previous screen.
                hideKeyboard();
				finish();
			}

			@Override
			public int getIconRes()
			{
				return -1;
			}
		});
        actionBar.setViewPlusAction(new ActionBar.BackAction()
        {
            @Override
            public void onAction(View view)
            {
                // When the chat was opened with the fromDetailActivity flag, the button just
                // closes it instead of opening another detail screen on top.
                if (fromDetail){
                    finish();
                }else{
                    // With no profile yet, it is fetched with type 2 so that the detail screen
                    // opens when the profile arrives; otherwise the detail screen opens at once.
                    if (customer == null){
                        LoadingDialog.show(ChatActivity.this, "正在获取用户资料...", true, false,"1");
                        loadCustomerInfo(2);
                    }else{
                        openCustomerDetail();
                    }
                }
            }

            @Override
            public int getIconRes()
            {
                return R.drawable.chat_user_detail_btn_selector;
            }
        });
	}

    /**
     * 初始化输入菜单、下拉刷新及系统服务
     */
    @SuppressLint({"InvalidWakeLockTag", "CheckResult"})
    protected void initListeners() {

        // init runs before initExtendMenu, which registers items on the same input menu.
        inputMenu.init(null);

        initExtendMenu();

        // When the brand check passes, a top snackbar explains why the recording permission is
        // wanted before the system dialog appears; on other devices the request goes out directly.
        if (BrandUtil.isBrandHuawei()){
            if (!permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.root_layout),
                        "录音权限使用说明:\n发送语音消息",
                        4, SnackbarHelper.POSITION_TOP).show();
            }
        }
        // The result only drives a toast on denial; the input menu is set up either way.
        permissions.request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.showToast(ChatActivity.getInstance(), "请开启录音权限以发送语音");
                    }
                });
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener()
        {
            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder handles press and release itself and calls back once with the
                // finished file. The length is passed on as a string duration, and an empty msgId
                // with position -1 marks a new message rather than a resend.
                return voiceRecorder.onPressToSpeakBtnTouch(userId,v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
					@Override
					public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        LogUtils2.i(TAG, "语音文件:" + voiceFilePath + "----" + voiceTimeLength);
                        MimcUserManager.getInstance().uploadAndSend(application.getId(), userId,"",
                            new File(voiceFilePath), "AUDIO_FILE", -1, null,voiceTimeLength+"");
					}
                });
            }

            @Override
            public void onSendMessage(String content) {
                // Text goes through the same uploadAndSend entry as files, with duration "0" and
                // position -1, so it is handled as a new row.
                sendPending = true;
                MimcUserManager.getInstance().uploadAndSend(application.getId(), userId, "", content,
                    "TEXT", -1, null,"0");
            }
        });

        refreshLayout.setColorSchemeResources(R.color.ky_theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The one-second delay lets the refresh spinner show before the work starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /*加载更多数据*/
                        if (listView.getFirstVisiblePosition()==0 && !loadingHistory && hasMore){
                            try {
                                // A fetch starts only when the list shows its top row, no fetch is
                                // in flight and the last page was full; otherwise the no-more
                                // toast is shown. Only chatType 1 loads history here.
                                if (chatType==1){
                                    LogUtils2.e(TAG,"加载更多"+timestamp);
                                    loadMoreHistory();
                                }
                            } catch (Exception e) {
                                // On an exception the spinner is stopped and the method returns
                                // early, skipping the final setRefreshing call.
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                        }else{
                            ToastUtils.showToast(ChatActivity.this,getResources().getString(R.string.no_more_messages));
                        }
                        // The spinner is stopped here on the normal path as well;
                        // onConversationLoaded also stops it when the fetch answers.
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opens the chat with the keyboard closed. This mode is a different constant from
        // SOFT_INPUT_STATE_HIDDEN, so the check in hideKeyboard still lets it act afterwards.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A dim wake lock is created here; onPause releases it only if it is held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "kydoctor");
    }


    /**
     * Resends a row the user tapped, but only while the manager reports ONLINE. The payload is
     * read as a string. For TEXT it is the message body. For other types, a value starting with
     * http is taken as an already uploaded file and sent again as-is, and any other value is
     * treated as a local path and uploaded again. The original msgId, row position and progress
     * view are passed so the result can be tied to the same row.
     */
    private void resendMessage(View progressView, int position, ChatMsg msg) {
        if (MimcUserManager.getInstance().getOnlineStatus()!=null
                && MimcUserManager.getInstance().getOnlineStatus()==MIMCConstant.OnlineStatus.ONLINE){
            Msg msg1 = msg.getMsg();
            String content = "";
            try {
                // Decoding uses the platform default charset; any failure leaves content empty,
                // which leads to the empty-message toast below.
                content = new String(msg1.getPayload());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(content)){
                sendPending = true;
                if (!TextUtils.equals(msg.getBizType(),"TEXT")){
                    if (!content.startsWith("http")){
                        MimcUserManager.getInstance().uploadAndSend(application.getId(), userId, msg1.getMsgId(), new File(content),
                                msg.getBizType(),position,progressView,msg1.getDuration());
                    }else{
                        MimcUserManager.getInstance().sendMessage(userId,msg,position);
                    }
                }else{
                    MimcUserManager.getInstance().uploadAndSend(application.getId(), userId, msg1.getMsgId(), content,
                            msg.getBizType(),position,progressView,msg1.getDuration());
                }
            }else{
                ToastUtils.showToast(this,"不能发送空消息!");
            }
        }else{
            ToastUtils.showToast(this,"您已掉线,请重新登录");
        }

    }

    /**
     * customer is set before each call: the detail button calls this only when it is non-null, and
     * loadCustomerInfo calls it only after a success response has assigned it.
     */
    private void openCustomerDetail() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putBoolean("fromChat", true);
        intent.putExtras(bundle);
        intent.setClass(ChatActivity.this, CustomerDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Handles the extension menu items registered in initExtendMenu. Camera and gallery first ask
     * for their permission and open the picker only if it is granted, and the pickers' results
     * come back through onActivityResult.
     */
    class ExtendMenuClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            // Kept as a local so the permission lambdas can call the private helpers below.
            ExtendMenuClickListener listener = this;
            switch (itemId) {
                case MENU_ITEM_CAMERA:

                    /*相机*/
                    if(BrandUtil.isBrandHuawei()){
                        if (!permissions.isGranted(Manifest.permission.CAMERA)) {
                            SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.root_layout),
                                    "相机权限使用说明:\n使用相机拍照并发送",
                                    4, SnackbarHelper.POSITION_TOP).show();
                        }
                    }
                    // The request runs asynchronously; the picker opens from the subscriber once
                    // the user answers.
                    permissions.request(Manifest.permission.CAMERA)
                            .subscribe(granted -> {
                                listener.openCamera(granted);
                            });
                    break;
                case MENU_ITEM_GALLERY:
                    /*相册*/
                    if(BrandUtil.isBrandHuawei()){
                        if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.root_layout),
                                    "访问手机照片、媒体内容和文件权限使用说明:选择照片并发送",
                                    4, SnackbarHelper.POSITION_TOP).show();
                        }
                    }
                    permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                listener.openGallery(granted);
                            });
                    break;
                case MENU_ITEM_AUDIO_CALL:
                    startCall(TUICalling.Type.AUDIO);
                    break;
                case MENU_ITEM_VIDEO_CALL:
                    startCall(TUICalling.Type.VIDEO);
                    break;
                default:
                    break;
            }
        }

        /**
         * Declared to throw Throwable so it can be called inside the permission subscriber lambda;
         * it does nothing when the permission is denied.
         */
        private void openCamera(Boolean granted) throws Throwable {
            if (granted) {
                PictureSelectorHelper.openCamera(ChatActivity.this);
            }
        }

        private void openGallery(Boolean granted) throws Throwable {
            if (granted) {
                // Allows up to 9 pictures and passes selectedMedia as the current selection.
                // onActivityResult clears that list after sending, so each pick starts empty.
                PictureSelectorHelper.openGallery(ChatActivity.this, 9, false, selectedMedia);
            }
        }
    }

    /**
     * Calls the single peer, wrapped in a one-element array, with the chosen call type.
     */
    private void startCall(TUICalling.Type type) {
        String [] mobile = new String[1];
        mobile[0] = userId;
        TUICallingImpl.sharedInstance(this).call(mobile,type);
    }


    /**
     * Replaces the row at position with the updated message on the UI thread. A position outside
     * the list throws, and the exception is only printed, so the list stays as it was.
     */
    @Override
    public void onMessageSent(ChatMsg msg, int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    messages.set(position, msg);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns userId, the peer's account id, after logging it.
     */
    public String getChatUsername() {
        LogUtils2.d(TAG, "getToChatUsername" + this.userId);
        return userId;
    }

    /**
     * A position other than -1 removes that row first, so an existing row is moved to the end
     * instead of being shown twice. For example, with 5 rows and position 2, row 2 is removed and
     * msg is appended at index 4, which is then scrolled into view; -1 simply appends.
     */
    @Override
    public void onMessageReceived(ChatMsg msg, int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position != -1) {
                    messages.remove(position);
                }
                messages.add(msg);
                adapter.notifyDataSetChanged();
                listView.setSelection(messages.size() - 1);
            }
        });
    }

    /**
     * Only logs the acknowledgement text.
     */
    @Override
    public void onServerAck(final MIMCServerAck ack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils2.e(TAG, "onHandleServerAck" + ack.getDesc());
            }
        });
    }

    /**
     * Shows a timeout toast; the message itself is not marked or retried here.
     */
    @Override
    public void onSendTimeout(final MIMCMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(instance, "发送超时");
            }
        });
    }

    /**
     * Left empty; single-chat history arrives through onConversationLoaded instead.
     */
    @Override
    public void onHistoryLoaded(final String data, final boolean result) {
    }

    /**
     * Starts an asynchronous fetch of messages older than timestamp for this pair of users, and
     * loadingHistory stays true until onConversationLoaded. Without a network only a toast is
     * shown, and loadingHistory is not set.
     */
    protected void loadMoreHistory() {
        LogUtils2.i(TAG,"当前时间戳:"+timestamp);
        if (NetworkUtils.isNetworkAvailable(instance)){
            loadingHistory = true;
            MimcUserManager.getInstance().fetchHistory(userId, KYunHealthApplication.getInstance().getId(), timestamp);
        }else{
            ToastUtils.showToast(instance,R.string.connect_failuer_toast);
        }
    }

    /**
     * Status changes are posted to the UI thread before the toast is shown.
     */
    @Override
    public void onStatusChange(final MIMCConstant.OnlineStatus status) {
        runOnUiThread(new Runnable() {
            public void run() {
                showOnlineStatus(status);
            }
        });
    }

    /**
     * Builds the adapter over the shared messages list and wires the row callbacks.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initAdapter() {
        adapter = new ChatAdapter(this.instance,messages, this.userId);
        listView.setAdapter(adapter);
        // Touching the list closes the keyboard and the extension menu; returning false lets the
        // list still receive the touch and scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        adapter.setListener(new ChatAdapter.ChatRowListener() {
            @Override
            public boolean onMessageLongClick(ChatMsg msg) {
                return false;
            }
            @Override
            public void onAvatarClick(String userId) {

            }
            @Override
            public void onMessageClick(View progressView, int position, ChatMsg message) {
                // Tapping a message row goes straight to resendMessage, which refuses when offline
                // or when the payload is empty.
                resendMessage(progressView,position,message);
            }
            @Override
            public void onMessageResend(int position, ChatMsg message) {
            }
            @Override
            public void onMediaAction(ChatMsg msg) {
            }
        });
    }

    /**
     * 初始化扩展菜单
     */
    protected void initExtendMenu() {
        // The video-call item is added only when the application's long-consultation flag is "1".
        // The three arrays are replaced together because the loop below indexes them in step, so
        // they need equal lengths.
        if (TextUtils.equals("1", KYunHealthApplication.getInstance().getLongConsultation())){
            menuTitles = new int[]{R.string.str_camera, R.string.str_gallery,R.string.trtccalling_video_call};
            menuIcons =
                    new int[]{R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector
                            ,R.drawable.trtccalling_ic_video_call};
            // MENU_ITEM_VIDEO_CALL routes to startCall with VIDEO in the extend-menu listener.
            menuIds = new int[]{MENU_ITEM_CAMERA, MENU_ITEM_GALLERY,MENU_ITEM_VIDEO_CALL};
        }
        for (int i = 0; i < menuTitles.length; i++) {
            inputMenu.registerExtendMenuItem(menuTitles[i], menuIcons[i], menuIds[i], extendMenuListener);
        }

    }

    /**
     * Handles one page of single-chat history. It clears loadingHistory and the spinner, then, on
     * a success status with messages, decodes each entry into a ChatMsg and prepends the page to
     * messages. A full page of 20 keeps hasMore true and any smaller page clears it, and the
     * returned timestamp becomes the cursor for the next fetch.
     */
    @Override
    public void onConversationLoaded(final String result, final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils2.i(TAG,"单聊历史记录"+result);
                loadingHistory = false;
                refreshLayout.setRefreshing(false);
                historyMessages.clear();
                try {
                    if(success){
                        Gson gson = new Gson();
                        BasicEntity entity = gson.fromJson(result,
                                new TypeToken<BasicEntity<HistoryMsg>>(){}.getType());
                        if (entity==null){
                            ToastUtils.showToast(instance,R.string.default_toast_server_back_error);
                        }else{
                            if ("success".equals(entity.getStatus())){
                                HistoryMsg data = (HistoryMsg) entity.getData();
                                if (data!=null && data.getMessages()!=null
                                        && data.getMessages().size()>0){
                                    timestamp = data.getTimestamp();
                                    if (data.getMessages().size()==pageSize){
                                        hasMore = true;
                                    }else{
                                        hasMore = false;
                                    }
                                    for (HistoryMsg.MessagesBean msgBean: data.getMessages()) {
                                        if (msgBean!=null){
                                            ChatMsg msgs = new ChatMsg();
                                            Msg msg = new Msg();
                                            Msg msgJson = null;
                                            try {
                                                // Each payload is Base64 text whose decoded bytes
                                                // are normally JSON for a Msg, whose own payload is
                                                // the message body; if that parse fails, the decoded
                                                // bytes themselves become the body.
                                                String payload = new String(Base64.decode(msgBean.getPayload(), Base64.DEFAULT));
                                                LogUtils2.e(TAG, "payload=" + payload);
                                                msgJson = JSON.parseObject(payload, Msg.class);
                                            } catch (Exception e) {
                                                msgJson = new Msg();
                                                msgJson.setPayload(Base64.decode(msgBean.getPayload(), Base64.DEFAULT));
                                            }
                                            // The server sequence is used as the msgId of both the
                                            // Msg and the ChatMsg.
                                            msg.setMsgId(msgBean.getSequence());
                                            msg.setPayload(msgJson.getPayload());
                                            // ts must be numeric; otherwise parseLong throws, the
                                            // outer catch prints the exception, and nothing from
                                            // that page is added.
                                            msg.setTimestamp(Long.parseLong(msgBean.getTs()));
                                            msg.setStatus(msgBean.getStatus());
                                            msg.setDuration(msgBean.getDuration());
                                            msgs.setBizType(msgBean.getBizType());
                                            msgs.setFromAccount(msgBean.getFromAccount());
                                            msgs.setSingle(true);
                                            msgs.setMsg(msg);
                                            msgs.setMsgId(msgBean.getSequence());
                                            msgs.setIsAck(msgBean.getIsAck());
                                            historyMessages.add(msgs);
                                        }
                                    }
                                    // The page goes in at index 0 because pages are fetched
                                    // backwards in time.
                                    messages.addAll(0,historyMessages);
                                    adapter.notifyDataSetChanged();
                                    // After a later page there are more than 20 rows, and the list
                                    // is positioned at the last row of the new page. For example,
                                    // with 20 rows shown and 20 loaded, index 19 is selected, just
                                    // above the previous top. After the first page the list
                                    // scrolls to the bottom.
                                    if (messages.size() > pageSize) {
                                        listView.setSelection(historyMessages.size() - 1);
                                    } else {
                                        listView.setSelection(messages.size() - 1);
                                    }
                                } else {
                                    LogUtils2.log("没有更多聊天记录");
                                }
                            }else{
                                ToastUtils.showToast(instance,entity.getErrorMsg());
                            }
                        }
                    }else{
                        ToastUtils.showToast(instance,result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * OPTION_3 returns before any handling, and only RESULT_OK is processed further. Camera and
     * gallery results upload each chosen picture as a new PIC_FILE message, using the compressed
     * file when the picker made one and otherwise resolving the media Uri to a path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==OPTION_3){
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 14:
                case 10:
                    break;
                case OPTION_11:
                    if (!TextUtils.isEmpty(clipboard.getText())) {
                        String copyMsg = clipboard.getText().toString();
                        if (copyMsg.startsWith(EASEMOB_IMG_PREFIX)) {
                        }
                    }

                case CODE_15:
                    break;
                case PictureConfig.REQUEST_CAMERA:
                case PictureConfig.CHOOSE_REQUEST:
                    /*选择图片*/
                    selectedMedia = PictureSelector.obtainSelectorList(data);
                    for (LocalMedia media : selectedMedia) {
                        String compressPath;
                        if (media.isCompressed()) {
                            compressPath = media.getCompressPath();
                        } else {
                            // getPath holds a Uri string here, which FileUtil turns into a file
                            // path for the upload.
                            compressPath = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                        }
                        LogUtils2.e(TAG, "图片路径:" + compressPath);
                        MimcUserManager.getInstance().uploadAndSend(application.getId(), userId, "", new File(compressPath),
                                "PIC_FILE", -1,null,"0");
                    }
                    sendPending = true;

                    // Cleared because the same list is passed to the gallery as its preselection.
                    selectedMedia.clear();
                    break;

                default:
                    break;
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    protected void onDestroy() {
        // The static handle and the manager's listener are cleared before teardown, so callbacks
        // from the manager no longer reach this activity.
        instance = null;
        MimcUserManager.getInstance().setChatListener(null);
        // Posts a ConversationEvent on the default EventBus as the screen closes.
        EventBus.getDefault().post(new ConversationEvent("1","",true));
        clearPictureCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing only when held avoids the runtime exception WakeLock.release throws for a lock
        // that is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (voiceRecorder != null) {
            try {
                // Any recording in progress is dropped when the screen leaves the foreground;
                // failures are ignored.
                voiceRecorder.discardRecording();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground resumes the dispatcher and updates the unread count for
        // this peer.
        MessageDispatcher.getInstance().resume();
        UnreadCountUtils.updateUnreadNum(userId,true,false);
    }


    /**
     * Any status other than ONLINE is reported as a dropped connection, with a prompt to log in
     * again.
     */
    public void showOnlineStatus(MIMCConstant.OnlineStatus status) {
        if(status == MIMCConstant.OnlineStatus.ONLINE){
            ToastUtils.showToast(this,"聊天服务器登录成功");
        }else{
            ToastUtils.showToast(this,"您已掉线,请重新登录");
        }
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * Picker selection shared by openGallery, which uses it as the preselection, and
     * onActivityResult, which reads it and then clears it.
     */
    private List<LocalMedia> selectedMedia =new ArrayList<>();

	@Override
	protected void initData() {
        // Setup order matters here. The layout is inflated before findViewById, instance is set
        // before any toast uses it, intent values are read before initActionBar, and permissions
        // exists before initScreenViews, whose listeners use it.
        setContentView(R.layout.activity_chat);
		instance = this;
        application = KYunHealthApplication.getInstance();
        // The first history fetch is sent with an empty cursor.
        timestamp  = "";
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        userAvatar = getIntent().getStringExtra("userAvatar");
        fromDetail = getIntent().getBooleanExtra("fromDetailActivity",false);
        customer = (CustomerEntity) getIntent().getSerializableExtra("userEntity");
        // Defaults to 1, the only type that loads history.
        chatType = getIntent().getIntExtra("chatType",1);
        MimcUserManager.getInstance().setChatListener(this);
        permissions = new RxPermissions(this);
        // The action bar must be set up before initScreenViews, because the title and the per-user file
        // setup come from the intent values read above.
        initActionBar();
        initScreenViews();

        // The profile is always fetched with type 1, even when userEntity supplied one, and
        // customer is replaced on success.
        loadCustomerInfo(1);
	}

	/**
	 * Views are looked up first, and extendMenuListener is created before initListeners because
	 * initExtendMenu registers it. The adapter is built next so the first page has a list to fill.
	 */
	private void initScreenViews() {
        refreshLayout = findViewById(R.id.chat_swipe_layout);
        listView = findViewById(R.id.list);
        voiceRecorder =findViewById(R.id.voice_recorder);
        inputMenu = findViewById(R.id.input_menu);
        extendMenuListener = new ExtendMenuClickListener();
        initListeners();
        initAdapter();
        if (chatType ==1){
            // The spinner is turned on here because this first fetch is not started by a swipe;
            // onConversationLoaded turns it off.
            refreshLayout.setRefreshing(true);
            loadMoreHistory();
        }
        LogUtils2.log("loadData" + userId);
	}
}
