/*
 * Edits an existing repair record that arrives in the intent bundle along with its list position.
 * The editable state is the building and floor (chosen from a two-column dropdown), a place field,
 * a description and an image grid of up to three images. Remote images always come first in
 * allImages, followed by the local picks in selectedMedia. Grid clicks, deletions and the picker
 * limit all rely on that order. Submitting sends one multipart form with the new files, a
 * comma-joined list of deleted image ids and the text fields. On success the same entity object is
 * updated in place and posted on the event bus with its position, and then the screen closes.
 */
package com.obletia.doctor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.ImageGridAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.RemoteImgEntity;
import com.obletia.doctor.entity.RepairRecordEntity;
import com.obletia.doctor.photo.GlideImageEngine;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.FullyGridLayoutManager;
import com.obletia.doctor.widget.SnackbarHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnItemClickListener;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.wanglu.photoviewerlibrary.PhotoViewer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import api.ApiEndpoints;
import api.AppConfig;

public class EditRepairActivity extends BaseActivity {
    @BindView(R.id.tv_edit_repair_filter)
    DropdownButton dropdownButton;
    @BindView(R.id.dcv1)
    DropdownColumnView dcv1;
    @BindView(R.id.et_edit_repair_detail)
    EditText etRepairDetail;
    @BindView(R.id.et_edit_repair_position_detail)
    EditText etRepairPositionDetail;
    @BindView(R.id.gv_edit_repair)
    RecyclerView gvRepair;
    @BindView(R.id.btn_edit_repair_ok)
    AppCompatButton btnRepairOk;
    @BindView(R.id.mask_edit_repair)
    View mask;
    @BindView(R.id.ll_main)
    ConstraintLayout rootView;
    @BindView(R.id.actionbar)
    ActionBar actionBar;


    /**
     * Entity taken from the intent bundle. It is modified in place after a successful save and
     * then carried in the posted event.
     */
    private RepairRecordEntity.RepairItemEntity repairItem;
    /**
     * Index of the entity in the caller's list, sent back in the event as position1.
     */
    private int position;

    private KYunHealthApplication app;
    /**
     * Local media picked in this session. Each picker or camera result replaces this list as a
     * whole rather than appending to it.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private ImageGridAdapter imageAdapter;
    //所有图片(远程图片与本地选择的图片)
    private List<Object> allImages = new ArrayList<>();
    /**
     * Any grid index below this list's size is treated as a remote image by onItemClick, onDelete
     * and the preview code.
     */
    private List<RemoteImgEntity> remoteImages = new ArrayList<>();
    private String content = "";
    private String buildingId;
    private String buildingName = "";
    private String floorNum;
    private String place = "";
    /**
     * Each deleted id is added with a leading comma, for example ",a,b". submitRepair strips the
     * first comma before sending.
     */
    private StringBuilder deleteIds = new StringBuilder();

    /**
     * 设置按钮是否可点击
     */
    private void updateOkButton() {
        // Only the description decides the button state. The dropdown callback calls this too, but
        // building and floor do not affect the result.
        if (!TextUtils.isEmpty(content)) {
            btnRepairOk.setEnabled(true);
        } else {
            btnRepairOk.setEnabled(false);
        }
    }

