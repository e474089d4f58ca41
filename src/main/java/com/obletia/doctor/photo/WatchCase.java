/*
 * Shows a case record web page with a share button in the action bar. initWebSettings reads the
 * page URL and name from the launching intent, installs the share action, and only then runs the
 * parent's web setup. A tap on share may first show a storage notice, then shares the URL as a
 * titled card with a fixed image.
 */
package com.obletia.doctor.photo;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.utils.SessionUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.media.UMImage;

/**
 * 观察病例
 */
public class WatchCase extends WebActivity {
	private String caseUrl;
	private String caseName;
	/**
	 * Empty strings keep both fields non-null until initWebSettings reads the intent.
	 */
	public  WatchCase(){
		caseUrl = "";
		caseName = "";
	}

	@Override
	public void initWebSettings() {
		TextView viewPlus = (TextView) actionBar.findViewById(R.id.actionbar_plus);

		// getStringExtra returns null when an extra is absent, so either field can still end up
		// null.
		caseUrl = getIntent().getStringExtra("url");
		caseName = getIntent().getStringExtra("name");

		RxPermissions rxPermissions = new RxPermissions(WatchCase.this);

		actionBar.setViewPlusAction(new ActionBar.BackAction() {
			@Override
			public int getIconRes() {
				return R.drawable.button_share_normal;
			}

			@Override
			public void onClick(View view) {
				// When BrandUtil reports that brand and either storage grant is missing, only a
				// top snackbar explanation is shown; the share below still runs and no permission
				// is requested.
				if (BrandUtil.isBrandHuawei()) {
					if (!rxPermissions.isGranted(
							Manifest.permission.READ_EXTERNAL_STORAGE) || !rxPermissions.isGranted(
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						SnackbarHelper.makeSnackbarAtPosition(rootView, "读写设备存储权限使用说明:\n使用分享功能", 4, SnackbarHelper.POSITION_TOP).show();
					}
				}

				SessionUtils.share(WatchCase.this, "病历分享", caseName + "的病历", caseUrl, new UMImage(WatchCase.this, R.drawable.pic_case), "0");
			}
		});
		// The parent setup runs last, after the share action has been installed on the action bar.
		super.initWebSettings();
	}
}
