/*
 * Extends the web page screen with a share button for the doctor's QR card. The share action is
 * added to the action bar only when the application's verification value equals "2", and it is
 * added before the parent sets up the web page. Tapping it shares the intent's page url, with the
 * user's photo as the image.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.utils.SessionUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.media.UMImage;

public class MyQRCodeActivity extends WebActivity {
    private String qrUrl = "";

    @Override
    public void initWebSettings() {

        KYunHealthApplication app = KYunHealthApplication.getInstance();
        RxPermissions rxPermissions = new RxPermissions(this);
        // Any other value, including null, leaves the action bar without the share action.
        if ("2".equals(app.getVerifyed())) {
            TextView tvPlus = actionBar.findViewById(R.id.actionbar_plus);
            actionBar.setViewPlusAction(new ActionBar.BackAction() {
                @Override
                public void onAction(View v) {
                    // With no user photo, tapping the button does nothing.
                    if (app.getUserPhoto() != null) {
                        // 华为手机缺少存储权限时给出说明
                        if (BrandUtil.isBrandHuawei()) {
                            // Permissions are only checked here, never requested. On devices
                            // reporting the Huawei brand, a missing read or write storage
                            // permission shows an explanation at the top, and sharing still goes
                            // ahead.
                            if (!(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE))
                                    || !(rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {

                                SnackbarHelper.makeSnackbarAtPosition(rootView, "读写设备存储权限使用说明:\n使用分享功能",
                                        4, SnackbarHelper.POSITION_TOP).show();

                            }
                        }

                        UMImage img = new UMImage(MyQRCodeActivity.this, app.getUserPhoto());

                        // "&shared=1" is appended as is, so the "url" extra is expected to already
                        // contain a query string; for example "a?id=7" becomes "a?id=7&shared=1".
                        SessionUtils.share(MyQRCodeActivity.this, getString(R.string.app_name),
                                "明安医生二维码名片",
                                getIntent().getStringExtra("url") + "&shared=1", img, "0");
                    }
                }

                @Override
                public int getIconRes() {
                    return R.drawable.button_share_normal;
                }
            });
        }
        // The parent's web setup runs after the share action has been installed.
        super.initWebSettings();
    }

}
