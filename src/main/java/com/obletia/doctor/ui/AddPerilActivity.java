/*
 * Lets the user report hazards for a plan and a place. It lists the hazard items passed in as
 * JSON, lets the user tick the enabled ones, type a remark and attach up to six photos. initData
 * binds the views and builds both lists before it fills the item list from the intent. On submit,
 * any selected photos are turned into files on a background thread by MediaCompressTask, which
 * then calls uploadReport on the UI thread; without photos, uploadReport runs directly.
 * uploadReport posts a multipart form and closes the screen when the reply has a "success" status.
 */
package com.obletia.doctor.ui;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.PhotoGridAdapter;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.PerilEntity;
import com.obletia.doctor.photo.GlideImageEngine;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.FullyGridLayoutManager;
import com.obletia.doctor.widget.SnackbarHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import com.obletia.doctor.ui.UrlConstants;
import okhttp3.Call;

/**
 * 隐患上报界面
 */

public class AddPerilActivity extends BaseActivity {

    /**
     * Plan identifier read from the intent extra "planId" and sent unchanged as a form parameter
     * on upload.
     */
    private String planId;
    
    /**
     * Place identifier read from the "placeId" extra and sent with the report in the same way as
     * planId.
     */
    private String placeId;

    /**
     * Current photo selection. Each picker result replaces the whole list; photoAdapter shows it,
     * and MediaCompressTask reads it from its background thread.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    
    /**
     * Hazard items parsed from the "data" extra; this is the single backing list of the item
     * adapter.
     */
    private final List<PerilEntity> perilList = new ArrayList<>();
    
    /**
     * Ids, as strings, of the items the user has ticked; uploadReport joins them with commas into
     * the "items" parameter.
     */
    private final List<String> selectedItems = new ArrayList<>();

    @BindView(R.id.et_peril_content)
    EditText etPerilContent;

    @BindView(R.id.gv_peril)
    RecyclerView gvPeril;

    @BindView(R.id.btn_peril_ok)
    androidx.appcompat.widget.AppCompatButton btnRepairOk;

    @BindView(R.id.rv_peril_item)
    RecyclerView rvPerilItem;

    @BindView(R.id.tv_peril_word)
    TextView tvPerilWord;

    private SlimAdapter slimAdapter;

    private PhotoGridAdapter photoAdapter;


    @Override
    protected void initData() {

        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it.
        setContentView(R.layout.activity_add_peril);

        //Bind layout resource file
        ButterKnife.bind(this);

        //获取传递的数据
        Intent intent = getIntent();

        //初始化控件
        initScreenViews();

        //解析参数
        String data = intent.getStringExtra("data");
        planId = intent.getStringExtra("planId");
        placeId = intent.getStringExtra("placeId");

        
        // initScreenViews has already created slimAdapter, so the parsed items can be pushed into
        // it here. Gson returns null when the extra is missing, and requireNonNull below then
        // throws a NullPointerException.
        Collection<? extends PerilEntity> collection = new Gson().fromJson(data, new com.google.gson.reflect.TypeToken<List<PerilEntity>>() {
        }.getType());
        Objects.requireNonNull(collection);
        perilList.addAll(collection);
        slimAdapter.updateData(perilList);


    }


