/*
 * Shows the user's professional qualification certificate and, unless getVerifyed() is "2", lets
 * the user replace it with a photo from the camera or the gallery. The image comes from the
 * "showCert" path extra when present, otherwise from the certificate URL held by the application.
 * The action bar's edit action opens a popup whose buttons reach onClick, which asks for the
 * matching permission and starts the picker. onActivityResult keeps the first picked file, and
 * finish returns its path as "showCertPath" when a pick happened; the picker cache is cleared on
 * destroy.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.PhotoSelectPopup;
import com.obletia.doctor.widget.SnackbarHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowCert extends BaseActivity {
    private ImageView certImage;

    /**
     * Set from the extra path or from a picked image; when the image came from the URL it stays
     * null until a pick succeeds, and finish reads it only after a pick.
     */
    private File certFile;
    private PhotoSelectPopup pickPopup;
    private RxPermissions permissions;
    /**
     * Set only by a successful pick; it decides whether finish sends a result back.
     */
    private boolean certChanged = false;
    private KYunHealthApplication app;
    private int selectRequestCode;
    /**
     * 图片选择器的返回值
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Deletes the picture selector's cache directories; any exception is only printed, so
     * onDestroy still goes on.
     */
    private void clearPictureCache() {
        try {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_show_cert);


        app = KYunHealthApplication.getInstance();
        permissions = new RxPermissions(this);
        initActionBar();
        certImage = findViewById(R.id.iv);
        String showCertPath = getIntent().getStringExtra("showCert");
        if (!TextUtils.isEmpty(showCertPath)) {
            certFile = new File(showCertPath);
            ImageLoader.loadThumbnail(this, showCertPath, certImage);
        } else {
            loadCert();
        }
    }

    @Override
    protected void initListener() {

    }

    private void initActionBar() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("查看职业资格证");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public int getBackIcon() {
                return -1;
            }
        });
        // The edit action is added only when the verification status is not "2"; with "2" the
        // certificate can only be viewed.
        if (!"2".equals(app.getVerifyed())) {
            actionBar.setViewPlusActionText("修改");
            actionBar.setViewPlusAction(new ActionBar.BackAction() {
                @Override
                public void onBackClick(View v) {
                    showPickPopup();
                }

                @Override
                public int getBackIcon() {
                    return -1;
                }
            });
        }
    }

    private void loadCert() {
        String certUrl = app.getCertificateUrl();
        // With no URL, a toast and a placeholder drawable are shown; otherwise the Glide options
        // give one image while loading, another on failure, and centerInside scaling.
        if (StringUtils.isEmpty(certUrl)) {
            ToastUtils.showToastMessage(this, "没有上传资格证");
            certImage.setImageResource(R.drawable.pic_tianjia_suolve);
        } else {
            ImageLoader.loadImageWithOptions(this, certUrl, certImage, new RequestOptions().placeholder(R.drawable.kaiyun_tuxing).error(R.drawable.pic_shibai2).centerInside());
        }
    }

    /**
     * Consumer for the camera permission request; when permission is denied nothing further
     * happens and no message is shown.
     */
    private void openCamera(Boolean granted) throws Throwable {
        if (granted) {
            // 权限已被授予
            PictureSelectorHelper.openCamera(this);
        }
    }

    private void openGallery(Boolean granted) throws Throwable {
        if (granted) {
            // 权限已被授予
            PictureSelectorHelper.openGallery(this, 1, false, selectedMedia);
        }
    }

    private void showPickPopup() {

        // Passing this as the listener routes the popup's buttons to onClick.
        pickPopup = new PhotoSelectPopup(this, this);
        pickPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    @Override
    public void finish() {
        // certFile is not null here, because the same onActivityResult branch that sets
        // certChanged also sets certFile.
        if (certChanged) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("showCertPath", certFile.getAbsolutePath());
            setResult(RESULT_OK, dataIntent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera and gallery results with RESULT_OK count; a cancelled pick leaves the
        // current image and certChanged unchanged.
        if (RESULT_OK == resultCode) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                certChanged = true;
                //图片选择结果回调
                selectedMedia = PictureSelector.obtainSelectorList(data);

                // Only the first selected item is used, and selectedMedia is kept so that it is
                // handed to openGallery next time.
                LocalMedia media = selectedMedia.get(0);
                String certPath = "";
                // The compressed copy is used when there is one; otherwise the content-style path
                // is turned into a file path.
                if (media.isCompressed()) {
                    certPath = selectedMedia.get(0).getCompressPath();
                } else {
                    //如果没有返回压缩图，得到原图content形式的地址即可
                    certPath = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                }
                certFile = new File(certPath);
                ImageLoader.loadThumbnail(ShowCert.this, certPath, certImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:

                pickPopup.dismiss();
                // On Huawei devices, when the permission is not yet granted, a snackbar explains
                // what it is used for before the system prompt; on other brands the request goes
                // straight ahead.
                if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.CAMERA)) {
                    SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main), "相机权限使用说明:\n上传资格证", 4,
                            SnackbarHelper.POSITION_TOP).show();
                }
                permissions.request(Manifest.permission.CAMERA).subscribe(this::openCamera);
                break;
            case R.id.btn_pick_photo:
                pickPopup.dismiss();
                if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main), "访问手机照片、媒体内容和文件权限使用说明:上传资格证", 4,
                            SnackbarHelper.POSITION_TOP).show();
                }

                permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(this::openGallery);

                break;
            default:
                break;

        }
    }


    @Override
    protected void onDestroy() {
        // The picker cache is cleared before the superclass teardown.
        clearPictureCache();
        super.onDestroy();
    }
}