    /**
     * 初始化筛选菜单
     */
    private void initDropdown() {
        // Preselects the building and floor loaded from the entity. Choosing an item in the second
        // column stores its parent id as buildingId, its value as buildingName and its id as
        // floorNum, all three together.
        dcv1.setSingleRowList(AppConfig.buildingItems, buildingId).setDoubleRowList(AppConfig.floorItems, floorNum).setButton(dropdownButton).setDoubleRow(new DropdownI.DoubleRow() {
            @Override
            public void onDoubleChanged(DropdownItemObject data) {
                buildingId = data.getParentId();
                buildingName = data.getValue();
                floorNum = data.getId();
                updateOkButton();
            }

            @Override
            public void onDoubleSingleChanged(DropdownItemObject data) {

            }
        }).show();
        //等待加载完布局后设置mask
        dropdownButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mask.getLayoutParams();
                // Puts the mask below the action bar plus half of the dropdown button's bottom
                // edge. For example, an action bar bottom of 144 and a button bottom of 120 give a
                // top margin of 144 + 60 = 204 px.
                params.topMargin = actionBar.getBottom() + (dropdownButton.getBottom() / 2);
                mask.setLayoutParams(params);
                // Removed after the first layout pass, so later layouts do not move the mask
                // again.
                dropdownButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 上传编辑过的报修信息
     */
    private void submitRepair() {
        if (NetworkUtils.isNetworkConnected(EditRepairActivity.this)) {
            LoadingDialog.show(this, "正在上传中...", false, false, "2");
            //报修图片上传
            PostFormBuilder postFormBuilder = OkHttpUtils.post();
            // Each local file becomes its own part, named image_0, image_1 and so on with file
            // names repairPic_0.jpg and so on, in selection order.
            if (selectedMedia.size() > 0) {
                for (int i = 0; i < selectedMedia.size(); i++) {
                    LocalMedia media = selectedMedia.get(i);
                    // The picker path is a Uri string. It is converted to a file path only when no
                    // compressed copy exists.
                    String path;
                    if (media.isCompressed()) {
                        //压缩过,使用压缩路径
                        path = media.getCompressPath();
                    } else {
                        //没压缩,使用原图路径
                        path = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                    }
                    postFormBuilder.addFile("image_" + i, "repairPic_" + i + ".jpg", new File(path));
                }
            }
            // This local variable hides the field of the same name. Both the request and the
            // success callback use this trimmed text.
            String place = etRepairPositionDetail.getText().toString().trim();
            if (!TextUtils.isEmpty(deleteIds)) {
                //传一个删除图片id,用','隔开
                String ids = deleteIds.toString();
                // Strips the single leading comma that onDelete adds, so ",12,15" is sent as
                // "12,15". When nothing was deleted, the parameter is left out.
                if (ids.startsWith(",")) {
                    ids = ids.substring(1);
                }
                postFormBuilder.addParams("deleteImageIds", ids);
            }
            // Building and floor hold the entity's original values unless the dropdown changed
            // them. The same app user id is sent as both applicant and operator.
            postFormBuilder.url(ApiEndpoints.repairSaveUrl)
                    .addParams("orgId", app.getOrgId())
                    .addParams("id", repairItem.getId())
                    .addParams("buildingId", buildingId)
                    .addParams("floorNum", floorNum)
                    .addParams("place", place)
                    .addParams("content", content)
                    .addParams("repairApplicant",app.getId())
                    .addParams("operator",app.getId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoadingDialog.dismiss();
                            e.printStackTrace();
                            ToastUtils.showResId(getApplicationContext(), R.string.toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils2.print("上传报修" + response);
                            LoadingDialog.dismiss();
                            Gson gson = new Gson();
                            // The reply is parsed as a status wrapper around a list of image
                            // entities.
                            BasicEntity<List<RemoteImgEntity>> result = gson.fromJson(response, new TypeToken<BasicEntity<List<RemoteImgEntity>>>() {
                            }.getType());

                            if ("success".equals(result.getStatus())) {
                                ToastUtils.showText(getApplicationContext(), "修改成功");
                                //修改成功后更新条目并发送事件
                                repairItem.setBuildingId(buildingId);
                                repairItem.setFloorNum(floorNum);
                                repairItem.setBuildingName(buildingName);
                                repairItem.setContent(content);
                                repairItem.setPlace(place);
                                List<RemoteImgEntity> images = result.getData();
                                // The entity's images are replaced only when the server returns a
                                // non-empty list. Otherwise it keeps the list it had before
                                // editing.
                                if (images != null && images.size() > 0) {
                                    repairItem.setImages(images);
                                }
                                // The event carries the updated entity and its list position, and
                                // the activity closes right after posting it.
                                ConversationEvent event = new ConversationEvent("10", repairItem, true);
                                event.setPosition1(position);
                                EventBus.getDefault().post(event);
                                finish();
                            } else {
                                ToastUtils.showText(getApplicationContext(), result.getErrorMsg());
                            }
                        }
                    });

        } else {
            // Without a connection nothing is sent and no loading dialog is shown.
            ToastUtils.showResId(appContext, R.string.toast_please_open_network);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves both the grid and selectedMedia unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Gallery and camera results are handled the same way. The grid is rebuilt as the
            // remote images followed by the new selection, which replaces any earlier local picks.
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainSelectorList(data);
                allImages.clear();
                allImages.addAll(remoteImages);
                allImages.addAll(selectedMedia);
                imageAdapter.setData(allImages);
                imageAdapter.notifyDataSetChanged();
                break;
            case PictureConfig.REQUEST_CAMERA:
                selectedMedia = PictureSelector.obtainSelectorList(data);
                allImages.clear();
                allImages.addAll(remoteImages);
                allImages.addAll(selectedMedia);
                imageAdapter.setData(allImages);
                imageAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered with this listener, in initScreenViews.
        if (v.getId() == R.id.btn_edit_repair_ok) {
            submitRepair();
        }
    }

    @OnTextChanged({R.id.et_edit_repair_detail})
    public void onTextChanged(CharSequence s) {
        // Runs on every edit, including the setText call in initScreenViews, so content and the
        // button state always follow the field.
        content = s.toString();
        updateOkButton();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_edit_repair);
        // The views must be bound here, before initScreenViews uses them.
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        Intent intent = getIntent();
        // The caller must supply a "data" bundle containing "pos" and "entity", because the bundle
        // is read without a null check.
        Bundle data = intent.getBundleExtra("data");
        position = data.getInt("pos");
        repairItem = (RepairRecordEntity.RepairItemEntity) data.getSerializable("entity");
        initScreenViews();
    }

