/*
 * Runs a repair-request screen where the user picks a building and floor from a two-level dropdown
 * filled by a server call, types a description, optionally attaches up to three photos, and
 * submits everything as one multipart POST. initLayout binds views, registers with EventBus, then
 * starts the building request and the recent-records request, and their callbacks arrive
 * independently. The confirm button is enabled only while both the description text and a building
 * id are non-empty. With photos, onClick resolves file paths on a background thread and returns to
 * the UI thread to call submitRepair. On success the form group is hidden, the result group is
 * shown and the latest records are reloaded, while EventBus events tagged "10" replace a matching
 * record in place.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.PhotoGridAdapter;
import com.obletia.doctor.adapter.RepairRecordActions;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BuildingListEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.RepairRecordEntity;
import com.obletia.doctor.photo.GlideImageEngine;
import com.obletia.doctor.photo.PictureSelectorHelper;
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
import com.luck.picture.lib.interfaces.OnItemClickListener;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.AppConfig;
import com.obletia.doctor.ui.UrlConstants;

/**
 * Form state lives in plain fields that are updated by the dropdown, the text watcher and the
 * picker result, and is read back by submitRepair when the request is built.
 */
public class RepairActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tv_repair_filter)
    DropdownButton dropdownButton;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.dcv1)
    DropdownColumnView dcv1;
    @BindView(R.id.et_repair_position_detail)
    EditText etRepairPositionDetail;
    @BindView(R.id.et_repair_detail)
    EditText etRepairDetail;
    @BindView(R.id.gv_repair)
    RecyclerView gvRepair;
    @BindView(R.id.btn_repair_ok)
    AppCompatButton btnRepairOk;
    @BindView(R.id.rv_repair_record)
    RecyclerView rvRepairRecord;
    @BindView(R.id.btn_repair_more)
    TextView btnRepairMore;
    @BindView(R.id.group_repair)
    Group groupRepair;
    @BindView(R.id.group_repair_result)
    Group groupRepairResult;
    @BindView(R.id.group_repair_record)
    Group groupRepairRecord;
    @BindView(R.id.tv_repair_continue)
    TextView tvRepairContinue;

    /**
     * buildingId and floorNum stay null until a floor is picked in the dropdown; TextUtils.isEmpty
     * treats null and "" alike, so the button check works before any choice and after a reset to
     * "".
     */
    private String buildingId, floorNum, content = "";
    /**
     * This list is read by the picker (as the preselection), by the preview, and by
     * ImageFileLoader on its own thread; onActivityResult swaps in a new list rather than editing
     * this one.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private PhotoGridAdapter pictureAdapter;
    private KYunHealthApplication app;
    /**
     * Backing list handed to the records adapter in initViews; it is changed in place
     * (clear/addAll/set) so the adapter keeps pointing at the same list.
     */
    private List<RepairRecordEntity.RepairItemEntity> records = new ArrayList<>();
    /**
     * Flattened dropdown entries filled by loadBuildings; each load appends to them and does not
     * clear them first.
     */
    private List<DropdownItemObject> buildings = new ArrayList<>();
    private List<DropdownItemObject> floors = new ArrayList<>();
    /**
     * Stays null until initViews runs, which is why onResume checks it before use.
     */
    private RepairRecordActions repairRecordsHelper;
    private SlimAdapter recordsAdapter;

    /**
     * Gallery picks and camera shots both return their selection through obtainSelectorList; any
     * other request code, or a result other than RESULT_OK, leaves the current selection as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            List<LocalMedia> result;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    result = PictureSelector.obtainSelectorList(data);
                    // Replacing the reference means the next picker call, the preview and
                    // ImageFileLoader all see the new selection.
                    selectedMedia = result;
                    pictureAdapter.setData(result);
                    pictureAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the three buttons that initViews registers with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repair_ok:
                // With photos, the file paths are resolved off the UI thread, and
                // ImageLoadCallback then calls submitRepair; with none, submitRepair gets null,
                // which it treats as "no files".
                if (selectedMedia.size() > 0) {
                    // Empty here; ImageFileLoader fills it on its thread, and it is read only
                    // after the hop back to the UI thread.
                    List<File> files = new ArrayList<>();
                    // ImageLoadCallback dismisses this dialog before submitRepair shows its own
                    // upload dialog.
                    LoadingDialog.show(this, "正在处理图片，请稍候...", false, false, "2");
                    new Thread(new ImageFileLoader(this, files)).start();
                } else {
                    submitRepair(null);
                }
                break;
            case R.id.btn_repair_more:
                Intent recordIntent = new Intent(this, RepairRecordActivity.class);
                recordIntent.putExtra("title", getString(R.string.str_repair_record));
                // Type 1 matches the type that initViews passes to RepairRecordActions.create for
                // the short list on this screen.
                recordIntent.putExtra("type", 1);
                startActivity(recordIntent);
                break;
            // Returns from the success view to an empty form so a further request can be entered.
            case R.id.tv_repair_continue:
                groupRepair.setVisibility(View.VISIBLE);
                groupRepairResult.setVisibility(View.GONE);
                dropdownButton.setText("请选择");
                content = "";
                // Cleared to "" rather than null; either value keeps updateConfirmButton from
                // enabling the button until a floor is picked again.
                buildingId = "";
                floorNum = "";
                etRepairPositionDetail.setText("");
                // Clearing the detail text fires onTextChanged, which re-checks the button; the
                // explicit disable below does not depend on that callback.
                etRepairDetail.setText("");
                btnRepairOk.setEnabled(false);
                // Cleared in place and then handed back to the adapter, so the grid shows only its
                // add cell.
                selectedMedia.clear();
                pictureAdapter.setData(selectedMedia);
                pictureAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initLayout; without it the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-initialises the dropdown helper with the mask view and gives the current activity
        // back to the records helper on each resume.
        DropdownUtils.init(this, mask);
        if (null != repairRecordsHelper) {
            repairRecordsHelper.setAppContext(this);
        }
    }

    /**
     * Keeps content in step with the description field, so the button state tracks every edit.
     */
    @OnTextChanged(R.id.et_repair_detail)
    public void onTextChanged(CharSequence s) {
        content = s.toString();
        updateConfirmButton();
    }

    /**
     * Floor number is not checked because onDoubleChanged sets it together with buildingId.
     * Example: content "leak" with buildingId null gives false; once a floor is picked, it gives
     * true.
     */
    private void updateConfirmButton() {
        boolean isEnable = (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(buildingId));
        btnRepairOk.setEnabled(isEnable);
    }

    /**
     * Tag "10" carries an updated record and its list position. If the record already at that
     * position has the same id, it is replaced directly; otherwise the whole list is scanned and
     * every entry with that id is replaced. A position at or past the list size drops the event,
     * even when the id exists elsewhere. Example: with 3 records, position 1 and a matching id
     * replaces index 1, while position 5 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void successRefresh(ConversationEvent event) {
        //刷新报修记录
        if (null != event) {
            LogUtils2.logInfo("RepairActivity", "EventBus刷新" + event.toString());
            switch (event.getTag()) {
                case "10":
                    int position = event.getPosition1();
                    // For this tag the event data is cast straight to a record entity; any other
                    // payload type would throw here.
                    RepairRecordEntity.RepairItemEntity item = (RepairRecordEntity.RepairItemEntity) event.getData();
                    if (position < records.size()) {
                        try {
                            if (TextUtils.equals(item.getId(), records.get(position).getId())) {
                                records.set(position, item);
                                recordsAdapter.notifyItemChanged(position);
                            } else {
                                for (int i = 0; i < records.size(); i++) {
                                    if (TextUtils.equals(item.getId(), records.get(i).getId())) {
                                        records.set(i, item);
                                        recordsAdapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        } catch (NumberFormatException exception) {
                            exception.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_repair);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        app = KYunHealthApplication.getInstance();
        initViews();
        loadBuildings();
        loadRepairRecords();
    }

    /**
     * 加载楼栋列表
     */
    private void loadBuildings() {
        // Posts the organisation and user ids and expects a status wrapper around a list of
        // buildings, each with its own floor list.
        PostFormBuilder param = OkHttpUtils.post().url(UrlConstants.visitBuildingDataUrl);
        param.addParams("orgId", app.getOrgId())
                .addParams("vipId", app.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.logDebug("RepairActivity", "楼栋列表:" + response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BasicEntity<List<BuildingListEntity>>>() {
                        }.getType();
                        BasicEntity<List<BuildingListEntity>> entity = gson.fromJson(response, type);
                        // Gson yields null for an empty body, which is reported as a server data
                        // error.
                        if (entity == null) {
                            //服务器返回数据错误
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                            return;
                        }
                        // Any status other than "success" shows the server's error message and
                        // leaves the dropdown unfilled.
                        if ("success".equals(entity.getStatus())) {
                            List<BuildingListEntity> list = entity.getData();
                            if (null != list && list.size() > 0) {
                                for (BuildingListEntity data : list) {
                                    String buildId = data.getBuildId();
                                    String buildingName = data.getBuildingName();
                                    // One first-level entry per building, keyed by its build id.
                                    buildings.add(new DropdownItemObject(buildId, buildingName, buildingName));
                                    //每一级楼栋下面的楼层
                                    List<String> floorList = data.getFloorList();
                                    if (null != floorList && floorList.size() > 0) {
                                        for (String floor : floorList) {
                                            String floorTitle = floor + "层";
                                            // Each floor entry is built from the building's id,
                                            // the floor value, a title with the 层 suffix and the
                                            // building name, which ties it to its building.
                                            // Example: floor "3" gets the title "3层".
                                            floors.add(new DropdownItemObject(buildId, floor, floorTitle, buildingName));
                                        }
                                    }
                                }
                                // The same list objects, not copies, are published through
                                // AppConfig, so later appends here show up there too.
                                AppConfig.buildingItems = buildings;
                                AppConfig.floorItems = floors;
                                // Reached only when the response had at least one building, so the
                                // get(0) inside showBuildingDropdown has an entry to read.
                                showBuildingDropdown();
                            }
                        } else {
                            //服务器返回的status字段错误
                            ToastUtils.showToastText(getApplicationContext(), entity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 三个最新的报修记录
     */
    private void loadRepairRecords() {
        GetBuilder param = OkHttpUtils.get().url(UrlConstants.repairDataUrl);
        // The rows value limits the response to the three records this screen shows; "更多" opens
        // the full list.
        param.addParams("orgId", app.getOrgId())
                .addParams("repairApplicant", app.getId())
                .addParams("rows", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.logDebug("RepairActivity", "报修历史:" + response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BasicEntity<RepairRecordEntity>>() {
                        }.getType();
                        BasicEntity<RepairRecordEntity> entity = gson.fromJson(response, type);
                        if (entity == null) {
                            //服务器返回数据错误
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                            return;
                        }
                        if ("success".equals(entity.getStatus())) {
                            RepairRecordEntity data = entity.getData();
                            List<RepairRecordEntity.RepairItemEntity> list = data.getRepairDtos();
                            // A null or empty list hides the whole records section instead of
                            // showing an empty list.
                            if (list == null || list.size() == 0) {
                                groupRepairRecord.setVisibility(View.GONE);
                            } else {
                                groupRepairRecord.setVisibility(View.VISIBLE);
                                // Refilled in place so the list object shared with the adapter
                                // stays the same before updateData redraws it.
                                records.clear();
                                records.addAll(list);
                                recordsAdapter.updateData(records);
                            }
                        } else {
                            //服务器返回的status字段错误
                            ToastUtils.showToastText(getApplicationContext(), entity.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        actionbar.setTitle("报修登记");
        actionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onBackClick(View v) {
                // The back action simply closes the screen.
                finish();
            }
        });
        // Created once and captured by the add-photo callback below, so each tap reuses it.
        final RxPermissions rxPermissions = new RxPermissions(this);
        btnRepairOk.setOnClickListener(this);
        btnRepairMore.setOnClickListener(this);
        tvRepairContinue.setOnClickListener(this);
        // A three-column grid with 10dp spacing fits the three-photo limit set below in a single
        // row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        gvRepair.setLayoutManager(manager);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, DensityUtils.dpToPx(this, 10.0F), false);
        gvRepair.addItemDecoration(decoration);
        pictureAdapter = new PhotoGridAdapter(this, new PhotoGridAdapter.OnPhotoAddListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onPhotoAdd() {
                // For the device brand matched by BrandUtil, a top snackbar explains why storage
                // and camera access are needed if either one is not yet granted, before the system
                // prompt appears.
                if (BrandUtil.isBrandHuawei()) {
                    if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                        SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main), "访问手机照片、媒体内容和文件权限,相机权限使用说明:上传报修图片", 4, SnackbarHelper.POSITION_TOP).show();
                    }
                }
                // RxPermissions emits true only when every requested permission is granted, so the
                // gallery opens only if both storage and camera are allowed.
                rxPermissions.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).subscribe(granted -> {
                    if (granted) {
                        // The current selection is passed in so the picker starts with it
                        // preselected, with a limit of 3 items.
                        PictureSelectorHelper.openGallery(RepairActivity.this, 3, false, selectedMedia);
                    }
                });
            }
        });
        // Matches the limit of 3 passed to the picker.
        pictureAdapter.setMaxCount(3);
        gvRepair.setAdapter(pictureAdapter);
        pictureAdapter.setData(selectedMedia);
        // Tapping a thumbnail opens a preview of the current selection, starting at the tapped
        // index.
        pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PictureSelector.create(RepairActivity.this)
                        .openPreview()
                        .setImageEngine(GlideImageEngine.getInstance())
                        .startActivityPreview(position, true, (ArrayList<LocalMedia>) selectedMedia);
            }
        });

        rvRepairRecord.setLayoutManager(new LinearLayoutManager(this));
        // Type 1 is the same value that btn_repair_more sends to RepairRecordActivity.
        repairRecordsHelper = RepairRecordActions.create(this, 1);

        // The adapter is bound over the records list, which loadRepairRecords and successRefresh
        // later change in place.
        recordsAdapter = repairRecordsHelper.bindAdapter(rvRepairRecord, records);
        dropdownButton.setText("请选择");
        // Runs once after the first layout, when the view bottoms are known, and then removes
        // itself so later layouts leave the mask alone.
        dropdownButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ConstraintLayout.LayoutParams maskLayoutParams =
                        (ConstraintLayout.LayoutParams) mask.getLayoutParams();
                // Places the mask top below the action bar plus half of the button's bottom
                // offset. Example: an action bar bottom of 150px and a button bottom of 100px give
                // a top margin of 200px.
                maskLayoutParams.topMargin = actionbar.getBottom() + dropdownButton.getBottom() / 2;
                mask.setLayoutParams(maskLayoutParams);
                dropdownButton.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * 显示楼栋二级下拉框
     */
    private void showBuildingDropdown() {
        // Preselects the first building and leaves the floor column unselected (""), so no floor
        // is chosen until the user taps one.
        dcv1
                .setSingleRowList(buildings, buildings.get(0).getId())
                .setDoubleRowList(floors, "")
                .setButton(dropdownButton)
                .setDoubleRow(new fj.dropdownmenu.lib.concat.DropdownI.DoubleRow() {
                    @Override
                    public void onDoubleChanged(DropdownItemObject i) {
                        // Picking a floor sets both ids at once and may enable the button; picking
                        // only a building changes neither id, so the button stays disabled.
                        buildingId = i.getParentId();
                        floorNum = i.getId();
                        updateConfirmButton();
                    }

                    @Override
                    public void onDoubleSingleChanged(DropdownItemObject i) {
                    }
                })
                .show();
        // Sets the label back after show() so the button reads 请选择 until a floor is picked.
        dropdownButton.setText("请选择");
    }

    /**
     * 上传报修信息
     */
    private void submitRepair(List<File> files) {
        // Without a network connection nothing is sent and only a toast is shown; the form keeps
        // its contents.
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialog.show(this, "正在上传中...", false, false, "2");
            PostFormBuilder param = OkHttpUtils.post();
            //添加图片文件
            if (null != files && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    // Each file goes under an indexed field and file name. Example: two files
                    // become image_0/repairPic_0.jpg and image_1/repairPic_1.jpg.
                    param.addFile("image_" + i, "repairPic_" + i + ".jpg", files.get(i));
                }
            }
            String place = etRepairPositionDetail.getText().toString().trim();
            // The place field is sent only when the trimmed text is non-empty; whitespace-only
            // input is left out.
            if (!TextUtils.isEmpty(place)) {
                param.addParams("place", place);
            }
            param.url(UrlConstants.repairSaveUrl)
                    .addParams("orgId", app.getOrgId())
                    .addParams("buildingId", buildingId)
                    .addParams("floorNum", floorNum)
                    .addParams("content", content)
                    .addParams("repairApplicant", app.getId())
                    .addParams("operator", app.getId())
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
                            LogUtils2.log("上传报修" + response);
                            LoadingDialog.dismiss();
                            Gson gson = new Gson();
                            Type type = new TypeToken<BasicEntity>() {
                            }.getType();
                            BasicEntity entity = gson.fromJson(response, type);
                            if (entity == null) {
                                //服务器返回数据错误
                                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                                return;
                            }
                            // On success the form is swapped for the result view and the short
                            // record list is refetched; on failure the form stays filled so the
                            // user can retry.
                            if ("success".equals(entity.getStatus())) {
                                //上传成功更新界面,并重新加载报修历史
                                groupRepair.setVisibility(View.GONE);
                                groupRepairResult.setVisibility(View.VISIBLE);
                                loadRepairRecords();
                            } else {
                                //服务器返回的status字段错误
                                ToastUtils.showToastText(getApplicationContext(), entity.getErrorMsg());
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(appContext, R.string.toast_please_open_network);
        }

    }

    /**
     * Static nested task that holds the activity and the output list explicitly. It reads the
     * selection, uses the compressed path when the picker compressed the item, and otherwise turns
     * the item's path string into a Uri and then into a file path.
     */
    private static class ImageFileLoader implements Runnable {
        final List files;
        final RepairActivity activity;

        ImageFileLoader(RepairActivity activity, List files) {
            this.activity = activity;
            this.files = files;
        }

        @Override
        public void run() {
            List<LocalMedia> data = activity.selectedMedia;
            String path;
            for (LocalMedia media : data) {
                if (media.isCompressed()) {
                    //已压缩
                    path = media.getCompressPath();
                } else {
                    path = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                }
                File file = new File(path);
                files.add(file);
            }
            // Hands control back to the main thread, where the dialog is dismissed and the upload
            // is started.
            activity.runOnUiThread(new ImageLoadCallback(this));
        }
    }

    /**
     * Runs on the UI thread after ImageFileLoader has filled its file list, so submitRepair
     * receives the complete list.
     */
    private static class ImageLoadCallback implements Runnable {
        final ImageFileLoader imageFileLoader;

        private ImageLoadCallback(ImageFileLoader fileLoader) {
            imageFileLoader = fileLoader;
        }

        @Override
        public void run() {
            LoadingDialog.dismiss();
            imageFileLoader.activity.submitRepair(imageFileLoader.files);
        }
    }

}
