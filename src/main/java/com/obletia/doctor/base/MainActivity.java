/*
 * Hosts the doctor's main screen: three tab fragments share one container and are shown or hidden
 * by tab clicks, while creation also binds the push registration id to the server, runs the
 * privacy prompt or the audit and update checks, fetches the current trip order and checks
 * notification permission. When an order is in progress, either from that fetch or from an
 * EventBus event tagged "7", the screen requests location permissions and starts foreground
 * location updates every 30 seconds. Each fix is stored as a JSON object in a comma-joined string
 * in shared preferences, and a one-thread scheduler uploads that string as a JSON array every 5
 * minutes. An event tagged "8" stops the updates and sends what is left. The order id and status,
 * the isLocating and uploading flags, locationBuffer and the static
 * AppConstants.AppState.locationStarted flag tie these paths together.
 */
package com.obletia.doctor.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CurrentOrderEntity;
import com.obletia.doctor.entity.LocationEntity;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.fragment.MainFragment;
import com.obletia.doctor.fragment.MySelfFragment;
import com.obletia.doctor.fragment.UsersFragment;
import com.obletia.doctor.mimc.bean.EaseNotification;
import com.obletia.doctor.mimc.utils.UnreadCountUtils;
import com.obletia.doctor.trtc.offlinepush.HandleOfflinePushCallBack;
import com.obletia.doctor.ui.BindPhoneNumActivity;
import com.obletia.doctor.ui.WriteDetailInfoActivity;
import com.obletia.doctor.utils.AppUpdater;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.OfflinePushHandler;
import com.obletia.doctor.utils.SpUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.NotificationDialog;
import com.obletia.doctor.widget.dialog.PrivacyDialog;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends com.easemob.chatuidemo.ui.BaseActivity implements TencentLocationListener{
	protected static final String TAG = "MainActivity";

    /**
     * Set by the constructor, so getAppContext returns the most recently constructed MainActivity,
     * or null before any exists.
     */
    private static MainActivity instance;
    // 账号在别处登录
    public boolean isConflict = false;
    //审核失败弹窗是否已显示过
    private boolean failDialogShown = false;
    //是否有进行中的订单需要定位
    private boolean isLocating = false;

    /**
     * The same index selects a button here, a fragment in fragments and a tag in FRAGMENT_TAGS: 0
     * main, 1 users, 2 setting.
     */
    private Button[] tabButtons;
    private Fragment[] fragments;
    /** Tags of fragments[0..2], so a recreated screen finds the fragments it had added. */
    private static final String[] FRAGMENT_TAGS = { "main", "users", "setting" };

    private MainFragment mainFragment;
    private UsersFragment usersFragment;
    private MySelfFragment settingFragment;

    /**
     * Both tab indexes start at 0, matching the button selected in initTabs and the fragment shown
     * in onCreate.
     */
    private int selectedTab;
    private int currentTab;

    private KYunHealthApplication app;

    private AlertDialog.Builder dialogBuilder;

    //腾讯封装的地理位置
    private TencentLocationManager locationManager;

    private Gson gson = new Gson();
    /**
     * Set by fetchCurrentOrder or by an order-start event; reservationId is sent with each upload
     * and status is written into every cached fix.
     */
    private String reservationId,status;
    //定时任务,默认5分钟上传一次
    private ScheduledExecutorService scheduler;
    //后台定位通知相关的变量
    private int notificationId = 2323;
    /**
     * Keeps the notification channel from being created more than once per activity instance.
     */
    private boolean channelCreated;
    private NotificationManager notificationManager;
    /**
     * Visible channel name only; the channel id used is the package name.
     */
    private String channelName = "location_channel";

	public MainActivity() {
        instance = this;
	}
	private NotificationDialog permissionDialog = null;
    /**
     * True from the moment an upload request is sent until its response or error arrives. While it
     * is set, new fixes go into locationBuffer instead of the preference cache. A successful
     * upload deletes the cache key, so a fix written there mid-upload would be lost with it.
     */
    private boolean uploading = false;
    /**
     * Created afresh only when location updates register successfully; holds comma-joined fix JSON
     * gathered while an upload is in flight, merged into the cache by the next fix that arrives
     * when no upload is running.
     */
    private StringBuilder locationBuffer;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取医生id,如果为空则当前的数据异常,关闭当前页面,重新去登录
		String id =KYunHealthApplication.getInstance().getId();
		if(TextUtils.isEmpty(id)) finish();
		DemoHelper.getInstance().getNewKyNotifications();
		setContentView(R.layout.activity_main);
		// Registered here and unregistered in onDestroy, so onStartEvent receives order start and
		// end events on the main thread for this activity's whole life.
		EventBus.getDefault().register(this);

		app = KYunHealthApplication.getInstance();
//        获取控件
		initTabs();
		//极光推送
		LogUtils2.e("JPushRegistrationID:" + JPushInterface.getRegistrationID(this));
		// sendRegistrationId skips an empty id, so nothing is bound here if the push SDK has no
		// registration id yet.
		sendRegistrationId(JPushInterface.getRegistrationID(this));
        // 注意此处使用getSupportFragmentManager
		mainFragment = new MainFragment();
		usersFragment = new UsersFragment();
		settingFragment = new MySelfFragment();
		if (savedInstanceState != null) {
			// A recreated screen gets its fragments back from the fragment manager; they are reused
			// instead of adding second copies over them.
			Fragment m = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[0]);
			Fragment u = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[1]);
			Fragment s = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[2]);
			// instanceof is false for a tag that was not found (null), which keeps the fresh
			// instance for that slot.
			if (m instanceof MainFragment) mainFragment = (MainFragment) m;
			if (u instanceof UsersFragment) usersFragment = (UsersFragment) u;
			if (s instanceof MySelfFragment) settingFragment = (MySelfFragment) s;
		}
		fragments = new Fragment[] { mainFragment, usersFragment,settingFragment };

		// 添加显示第一个fragment
		FragmentTransaction firstTrx = getSupportFragmentManager().beginTransaction();
		// The setting fragment is not added here; onTabClicked adds it the first time tab 2 is
		// chosen.
		if (!mainFragment.isAdded()) firstTrx.add(R.id.fragment_container, mainFragment, FRAGMENT_TAGS[0]);
		if (!usersFragment.isAdded()) firstTrx.add(R.id.fragment_container, usersFragment, FRAGMENT_TAGS[1]);
		if (settingFragment.isAdded()) firstTrx.hide(settingFragment);
		// The main tab is shown whatever tab was visible before recreation, matching currentTab,
		// which restarts at 0 in a new instance.
		firstTrx.hide(usersFragment).show(mainFragment).commit();
		// The privacy dialog is skipped only when the reminded flag is true and the stored last
		// version code is at least the installed one; otherwise the audit check waits for
		// agreement. Any exception while reading these runs the audit check directly, without the
		// dialog.
		try {
			//判断是否获取用户隐私相关信息,如果没有,则弹窗一次,
			if((Boolean)SpUtils.get(app,"IS_REMINDED_PRIVACY",false)&&app.getLastVersionCode() >= AppUtils.getVersionCode(this)){
				checkAuditStatus();
			}else {
				/**
				 * 提示用户隐私
				 */
				PrivacyDialog dialog = new PrivacyDialog(MainActivity.this,new PrivacyDialog.PrivacyDialogListener(){
					@Override
					public void onPrivacyAgreed() {
						checkAuditStatus();
					}
				});
				dialog.show();
			}
		}catch (Exception e){
			e.printStackTrace();
			checkAuditStatus();

		}

		//获取当前出行订单
		fetchCurrentOrder();
		//检查通知权限
		checkPushNotificationPermission();

	}

	//判断是否开启通知权限
    private void checkPushNotificationPermission() {
			//判断品牌是否是华为,以及是否弹过框
            if (BrandUtil.isBrandHuawei()) {
                // On Huawei-brand devices the dialog in request mode is shown while the
                // "IS_ALLOW_NOTIFICATION" preference is not true; other brands ask the push SDK
                // directly.
                if (!(Boolean) SpUtils.get(getApplicationContext(), "IS_ALLOW_NOTIFICATION", false)){
                    showNotificationDialog(1);
                }
            }else{
                JPushInterface.requestPermission(this);
            }
        // Runs on every brand: any result other than 1 shows the dialog in settings mode, so on
        // Huawei both modes can be requested in one call.
        int authorControl =  JPushInterface.isNotificationEnabled(getApplicationContext());
        LogUtils2.d(TAG,"开启推送权限:"+authorControl);
        if(authorControl != 1){
            showNotificationDialog(2);
        }
    }

    //请求当前订单,如果有方案进行中,则开启定位
    private void fetchCurrentOrder(){
        // The doctor id is appended to the path; a failure is only logged and the order is not
        // fetched again from here.
        OkHttpUtils.post().url(AppConstants.ApiUrls.itemReservationStartOffPath+ app.getId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                LogUtils2.i("当前出行订单失败");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.d("当前出行订单:",response);
                BasicEntity<CurrentOrderEntity> mCurrentOrderEntity = gson.fromJson(response,new TypeToken<BasicEntity<CurrentOrderEntity>>(){}.getType());
                if(mCurrentOrderEntity!=null && "success".equals(mCurrentOrderEntity.getStatus())){
                        CurrentOrderEntity entity = mCurrentOrderEntity.getData();
                        // Tracking starts only for a non-empty reservation id; a "success"
                        // response without one leaves isLocating false.
                        if(entity!=null && !TextUtils.isEmpty(entity.getReservationId())){
                            reservationId = entity.getReservationId();
                            status = entity.getStatus();
                            isLocating = true;
                            // Status "3" drops previously cached fixes before new ones are
                            // collected.
                            if(TextUtils.equals("3",status)){
                                SpUtils.remove(getApplicationContext(),AppConstants.AppState.locationCacheKey);
                            }
                            // The static flag is true only after updates registered successfully,
                            // so a running session is not registered a second time.
                            if (!AppConstants.AppState.locationStarted){
                                requestLocationPermissions();
                            }
                        }
                }
            }
        });
    }

	/**
	 * 检查审核状态,审核失败时提示重新提交,
	 * 之后判定app是否需要升级
	 */
	private void checkAuditStatus(){
		SharedPreferences preferences = getSharedPreferences("kyunHealthDoctor",MODE_PRIVATE);
		// The "isFailShow" flag persists in the "kyunHealthDoctor" preferences, so the failure
		// dialog appears at most once while those preferences are kept.
		failDialogShown = preferences.getBoolean("isFailShow",false);
		app.getBindPhoneNum();
		String verifyed = app.getVerifyed();
		// An empty verification value returns before the update check as well.
		if(TextUtils.isEmpty(verifyed)) return;
		final SimpleAlertDialog dialog = new SimpleAlertDialog(MainActivity.this);
		// Value 3 is the case treated as failed review, per the dialog text.
		if(Integer.parseInt(verifyed)==3){
			if(!failDialogShown){
				//审核未通过,提示重新提交
				dialog.setTitle("审核失败");
				dialog.setContent("对不起，您的资料出现问题，审核失败，请您重新提交！");
				dialog.setCancelText("暂不提交");
				dialog.setConfirmText("重新提交");
				dialog.show();
				dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
					@Override
					public void onDialogClick(SimpleAlertDialog clickedDialog) {
						dialog.dismiss();

					}
				});
				dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
					@Override
					public void onDialogClick(SimpleAlertDialog clickedDialog) {
						dialog.dismiss();
						startActivity(new Intent(MainActivity.this,WriteDetailInfoActivity.class));//跳转到设置完善信息页面
					}
				});

			}
			// Written whenever the value is 3, whether or not the dialog was shown this time.
			preferences.edit().putBoolean("isFailShow",true).apply();
		}
		//检查更新
		int lastVersionCode = app.getVersionCode();
		int currVersionCode = AppUtils.getVersionCode(MainActivity.this);

		// Example: a stored version code of 12 against an installed 11, with a network available,
		// shows the update dialog; 11 against 11 does not.
		if(lastVersionCode>currVersionCode && NetworkUtils.isNetworkAvailable(MainActivity.this)){
			//更新APK提示
			AppUpdater.showUpdateDialog(MainActivity.this);
		}
	}


	//请求地理位置权限,并初始化
	private void requestLocationPermissions() {
		LogUtils2.i("初始化定位");
		List<String> permissionArray = new ArrayList<>();
		// Only permissions not yet granted are collected, so an empty list means location can
		// start immediately.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionArray.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		// Background location is added only when the device runs API level 29 exactly.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionArray.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		}

		if (permissionArray.size() > 0) {
			RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
			rxPermissions.setLogging(true);
			// requestEachCombined emits one combined result whose granted flag is true only if
			// every requested permission was granted.
			rxPermissions
					.requestEachCombined(permissionArray.toArray(new String[permissionArray.size()])).subscribe(permission -> onPermissionResult(permission));

		} else {
			//初始化定位
			locationManager = TencentLocationManager.getInstance(getApplicationContext());
			startLocationUpdates();
		}
	}

	/**
	 * Each button index matches the fragment and tag index used by onTabClicked.
	 */
	private void initTabs() {
		tabButtons = new Button[3];
		tabButtons[0] = (Button) findViewById(R.id.btn_conversation);
		tabButtons[1] = (Button) findViewById(R.id.btn_member_manage_list);
		tabButtons[2] = (Button) findViewById(R.id.btn_my_setting);
		//设置默认选中
		tabButtons[0].setSelected(true);
	}
	//申请权限回调
	private void onPermissionResult(Permission permission) throws Throwable {
		if (permission.granted) {
			LogUtils2.i("同意权限");
			//初始化定位
			locationManager = TencentLocationManager.getInstance(getApplicationContext());
			startLocationUpdates();
		} else {
			LogUtils2.i("不同意权限");
			ToastUtils.show(getApplicationContext(),"请开启权限后使用定位功能");
		}
	}

	//显示通知弹窗
    private void showNotificationDialog(int option) {
        // The dialog and its listener are built on the first call only, so the confirm action
        // keeps the option of that first call; later calls change just the button text before
        // showing.
        if(permissionDialog == null) {
            permissionDialog = new NotificationDialog(MainActivity.this,new NotificationDialog.NotificationDialogListener(){
                @Override
                public void onConfirm() {
                    if(option==1)JPushInterface.requestPermission(MainActivity.this);
                    else JPushInterface.goToAppNotificationSettings(MainActivity.this);
                }
            });
        }
        permissionDialog.setButtonText(option==1?"允许":"去设置").show();
    }

    //上传缓存的位置信息
    private void uploadLocations(){
        // The cache holds fix objects joined by commas without brackets; wrapping yields a JSON
        // array, e.g. "{...},{...}" becomes "[{...},{...}]".
        String locations = (String) SpUtils.get(getApplicationContext(), AppConstants.AppState.locationCacheKey, "");
        // Nothing is sent, and uploading stays false, when the cache is empty.
        if(TextUtils.isEmpty(locations))return;
        locations = "["+locations+"]";
        LogUtils2.i("上传的地址数组参数:"+locations);
        uploading = true;
        OkHttpUtils.post().url(AppConstants.ApiUrls.itemReservationLocationUrl)
                .addParams("reservationId",reservationId)
                .addParams("location",locations)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        uploading = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        uploading = false;
                        LoadingDialog.dismiss();
                        LogUtils2.d("上传位置信息结果:",response);
                        BasicEntity entity = gson.fromJson(response,new TypeToken<BasicEntity>(){}.getType());
                        if(entity!=null){
                            // The cache is removed only on a "success" status; on an error status
                            // or a network error it stays and is resent with newer fixes on the
                            // next run.
                            if("success".equals(entity.getStatus())){
                                SpUtils.remove(getApplicationContext(), AppConstants.AppState.locationCacheKey);
                            }else {
                                ToastUtils.show(getBaseContext(), entity.getErrorMsg());
                            }
                        }
                    }
                });
    }
    //请求服务器绑定
    private void sendRegistrationId(String id) {
        // Binding is skipped when either the registration id or the doctor id is empty; the
        // server's response is ignored.
        if(!TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(app.getId())) return;
            OkHttpUtils.post().url(AppConstants.ApiUrls.doctorPushBindUrl)
                    .addParams("doctorId", app.getId())
                    .addParams("registrationId", id)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            LogUtils2.e("sendRegistrantion error!");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                        }
                    });
        }
    }

	//开启定位
	private void startLocationUpdates(){
		LogUtils2.i("开始定位");
		// Fixes are requested every 30000 ms with GPS allowed, at request level 3.
		TencentLocationRequest request = TencentLocationRequest.create().setAllowGPS(true).setInterval(30000).setRequestLevel(3);
        //开启前台定位并显示通知
        locationManager.enableForegroundLocation(notificationId, buildForegroundNotification());
		int result = locationManager.requestLocationUpdates(request,this);
        LogUtils2.i("注册位置监听器结果:" + result);
		// 0 means the listener was registered; any other result leaves locationStarted false, so
		// the next order fetch or start event tries again.
		if (result == 0) {
			AppConstants.AppState.locationStarted = true;
            locationBuffer = new StringBuilder();
		} else {
			AppConstants.AppState.locationStarted = false;
        }
    }

    //获取notification
    private Notification buildForegroundNotification(){
        Notification.Builder builder = null;
        // From API 26 a channel is required; it is created once per instance with the package name
        // as id.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            //8.0及以上版本
            if(notificationManager == null){
                notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            if(!channelCreated){
                NotificationChannel notificationChannel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                channelCreated = true;
            }
            builder = new Notification.Builder(getApplicationContext(),channelId);
        }else{
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.jpush_notification_icon)
                .setContentTitle("开云健管版")
                .setContentText("正在后台定位")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.jpush_notification_icon))
                .setWhen(System.currentTimeMillis());
        // The notification uses the push icon for both its small and large icon and its time is
        // set to now.
        return builder.build();
    }

    private void scheduleLocationUpload(){
        LogUtils2.d(TAG, "schedule just start! time =" + DateUtil.getNowDateTime());

        // The first upload runs at once, then 5 minutes after each run returns; uploadLocations
        // returns right after queuing its request, so runs are about 5 minutes apart.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                uploadLocations();//上传位置
                LogUtils2.d(TAG, "runnable just do it! time =" + DateUtil.getNowDateTime());
            }
        }, 0, 5, TimeUnit.MINUTES);
    }
	/**
	 * Returns the activity instance itself as a Context, or null if none was constructed yet.
	 */
	public static Context getAppContext() {
		return instance;
	}

	/**
	 * A view id outside the three buttons leaves selectedTab as it was, so nothing switches.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_conversation:
			selectedTab = 0;
			break;
		case R.id.btn_member_manage_list:
			selectedTab = 1;
			break;
		case R.id.btn_my_setting:
			selectedTab = 2;
			break;
		}
		// The current fragment is hidden and the chosen one is added under its tag only on first
		// use, then shown, all in one transaction.
		if (currentTab != selectedTab) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTab]);
			if (!fragments[selectedTab].isAdded()) {
				trx.add(R.id.fragment_container, fragments[selectedTab], FRAGMENT_TAGS[selectedTab]);
			}
			trx.show(fragments[selectedTab]).commit();
		}
		// Button selection is updated even when the same tab is clicked again.
		tabButtons[currentTab].setSelected(false);
		// 把当前tab设为选中状态
		tabButtons[selectedTab].setSelected(true);
		currentTab = selectedTab;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so handleOfflinePush in the next onResume reads the latest push
		// extras.
		setIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is written under the key "isConflict" before the base class saves its state.
		outState.putBoolean("isConflict", isConflict);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
	    // Stopping updates and clearing the static flag lets a later instance start tracking
	    // again; any exception here is logged so super.onDestroy still runs.
	    try {
            MobclickAgent.onKillProcess(getApplicationContext());
            //停止服务
            if(locationManager!=null) {
                locationManager.disableForegroundLocation(true);
                locationManager.removeUpdates(this);
                AppConstants.AppState.locationStarted = false;
            }
            EventBus.getDefault().unregister(this);
            if (dialogBuilder != null) {
                dialogBuilder.create().dismiss();
                dialogBuilder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
	}

	/**
	 * 获取MIMC未读消息数
	 */
	public int getMimcUnreadCount() {
		int totalCount = 0;
		for (String count : UnreadCountUtils.getUnreadMap().values()) {
			// Counts are stored as strings and empty ones count as 0; e.g. values "2", "" and "5"
			// give 7.
			totalCount += TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
		}
		return totalCount;
	}
	
	/**
	 * 获取未读消息数
	 */
	public int getTotalUnreadCount() {
        // Sum of the two sources computed by getEaseUnreadCount and getMimcUnreadCount.
        int ease = getEaseUnreadCount();
        int mimc = getMimcUnreadCount();
		return ease + mimc;
	}

	/**
	 * 获取EASE未读消息数
	 */
	public int getEaseUnreadCount(){
        int ease = 0;
        EaseNotification easeNoti = DemoHelper.getInstance().getTempEaseNoti();
        int imCount = EMChatManager.getInstance().getUnreadMsgsCount();
		// Without a held notification only the chat manager's unread count is returned; e.g. 4
		// unread messages and a notification with 2 unread give 6.
		if ( easeNoti!= null) {
			ease = imCount + easeNoti.getNotReadCount();
		}else{
            ease = imCount;
        }
		return ease;
	}

    //打印日志
    public void logUnreadCount(){
        int ease = getEaseUnreadCount();
        int mimc = getMimcUnreadCount();
        LogUtils2.i("未读消息===="+(ease+mimc));
    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// The unread total is logged only when the account has not been signed in elsewhere.
		if (!isConflict) {
			//获取未读消息条数
			logUnreadCount();
		}
		// Offline push extras are handled only after the call login is done.
		if (TUILogin.isUserLogined()) {
			handleOfflinePush();
		}
	}

	  /**
     * handle离线推送
     */
    private void handleOfflinePush() {
        Intent intent = getIntent();
        if(intent == null) {
            LogUtils2.d(TAG, "handleOfflinePush intent is null");
            return;
        }
        if(intent.getExtras() == null) {
            LogUtils2.d(TAG, "handleOfflinePush bundle is null");
            return;
        }

        // On success the intent is cleared, so the next onResume returns at the null check instead
        // of handling the same push twice.
        OfflinePushHandler.handle(intent, new HandleOfflinePushCallBack() {
            @Override
            public void onHandleOfflinePush(boolean isSuccess) {
                if(isSuccess) {
                    setIntent(null);
                } else {
                    ToastUtils.show(getApplicationContext(), "请您重新登录才能使用音视频功能");
                }
            }
        });
    }
	/**
	 * Status changes are ignored; only fixes are used.
	 */
	@Override
	public void onStatusUpdate(String provider, int status, String msg) {
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		LogUtils2.i("onLocationChanged:" + error + "\nLocation:" + gson.toJson(location) + "\ns:" + reason);
		// Failed fixes are ignored. Successful ones always update the shared latitude and
		// longitude, but are cached for upload only while an order is in progress.
		if(error==0){
			AppConstants.AppState.latitude = location.getLatitude();//纬度
			AppConstants.AppState.longitude = location.getLongitude();//经度
            //判断是否有方案进行中,如果有,缓存位置信息
            if(isLocating) {
                LocationEntity entity = new LocationEntity(location.getLongitude(),location.getLatitude(),status);
                String locationStr = gson.toJson(entity);
                // While an upload is in flight the fix is only buffered, with a comma before it if
                // the buffer already has content.
                if(uploading){
                    //正在上传位置信息
                    LogUtils2.i("正在上传位置信息");
                    if(!TextUtils.isEmpty(locationBuffer.toString())){
                        locationBuffer.append(",");
                    }
                    locationBuffer.append(locationStr);
                }else {
                    // Otherwise the cache, the buffer and the new fix are joined with commas and
                    // written back, then the buffer is emptied; e.g. cache "A", buffer "B,C" and
                    // fix "D" give "A,B,C,D".
                    String uploadStr = (String) SpUtils.get(getApplicationContext(), AppConstants.AppState.locationCacheKey, "");//获取位置上传没成功的地址信息备用
                    StringBuilder builder = new StringBuilder();
                    if(!TextUtils.isEmpty(uploadStr)){
                        builder.append(uploadStr).append(",");
                    }
                    if(!TextUtils.isEmpty(locationBuffer.toString())){
                        builder.append(locationBuffer.toString()).append(",");
                    }
                    builder.append(locationStr);
                    LogUtils2.i("全部地址信息:"+builder.toString());
                    SpUtils.put(getApplicationContext(),AppConstants.AppState.locationCacheKey,builder.toString());
                    locationBuffer.delete(0,locationBuffer.length());//清除掉缓存内容
                }
                // The scheduler is created on the first cached fix and created again after an
                // order end has shut it down.
                if(scheduler==null) {
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduleLocationUpload();
                }else if(scheduler.isShutdown()){
                    //已停止的线程池不能再提交任务,需重新创建
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduleLocationUpload();
                }
			}
		}
	}

    //处理定位任务
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
	public void onStartEvent(NotificationEvent event){
        // Tag "7" follows the same path as a successful fetchCurrentOrder, with the order taken
        // from the event data; tags other than "7" and "8" are ignored.
        if(TextUtils.equals("7",event.getTag())) {
            //订单开始
            CurrentOrderEntity entity = (CurrentOrderEntity) event.getData();
            reservationId = entity.getReservationId();
            status = entity.getStatus();
            isLocating = true;
            if(TextUtils.equals("3",status)){
                SpUtils.remove(getApplicationContext(), AppConstants.AppState.locationCacheKey);
            }
            if (!AppConstants.AppState.locationStarted) {
                requestLocationPermissions();
            }
        }else if(TextUtils.equals("8",event.getTag())){
            //订单结束
            AppConstants.AppState.locationStarted = false;
            isLocating = false;
            //停止定时任务
            try {
                scheduler.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadLocations();
            if (locationManager != null) {
                locationManager.disableForegroundLocation(true);
                locationManager.removeUpdates(this);
            }

        }
    }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
    /**
     * Asks the user to bind a phone number and opens the bind screen on confirm; cancel just
     * closes the dialog.
     */
    public void showBindPhoneDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(MainActivity.this);
        dialog.setTitle("温馨提示");
        dialog.setContent("您需要绑定手机号，是否立即绑定？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.show();
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this,BindPhoneNumActivity.class));//绑定手机号
            }
        });
    }

    @Override
	protected void onStop() {
		// The helper's activity stack is popped on every stop, before the base class handles it.
		DemoHelper.getInstance().popActivity(this);
		super.onStop();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing, so this activity,
            // its location updates and its upload scheduler keep running.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