    private void initScreenViews() {
        actionBar.setTitle("编辑");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View v) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        //初始化下拉菜单的蒙板
        DropdownUtils.init(this, mask);

        // The editable state starts from the entity, so saving without changes resends its
        // original building, floor and content.
        buildingId=repairItem.getBuildingId();
        buildingName=repairItem.getBuildingName();
        floorNum=repairItem.getFloorNum();
        place=repairItem.getPlace();
        content=repairItem.getContent();
        remoteImages = repairItem.getImages();
        // A null image list is replaced by an empty one, so the later size checks and removals
        // work on a real list.
        if (remoteImages == null) {
            remoteImages = new ArrayList<>();
        }
        if (remoteImages != null && remoteImages.size() > 0) {
            allImages.addAll(remoteImages);
        }

        initDropdown();
        btnRepairOk.setText("提交");
        btnRepairOk.setEnabled(true);
        if (!TextUtils.isEmpty(place)) {
            etRepairPositionDetail.setText(place);
        }
        etRepairDetail.setText(content);
        btnRepairOk.setOnClickListener(this);

        // Created once here and captured by the add-photo callback below.
        RxPermissions rxPermissions = new RxPermissions(this);

        //rv
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gvRepair.setLayoutManager(manager);
        // A spacing of 10 dp, converted to pixels, is placed between the three grid columns.
        int space = DensityUtils.dp2px(this, 10.0F);
        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(3, space, false);
        gvRepair.addItemDecoration(spacingItemDecoration);
        imageAdapter = new ImageGridAdapter(this, new ImageGridAdapter.OnAddPhotoListener() {

            @Override
            @SuppressLint("CheckResult")
            public void onAddClick() {
                //判断手机是否为华为手机
                if (BrandUtil.isBrandHuawei()) {
                    // On Huawei devices an explanatory snackbar is shown first when the storage
                    // permission is missing. The request below runs on every device.
                    if (!rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //没有读取存储权限时显示权限使用说明
                        SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.ll_main), "访问手机照片、媒体内容和文件权限使用说明:上传报修图片", 4, SnackbarHelper.POSITION_TOP).show();
                    }
                }
                rxPermissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // The picker limit is the room left after the remote images; the
                                // picker counts the preselected local ones itself. Example: 1 remote
                                // image allows 3 - 1 = 2 local images in total.
                                PictureSelectorHelper.openGallery(EditRepairActivity.this, 3 - remoteImages.size(), false, selectedMedia);
                            }
                        });

            }
        }, new ImageGridAdapter.OnDeleteImageListener() {
            @Override
            public void onDelete(int position, String url) {
                LogUtils2.printWithTag("EditRepairActivity", "删除图片:" + position);
                //从远程图片中删除,并记录要删除的图片id
                remoteImages.remove(position);
                deleteIds.append(",").append(url);
            }
        });
        imageAdapter.setData(allImages);
        // The grid shows at most three images, the same total that the openGallery limit is
        // computed from.
        imageAdapter.setMaxCount(3);
        gvRepair.setAdapter(imageAdapter);
        imageAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Indexes below the remote count open the remote viewer; the rest are local picks.
                if (remoteImages != null && remoteImages.size() != 0 && position < remoteImages.size()) {
                    //点击的是远程图片
                    //进入预览功能
                    ArrayList<String> collection = new ArrayList<>();
                    // The viewer receives every remote file name and opens at the tapped index.
                    for (RemoteImgEntity item : remoteImages) {
                        collection.add(item.getFileName());
                    }
                    PhotoViewer builder = PhotoViewer.INSTANCE.setData(collection);
                    //当前索引
                    builder.setCurrentPage(position);
                    //图片所在的列表
                    builder.setImgContainer(gvRepair);
                    //设置指示器类型
                    builder.setIndicatorType("INDICATOR_TYPE_TEXT");
                    //加载图片回调
                    builder.setShowImageViewInterface((imageView, imageUrl) -> {
                        ImageLoader.loadImage(EditRepairActivity.this, imageUrl, imageView);
                    });
                    //打开预览
                    builder.start(EditRepairActivity.this);
                } else {
                    //预览本地选择的图片
                    PictureSelector.create(EditRepairActivity.this)
                            .openPreview()
                            .setImageEngine(GlideImageEngine.getInstance())
                            .startActivityPreview(position-remoteImages.size(), true, (ArrayList<LocalMedia>) selectedMedia);
                }
            }
        });
    }
}
