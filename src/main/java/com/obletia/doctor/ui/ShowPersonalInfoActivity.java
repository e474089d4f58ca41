/*
 * Shows the signed-in doctor's stored profile from the application singleton and lets the user
 * change the head photo, phone number, certificate number and four résumé fields. initContent
 * builds the action bar and views, copies the résumé strings from the app object into fields, and
 * then fillData writes the stored values into the views. Edits collect in photoFile and the résumé
 * fields through onActivityResult. The back arrow and the back key both compare them with the app
 * object and, when anything differs, ask before submitInfo posts only the changed values. A
 * successful post sends an EventBus event and closes the screen, and onDestroy clears the picture
 * selector's cache.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.PhotoSelectPopup;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import area.AreaCity;
import area.AreaParser;
import area.AreaProvince;
import api.ApiEndpoints;
import okhttp3.Call;
import okhttp3.Request;

/**
 * 查看个人信息
 */
public class ShowPersonalInfoActivity extends BaseActivity {

    private RxPermissions permissions;
    private KYunHealthApplication app;

    private ImageView headPhotoView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView sexView;
    private TextView jobView;
    private TextView titleView;
    private TextView provinceView;
    private TextView cityView;
    private TextView hospitalView;
    private TextView departmentView;
    private EditText certNoEdit;
    private TextView certView;

    private PhotoSelectPopup photoPopup;

    /**
     * Set only from a camera or gallery result. A non-null, non-empty file counts as an unsaved
     * change and is uploaded as userPhotoFile.
     */
    private File photoFile;
    /**
     * These four start empty, but initContent overwrites them from the app object before fillData
     * runs. Each is compared with the stored app value using equals, both to detect edits and to
     * decide whether it is sent.
     */
    private String goodAt = "";
    private String eduBackground = "";
    private String achievements = "";
    private String workTime = "";

    /**
     * Wall-clock time of the latest submitInfo call, which inProgress reads to cancel a slow
     * upload.
     */
    private long uploadStartTime = 0;

