/*
 * Shows the about screen: the app version with an update badge, plus entries for checking for
 * updates, sharing the app, calling the service hotline and opening two web pages. initLayout
 * inflates the layout and stores the application object, then runs initViews. initViews compares
 * the installed version code with the one the application object reports and creates the
 * permission checker. onClick uses both version codes and the checker for each tapped entry, so it
 * depends on initViews having run first. onActivityResult forwards every result to the share SDK.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.utils.AppUpdater;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.SessionUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;

/**
 *  关于页面
 * */
public class AboutActivity extends BaseActivity {
	
	/**
	 * Made visible only when the application object reports a higher version code than the
	 * installed one.
	 */
	private ImageView newsBadge;
	private TextView versionText;
	private int currentVersionCode;
	/**
	 * Version code taken from the application object in initViews and compared with
	 * currentVersionCode for the badge and the update entry.
	 */
	private int latestVersionCode;
	private KYunHealthApplication app;
	private RxPermissions permissionRequester;


	/** 服务热线提示 */
	private void showServiceDialog() {
		// Both listeners are attached after show(). Both close the dialog, and the confirm
		// listener opens the dialer first.
		final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
		dialog.setTitle("服务热线");
		dialog.setContent("0000-00000000");
		dialog.setCancelText(getString(R.string.toast_btn_cancel));
		dialog.setConfirmText(getString(R.string.about_callDialog));
		dialog.show();
		dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
			@Override public void onDialogClick(SimpleAlertDialog source) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
			@Override public void onDialogClick(SimpleAlertDialog source) {
				runOnUiThread(new Runnable() {
					public void run() {
						Uri uri = Uri.parse("tel:" + "0000 00000000");
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call, so no call permission is needed.
						Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
						AboutActivity.this.startActivity(callIntent);
						dialog.dismiss();
					}
				});
			}
		});
	}

	/** 初始化视图 */
	protected void initViews() {
		// Depends on app, which initLayout assigns before it calls this method.
		latestVersionCode = app.getVersionCode();
		newsBadge = (ImageView)findViewById(R.id.ky_health_news);

		findViewById(R.id.ky_more_about_appraise_layout).setOnClickListener(this);
		findViewById(R.id.ky_more_about_recommend).setOnClickListener(this);
		findViewById(R.id.ky_more_about_service).setOnClickListener(this);
		findViewById(R.id.ky_more_about_agreement).setOnClickListener(this);
		findViewById(R.id.ky_more_about_privacy).setOnClickListener(this);
		versionText = (TextView)findViewById(R.id.ky_health_version_number);

		currentVersionCode = AppUtils.getVersionCode(this);
		try {
			versionText.setText("v" + AppUtils.getVersionName(this));
			// An equal or newer installed build hides the badge. For example, installed 12 and
			// reported 12 hides it, while installed 12 and reported 13 shows it.
			if (currentVersionCode == latestVersionCode || currentVersionCode > latestVersionCode) {
				newsBadge.setVisibility(View.GONE);
			} else if (latestVersionCode > currentVersionCode) {
				newsBadge.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 【权限申请】创建授权管理类
		permissionRequester = new RxPermissions(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to the share SDK, after the base class has handled it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		Intent mIntent = new Intent();
		switch(view.getId()) {
			case R.id.ky_more_about_appraise_layout:
					// There are three outcomes. An equal build or a newer installed build shows
					// the up-to-date toast. An older installed build starts the update check, but
					// only when the network is available.
					if (currentVersionCode == latestVersionCode) {
						ToastUtils.showResource(this, R.string.ky_str_ver_is_latest);
					} else if (latestVersionCode > currentVersionCode) {
						// 网络连接是否良好
						if (NetworkUtils.isNetworkAvailable(this)) {
							// 华为机型缺少存储读写权限时给出使用说明
							if (BrandUtil.isBrandHuawei()) {
								// The snackbar only explains why storage is used. The update check
								// below runs whether or not the permissions are granted.
								if(!(permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) || !(permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE))){
									SnackbarHelper.make(findViewById(R.id.ll_about_content), "读写设备存储权限使用说明:\n下载安装新版本App",
											4, SnackbarHelper.POSITION_TOP).show();
								}
							}
							// 检查并下载新版本
							AppUpdater.checkUpdate(this);
						} else {
							ToastUtils.showMessage(this, "请开启网络连接！");
						}
					} else if (latestVersionCode < currentVersionCode) {
						ToastUtils.showResource(this, R.string.ky_str_ver_is_latest);
					}
					break;

			case R.id.ky_more_about_recommend:
					// 华为机型缺少存储读写权限时给出使用说明
					if (BrandUtil.isBrandHuawei()) {
						if (!(permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) || !(permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE))) {
							SnackbarHelper.make(findViewById(R.id.ll_about_content), "读写设备存储权限使用说明:\n使用分享功能",
								4, SnackbarHelper.POSITION_TOP).show();
						}
					}

					// Shares the app name, the hint text and the store link. This runs even when
					// the storage note was shown.
					SessionUtils.share(this, getString(R.string.app_name),
							getString(R.string.ky_str_tost_share_friend_hint),
							"https://a.app.qq.com/o/simple.jsp?pkgname=com.obletia.doctor", "0");
					break;

			case R.id.ky_more_about_service:
					showServiceDialog();
					break;

			case R.id.ky_more_about_agreement: // 用户协议
				// Both web entries reuse mIntent and pass a title and a url extra to WebActivity.
				mIntent.putExtra("title", getResources().getString(R.string.ky_str_about_agreement));
				mIntent.putExtra("url","https://app.example/html/protocol.html");
				mIntent.setClass(this,WebActivity.class);
				startActivity(mIntent);
				break;

			case R.id.ky_more_about_privacy: // 隐私政策
				mIntent.putExtra("title", getResources().getString(R.string.ky_str_about_privacy));
				mIntent.putExtra("url","https://app.example/html/privacyPolicy_doctor.html");
				mIntent.setClass(this,WebActivity.class);
				startActivity(mIntent);
				break;
		}
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, before the base class handles the resume.
		SessionUtils.release();  
		super.onResume();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_setting_about);
		app = (KYunHealthApplication)getApplication();
		final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.activity_title_about);
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override public int getIconRes() { return -1; }

			@Override
			public void onAction(View view) {
				actionBar.setDisplayBackAsUpEnabled(false);
				AboutActivity.this.finish();
			}
		});
		// Must stay after setContentView and the assignment of app, because it looks up views and
		// reads app.
		initViews();
	}

	@Override 
	protected void initData() { }

}