    /**
     * Sets up the checkbox item list, the three-column photo grid with its add and preview
     * handlers, and the submit button; it must run after binding because it uses the bound views.
     */
    private void initScreenViews() {

        // One drawable is built once here and set as the background of every item checkbox.
        GradientDrawable background = CaptchaUtils.createShapeDrawable(ContextCompat.getColor(this, R.color.ky_color_f1f1f1), 20.0F);


        // Created once, so the Huawei check and the permission request in the add-photo handler
        // use the same instance.
        RxPermissions rxPermissions = new RxPermissions(this);
        rvPerilItem.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list_10));
        rvPerilItem.addItemDecoration(dividerItemDecoration);


        slimAdapter = SlimAdapter.create().register(R.layout.item_single_choose, new SlimInjector<PerilEntity>() {
                    @Override
                    public void onInject(PerilEntity data, IViewInjector injector) {


                        // The item id as a string is the key stored in selectedItems, so the bind
                        // step and the tap handler compare by this value.
                        String value = String.valueOf(data.getId());


                        CheckBox cbChooseItem = (CheckBox) injector.findViewById(R.id.cb_item_single_choose);
                        //Set the padding for the CheckBox
                        cbChooseItem.setPadding(30, 30, 30, 30);
                        cbChooseItem.setGravity(Gravity.CENTER_VERTICAL);
                        cbChooseItem.setBackground(background);
                        cbChooseItem.setButtonDrawable(R.drawable.cb_rect);
                        cbChooseItem.setText(data.getItemName());
                        float textSize = 16;
                        cbChooseItem.setTextSize(COMPLEX_UNIT_SP, textSize);

                        //根据状态设置隐患项可选还是不可选
                        int state = data.getState();

                        LogUtils2.print("AddPerilActivity.adapter", "state:" + state);


                        // Only items with state 10 can be ticked; any other state shows the item
                        // disabled, with a different text color.
                        if (state == 10) {
                            cbChooseItem.setEnabled(true);
                            cbChooseItem.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_333333));
                        } else {
                            cbChooseItem.setEnabled(false);
                            cbChooseItem.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_959595));
                        }


                        // Rows are recycled, so the checked state is reset from selectedItems on
                        // every bind; the entity flag is never updated on tap, only selectedItems
                        // is.
                        cbChooseItem.setChecked(selectedItems.contains(value));

                        // A listener is set on every bind and replaces the one from the row's
                        // previous item.
                        cbChooseItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            // isPressed filters out calls made by setChecked during binding,
                            // including the previous item's listener that is still attached when
                            // setChecked runs above, so only a real tap changes selectedItems.
                            if (buttonView.isPressed()) {
                                // Toggles by membership instead of reading isChecked: tapping item
                                // 7 adds "7", and tapping it again removes it.
                                if (selectedItems.contains(value)) {
                                    selectedItems.remove(value);
                                } else {
                                    selectedItems.add(value);
                                }
                            }
                        });


                    }
                })
                .attachTo(rvPerilItem)
                .updateData(perilList);


        // Three columns with 10dp gaps; the spacing decoration gets the same column count so the
        // gaps line up.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        gvPeril.setLayoutManager(gridLayoutManager);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, DensityUtils.dp2px(this, 10.0F), false);
        gvPeril.addItemDecoration(itemDecoration);

        //初始化适配器
        photoAdapter = new PhotoGridAdapter(this, new PhotoGridAdapter.OnAddPicClickListener() {
            // On Huawei devices, when either permission is still missing, a top snackbar explains
            // what the permissions are for before the system request appears; the request itself
            // runs on every device.
            @Override
            @SuppressLint("CheckResult")
            public void onAddPicClick() {
                //如果是华为机型
                if (BrandUtil.isBrandHuawei()) {
                    if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || !rxPermissions.isGranted(Manifest.permission.CAMERA)
                    ) {
                        SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.cl_add_peril),
                                "访问手机照片、媒体内容和文件权限,相机权限使用说明:上传报修图片", 4,
                                SnackbarHelper.POSITION_TOP).show();
                    }
                }

                //调用相机拍照或从相册中选择照片
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            // RxPermissions emits true only when both permissions are granted;
                            // otherwise nothing happens. The gallery opens with the current
                            // selection and a limit of 6, which matches setMaxSelectNum.
                            if (granted) {
                                PictureSelectorHelper.openGallery(AddPerilActivity.this, 6, false, selectedMedia);
                            }
                        });
            }
        });
        //设置最大选择数量
        photoAdapter.setMaxSelectNum(6);
        //设置数据
        gvPeril.setAdapter(photoAdapter);
        // The adapter gets the same list instance as selectedMedia; onActivityResult passes the
        // list again because it replaces the field.
        photoAdapter.setData(selectedMedia);
        //设置预览事件
        photoAdapter.setOnItemClickListener((view, position) -> {
            // Opens a preview of the selected photos, starting at the tapped position.
            PictureSelector.create(AddPerilActivity.this)
                    .openPreview()
                    .setImageEngine(GlideImageEngine.getInstance())
                    .startActivityPreview(position, true, (ArrayList<LocalMedia>) selectedMedia);
        });
        // Routes the submit button to onClick below.
        btnRepairOk.setOnClickListener(this::onClick);
    }


    /**
     * Left empty and without a call to super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker result leaves the current selection unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Gallery and camera results are handled alike: the returned list becomes the new
            // selection and the grid is redrawn.
            case PictureConfig.CHOOSE_REQUEST:
            case PictureConfig.REQUEST_CAMERA:
                // onResult Callback
                selectedMedia = PictureSelector.obtainSelectorList(data);

                photoAdapter.setData(selectedMedia);
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_peril_ok:
                //上报隐患
                if (selectedMedia.size() > 0) {//如果用户上传了图片
                    // The list starts empty and MediaCompressTask fills it on a background thread;
                    // that task dismisses the "processing" dialog shown here just before it calls
                    // uploadReport.
                    List<File> files = new ArrayList<>();
                    LoadingDialog.show(this, "正在处理图片，请稍候...", false, false, "2");
                    new Thread(new MediaCompressTask(this, files)).start();
                } else {//没有上传图片,直接上报隐患信息
                    // uploadReport accepts null, and it means the form gets no image parts.
                    uploadReport(null);
                }
                break;

        }
    }


    /**
     * Sends the report as a multipart POST when a network is available; otherwise it only shows a
     * toast. Each file becomes the part "image_i" with the file name "perilPic_i.jpg", so two
     * photos give image_0/perilPic_0.jpg and image_1/perilPic_1.jpg. Both callbacks dismiss the
     * loading dialog.
     */
    private void uploadReport(List<File> files) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialog.show(this, "正在上传中...", false, false, "2");

            PostFormBuilder stringBuilder = OkHttpUtils.post();

            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    //添加图片文件
                    String random = "perilPic_" + i;
                    stringBuilder = stringBuilder.addFile("image_" + i, random + ".jpg", files.get(i));
                }
            }


            // remark is sent only when the trimmed text is not empty; a blank entry leaves the
            // parameter out.
            String perilContent = etPerilContent.getText().toString().trim();
            if (!TextUtils.isEmpty(perilContent)) {
                stringBuilder.addParams("remark", perilContent);
            }


            if (selectedItems.size() > 0) {
                // For example, ticked ids "3" and then "12" give items=3,12, in the order they
                // were tapped; with nothing ticked the parameter is left out.
                stringBuilder.addParams("items", String.join(",", selectedItems));
            }
            stringBuilder
                    .url(UrlConstants.visitationDangerAddUrl)
                    .addParams("reportPerson", KYunHealthApplication.getInstance().getId())
                    .addParams("planId", planId)
                    .addParams("placeId", placeId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoadingDialog.dismiss();
                            e.printStackTrace();
                            ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils2.log("隐患上报结果:" + response);
                            LoadingDialog.dismiss();

                            BasicEntity basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                            }.getType());

                            // Only a status of "success" closes the screen; any other status shows
                            // the server's errorMsg and keeps the input so the user can try again.
                            if ("success".equals(basicEntity.getStatus())) {
                                ToastUtils.showToast(getApplicationContext(), "上报成功!");

                                finish();
                            } else {
                                ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
                            }


                        }
                    });

        } else {
            // appContext is inherited from BaseActivity.
            ToastUtils.showToast(appContext, R.string.toast_please_open_network);
        }

    }

    @OnTextChanged(R.id.et_peril_content)
    public void onTextChanged(CharSequence s) {
        String content = s.toString();

        // Shows the current length against 100, for example "abc" gives "3/100"; this code only
        // displays the count and does not enforce it.
        tvPerilWord.setText(content.length() + "/100");
    }



    /**
     * Collects the files of the selected media off the main thread, then uploads the report.
     */
    private static  class MediaCompressTask implements Runnable {

        /**
         * Reference to the activity, used to read its selectedMedia and to call its uploadReport.
         */
        final AddPerilActivity activity;

        /**
         * The list that onClick creates empty; this task appends one File per selected media item.
         */
        final List files;

        MediaCompressTask(AddPerilActivity activity, List files) {
            this.activity = activity;
            this.files = files;
        }

        @Override
        public void run() {
            // For each item the compressed file is used when the picker produced one; otherwise
            // the media path is parsed as a URI and FileUtil resolves it to a file path.
            for (LocalMedia media : activity.selectedMedia) {
                String path;
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                }
                files.add(new File(path));
            }

            // The dialog and the upload touch views, so they are posted back to the UI thread once
            // all files are collected.
            activity.runOnUiThread(() -> {
                //关闭图片压缩提示
                LoadingDialog.dismiss();
                //上传报修信息
                activity.uploadReport(files);
            });
        }
    }
}