    /**
     * Passed to the gallery as the preselected list and replaced by every picker result.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private void showPhotoPicker() {
        // onClick's btn_take_photo and btn_pick_photo branches call photoPopup.dismiss(), so they
        // rely on the popup having been created here first.
        photoPopup = new PhotoSelectPopup(this, this);
        photoPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void clearPictureCache() {
        // Failures are printed and swallowed, so onDestroy still reaches super.onDestroy().
        try {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillData() {
        nameEdit.setText(app.getUserName());
        phoneEdit.setText(app.getTelephone());
        // Only the exact string "0" shows 女. Any other value, null included, shows 男.
        if ("0".equals(app.getSex())) {
            sexView.setText("女");
        } else {
            sexView.setText("男");
        }
        jobView.setText(app.getUserType());
        titleView.setText(app.getUserTitle());
        // Created before the early returns below, so onClick's permission requests always find it
        // set.
        permissions = new RxPermissions(this);
        List<AreaProvince> mProvinceDatas = AreaParser.parseAreas(AreaParser.readAsset(this, "Area.json"));
        certNoEdit.setText(app.getCertificateNo());
        // With neither id set, fillData returns here, before the area, hospital, department
        // and head photo steps.
        if (app.getProvinceId() == null && app.getCityId() == null) {
            return;
        }
        // This second check also returns when the ids are empty strings, or when one is null and
        // the other empty. For example, provinceId "" and cityId null return here, not at the
        // check above.
        if (TextUtils.isEmpty(app.getProvinceId()) && TextUtils.isEmpty(app.getCityId())) {
            return;
        }

        List<AreaCity> areaCities = null;
        int position = 0;
        int position2 = 0;

        // The loop keeps the last matching province. If no code matches, areaCities stays null and
        // both area views keep their layout text.
        for(int i = 0; i < mProvinceDatas.size(); ++i) {
            if (mProvinceDatas.get(i).getCode().equals(app.getProvinceId())) {
                areaCities = (mProvinceDatas.get(i)).getCities();
                position = i;
            }
        }

        if (areaCities != null) {
            // If the city id matches nothing, position2 stays 0. The province's first city is then
            // shown: a province with cities A, B and an unknown city id displays A.
            for(int j = 0; j < areaCities.size(); ++j) {
                if (areaCities.get(j).getCode().equals(app.getCityId())) {
                    position2 = j;
                }
            }
            String cityName = mProvinceDatas.get(position).getCities().get(position2).getName();
            provinceView.setText(mProvinceDatas.get(position).getName());
            cityView.setText(cityName);
        }
        // Hospital, department and head photo are set only when neither early return fired.
        hospitalView.setText(app.getHospitalName());
        departmentView.setText(app.getDepartmentName());
        ImageLoader.loadHeadImage(mContext, app.getUserPhoto(), headPhotoView);
    }

    @Override
    protected void onInitListeners() {
    }

    private void initActionBar() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("个人信息");
        actionBar.setBackAction(new ActionBar.BackAction() {

            @Override
            public int getBackIconRes() {
                return -1;
            }

            // Uses the same change test as onBackPressed. Cancel closes without saving. Confirm
            // calls submitInfo, which closes the screen only after a "success" response.
            @Override
            public void onBackClick(View v) {
                // 管理操作（信息是否已修改）
                if ((photoFile != null && photoFile.length() > 0)
                        || !app.getTelephone().equals(phoneEdit.getText().toString().trim())
                        || !app.getCertificateNo().equals(certNoEdit.getText().toString().trim())
                        || !app.getUserGoodAt().equals(goodAt)
                        || !app.getAchievements().equals(achievements)
                        || !app.getEduBackground().equals(eduBackground)
                        || !app.getWorkTime().equals(workTime)) {
                    // 弹出对应提示框
                    SimpleAlertDialog alertDialog = new SimpleAlertDialog(ShowPersonalInfoActivity.this);
                    alertDialog.setTitle("温馨提示");
                    alertDialog.setContent("是否保存修改？");
                    alertDialog.setConfirmText("确定");
                    alertDialog.setCancelText("取消");
                    alertDialog.show();
                    // The listeners are attached after show(), and each one dismisses the dialog
                    // itself.
                    alertDialog.setCancelListener(d -> {
                        alertDialog.dismiss();
                        finish();
                    });
                    alertDialog.setConfirmListener(d -> {
                        alertDialog.dismiss();
                        submitInfo();
                    });
                } else {
                    finish();
                }
            }
        });
    }

    protected void initViews() {
        headPhotoView = findViewById(R.id.ky_head_photo_icon);
        nameEdit = findViewById(R.id.et_input_name);
        phoneEdit = findViewById(R.id.et_input_num);
        sexView = findViewById(R.id.tv_input_sex);
        jobView = findViewById(R.id.tv_input_zhiye);
        titleView = findViewById(R.id.tv_input_zhicheng);
        provinceView = findViewById(R.id.tv_input_area_prov);
        cityView = findViewById(R.id.tv_input_area_city);
        hospitalView = findViewById(R.id.tv_input_hospital);
        departmentView = findViewById(R.id.tv_input_keshi);
        certNoEdit = findViewById(R.id.tv_input_cert_no);

        headPhotoView.setOnClickListener(this);

        // The name field is made read-only and drawn without a background. The phone and
        // certificate fields stay editable.
        nameEdit.setClickable(false);
        nameEdit.setFocusable(false);
        nameEdit.setBackgroundColor(Color.TRANSPARENT);

        Button postButton = findViewById(R.id.btn_post);
        TextView personalInfoText = findViewById(R.id.tv_input_personal_info);
        certView = findViewById(R.id.tv_input_cert);
        LinearLayout uploadCertLayout = findViewById(R.id.ll_upload_cert);

        findViewById(R.id.ll_personal_info).setOnClickListener(this);
        uploadCertLayout.setOnClickListener(this);

        // With the post button hidden, saving happens only through the prompt shown on leaving.
        postButton.setVisibility(View.GONE);
        personalInfoText.setText("去查看");
        certView.setText("去查看");
    }

    /**
     * Used by onBackPressed's prompt. It closes the dialog and the screen without submitting.
     */
    private void onDiscardConfirmed(SimpleAlertDialog dialog, SimpleAlertDialog clicked) {
        dialog.dismiss();
        finish();
    }

    private void onSaveConfirmed(SimpleAlertDialog dialog, SimpleAlertDialog clicked) {
        dialog.dismiss();
        submitInfo();
    }

    private void onCameraPermission(Boolean granted) throws Throwable {
        // A denied permission does nothing: no message and no camera.
        if (granted) {
            PictureSelectorHelper.openCamera(this);
        }
    }

    private void onStoragePermission(Boolean granted) throws Throwable {
        if (granted) {
            // Opens the gallery with a limit of 1 and the previous selection preselected.
            PictureSelectorHelper.openGallery(this, 1, true, selectedMedia);
        }
    }

    private void submitInfo() {
        // The timestamp is taken before the network check, so every attempt, including a retry,
        // restarts the 30-second window.
        uploadStartTime = System.currentTimeMillis();
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, R.string.toast_please_open_network);
            return;
        }
        PostFormBuilder formBuilder = OkHttpUtils.post();
        // Only changed values are added. For example, if only the certificate number was edited,
        // the form carries certificateNo and id.
        if (photoFile != null && photoFile.length() > 0) {
            formBuilder.addFile("userPhotoFile", "head_photo.jpg", photoFile);
        }
        String phone = phoneEdit.getText().toString().trim();
        String certNo = certNoEdit.getText().toString().trim();
        if (!app.getTelephone().equals(phone)) {
            formBuilder.addParams("telephone", phone);
        }
        if (!app.getCertificateNo().equals(certNo)) {
            formBuilder.addParams("certificateNo", certNo);
        }
        if (!app.getUserGoodAt().equals(goodAt)) {
            formBuilder.addParams("userGoodAt", goodAt);
        }
        if (!app.getAchievements().equals(achievements)) {
            formBuilder.addParams("achievements", achievements);
        }
        if (!app.getEduBackground().equals(eduBackground)) {
            formBuilder.addParams("eduBackground", eduBackground);
        }
        if (!app.getWorkTime().equals(workTime)) {
            formBuilder.addParams("workTime", workTime);
        }
        // The tag lets inProgress cancel this request through OkHttpUtils.cancelTag.
        formBuilder
                .url(ApiEndpoints.registerUpdateInfoUrl)
                .addParams("id", app.getId())
                .tag("ShowPersonalInfoActivity")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // 上传超过30秒且进度不足30%时取消
                        if (System.currentTimeMillis() - uploadStartTime > 30000 && progress < 0.3) {
                            OkHttpUtils.getInstance().cancelTag("ShowPersonalInfoActivity");
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        LoadingDialog.show(ShowPersonalInfoActivity.this, "正在上传中...", false, false, "2");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The edits remain in the fields and views, so leaving again brings the
                        // save prompt back.
                        LoadingDialog.dismiss();

                        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(ShowPersonalInfoActivity.this);
                        simpleAlertDialog.setTitle("温馨提示");
                        simpleAlertDialog.setContent("网络开小差了");
                        simpleAlertDialog.setConfirmText("知道了");
                        simpleAlertDialog.setConfirmListener(d -> simpleAlertDialog.dismiss());
                        simpleAlertDialog.show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        Gson mGson = new Gson();
                        BasicEntity mEntity = mGson.fromJson(response, BasicEntity.class);

                        // Only the exact status "success" closes the screen. Any other status
                        // offers a retry.
                        if("success".equals(mEntity.getStatus())) {
                            // The event is posted before finish(), so subscribers hear of the
                            // update while this activity is closing.
                            EventBus.getDefault().post(new ConversationEvent("16", null, true));
                            finish();
                        }else{
                            SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(ShowPersonalInfoActivity.this);
                            simpleAlertDialog.setTitle("温馨提示");
                            simpleAlertDialog.setContent("提交数据失败");
                            simpleAlertDialog.setConfirmText("重试一次");
                            simpleAlertDialog.setCancelText("知道了");
                            simpleAlertDialog.setCancelListener(d -> simpleAlertDialog.dismiss());
                            // Retrying rebuilds the form from the current field values, not from
                            // the failed request.
                            simpleAlertDialog.setConfirmListener(d -> {
                                simpleAlertDialog.dismiss();
                                submitInfo();
                            });
                            simpleAlertDialog.show();

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and cancelled résumé edits leave the earlier photoFile and résumé fields
        // untouched.
        if (RESULT_OK == resultCode) {
            // 获取相册及拍照返回结果
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainSelectorList(data);
                    // Only the first item is used, which matches the gallery limit of 1 set in
                    // onStoragePermission.
                    LocalMedia media = selectedMedia.get(0);
                    String path;
                    // The compressed file is preferred. Otherwise the media path is parsed as a
                    // URI and turned into a file path by FileUtil.
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else {
                        path = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                    }
                    // Setting photoFile here makes both the save prompt and submitInfo treat the
                    // photo as changed.
                    photoFile = new File(path);
                    // 显示图片
                    ImageLoader.loadHeadImage(this, path, headPhotoView);

                    break;
                // 100 is the request code onClick uses to start IndividualResumeActivity. The
                // extra keys mirror the ones sent there.
                case 100:
                    // 获取个人简介返回结果
                    if (data != null) {
                        goodAt = data.getStringExtra("beGood");
                        eduBackground = data.getStringExtra("edu");
                        achievements = data.getStringExtra("learning");
                        workTime = data.getStringExtra("workTime");
                    }
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // 管理操作（信息是否已修改）
        if ((photoFile != null && photoFile.length() > 0)
                || !app.getTelephone().equals(phoneEdit.getText().toString().trim())
                || !app.getCertificateNo().equals(certNoEdit.getText().toString().trim())
                || !app.getUserGoodAt().equals(goodAt)
                || !app.getAchievements().equals(achievements)
                || !app.getEduBackground().equals(eduBackground)
                || !app.getWorkTime().equals(workTime)) {

            // 弹出对应提示框
            SimpleAlertDialog alertDialog = new SimpleAlertDialog(this);
            alertDialog.setTitle("温馨提示");
            alertDialog.setContent("是否保存修改？");
            alertDialog.setConfirmText("确定");
            alertDialog.setCancelText("取消");
            alertDialog.show();
            // The cancel and confirm listeners go through onDiscardConfirmed and onSaveConfirmed
            // rather than inline lambdas.
            alertDialog.setCancelListener(d -> onDiscardConfirmed(alertDialog, d));
            alertDialog.setConfirmListener(d -> onSaveConfirmed(alertDialog, d));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ky_head_photo_icon:
                showPhotoPicker();
                break;
            case R.id.btn_take_photo:
                photoPopup.dismiss();
                // The explanatory snackbar appears only when BrandUtil's brand check passes and
                // the permission is not yet held. The permission request is made in every case.
                if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.CAMERA)) {
                    SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main),
                            "相机权限使用说明:\n上传头像", 4, SnackbarHelper.POSITION_TOP).show();
                }
                permissions.request(Manifest.permission.CAMERA)
                        .subscribe(this::onCameraPermission);
                break;
            case R.id.btn_pick_photo:
                photoPopup.dismiss();
                // Same pattern as the camera branch, for storage access before opening the
                // gallery.
                if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main),
                            "访问手机照片、媒体内容和文件权限使用说明:上传头像", 4, SnackbarHelper.POSITION_TOP).show();
                }
                permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(this::onStoragePermission);

                break;
            case R.id.ll_personal_info:
                // Passes the current, possibly unsaved, résumé strings, so repeated edits start
                // from the last returned values.
                Intent intentP = new Intent();
                Bundle b = new Bundle();
                b.putString("beGood", goodAt);
                b.putString("edu", eduBackground);
                b.putString("learning", achievements);
                b.putString("workTime", workTime);
                intentP.putExtras(b);
                intentP.setClass(this, IndividualResumeActivity.class);
                startActivityForResult(intentP, 100);
                break;
            case R.id.ll_upload_cert:
                // The certificate screen is opened without extras or a result, so nothing it does
                // reaches this screen's change tracking.
                Intent intentC = new Intent(this, ShowCert.class);
                startActivity(intentC);
                break;
        }
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_write_detail_info);

        // app must be set before fillData and before any back action, since both read it.
        app = KYunHealthApplication.getInstance();

        initActionBar();
        // Views must exist before fillData writes into them.
        initViews();
        // Copying the stored values here makes the résumé fields start equal to the app object, so
        // they count as unchanged until IndividualResumeActivity returns new ones.
        goodAt = app.getUserGoodAt();
        eduBackground = app.getEduBackground();
        achievements = app.getAchievements();
        workTime = app.getWorkTime();
        fillData();
    }

    @Override
    protected void onDestroy() {
        // 清理图片缓存
        clearPictureCache();
        super.onDestroy();
    }

}
