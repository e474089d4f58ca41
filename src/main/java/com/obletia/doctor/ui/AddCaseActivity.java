/*
 * Collects a case record and posts it as one multipart form: a number, an item picked from a one-
 * or two-level list fetched from the server, in and out dates from a date picker, two diagnosis
 * texts, two result texts, and up to three photos in each of two grids. The "完成" action validates
 * the form, turns the chosen photos into file paths on a background thread, then calls uploadCase
 * on the UI thread; success clears all state and finishes. Picked dates pass through the
 * "caseshare" SharedPreferences file before being copied into inDate and outDate. The shared
 * photoGroup field records which grid started the gallery, so the permission and activity results
 * reach the right list. Both inner dialogs assign the shared keshiListView in onCreate, which the
 * show methods rely on when attaching click handlers.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.KeshiOneAdapter;
import com.obletia.doctor.adapter.KeshiTwoAdapter;
import com.obletia.doctor.adapter.PhotoGridAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.KeshiOne;
import com.obletia.doctor.entity.KeshiTwo;
import com.obletia.doctor.photo.GlideImageEngine;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.DatePickerFragment;
import com.obletia.doctor.view.OnDateSelectedListener;
import com.obletia.doctor.widget.FullyGridLayoutManager;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnItemClickListener;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import com.obletia.doctor.ui.UrlConstants;

/**
 * 添加病例
 */
public class AddCaseActivity extends BaseActivity {


    /**
     * The two time fields take no typed input; their text is set only from the date picker
     * listener.
     */
    private EditText beHospitalizedEdit, inHospitalEdit, outHospitalEdit, physiqueEdit, movieResultEdit, startTimeEdit, endTimeEdit;

    private ViewGroup keshiLayout;

    private ActionBar actionBar;

    private TextView keshiTextView;

    private RxPermissions permissionRequester;

    private KYunHealthApplication app;

    /**
     * Holds the running screen; assigned in initContent.
     */
    public static AddCaseActivity activityInstance = null;

    /**
     * Static so other code can reach the physical-exam photo grid; created in initViews and
     * cleared after a successful upload.
     */
    public static PhotoGridAdapter tigeAdapter;

    public static PhotoGridAdapter movieAdapter;

    private RecyclerView tigeRecycler;

    private RecyclerView movieRecycler;

    /**
     * Set to "start" or "end" by onClick just before the picker opens; datePickListener reads it
     * to decide which date the picked value fills.
     */
    private String pickerType = "";

    Calendar calendar;

    private OnDateSelectedListener datePickListener;

    /**
     * Passed to both adapters' setMaxCount, so each grid accepts at most 3 photos.
     */
    private final int photoLimit = 3;

    /**
     * Assigned by whichever dialog's onCreate ran last; the show methods attach their item click
     * handler to it.
     */
    private ListView keshiListView;

    private long uploadTimeMillis = 0;

    private List<KeshiOne> keshiOneList = new ArrayList<>();

    private List<KeshiTwo> keshiTwoList = new ArrayList<>();

    private KeshiOneAdapter keshiOneAdapter;

    private KeshiTwoAdapter keshiTwoAdapter;

    /**
     * Form values sent by uploadCase. departmentId holds the first-level id, or the second-level
     * id when a child item is then picked.
     */
    private String inDate = "", outDate = "", departmentId = "", departmentName = "", subDepartmentName = "", inpatientNumber = "", inDiagnosis = "", outDiagnosis = "", physicalExam = "", imageResults = "";

    /**
     * Read from the launching intent; sent as the vipUserId form field.
     */
    private String userId = "";

    private String userName = "";

    /**
     * Filled on the background thread in the "完成" handler and read on the UI thread afterwards;
     * both lists are cleared before each pass.
     */
    final List<String> tigePaths = new ArrayList<>();

    final List<String> moviePaths = new ArrayList<>();

    /**
     * 1. 体格检查，2.影像学检查
     */
    private int photoGroup = 1;

    /**
     * 体格检查图片
     */
    private List<LocalMedia> tigePhotos = new ArrayList<>();

    /**
     * 影像学检查图片
     */
    private List<LocalMedia> moviePhotos = new ArrayList<>();


    private String tempPath = "";

    /**
     * The layout must be set before any findViewById call, and the intent extras are read before
     * the views and action bar are built.
     */
    @Override
    protected void initContent() {
        setContentView(R.layout.activity_add_case);
        activityInstance = this;
        app = (KYunHealthApplication) getApplication();
        // 动态权限
        permissionRequester = new RxPermissions(this);
        readIntentExtras();
        initViews();
        initActionBar();
        calendar = Calendar.getInstance();
    }

    @Override
    protected void initExtra() {

    }

    /**
     * Handles the three views that initViews registers with this activity as click listener: the
     * list row and the two time fields.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_keshi:
                loadKeshiOneList();
                break;
            // The picker type is set before the picker opens so the shared listener knows which
            // field to fill.
            case R.id.dp_start_time:
                pickerType = "start";
                showDatePicker();
                break;
            case R.id.dp_end_time:
                pickerType = "end";
                showDatePicker();
                break;
        }

    }

    /**
     * Dismisses any loading dialog still showing so none outlives the screen.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    /*
    读取页面初始化的参数
     */
    private void readIntentExtras() {
        // getStringExtra returns null when the extra is absent.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBarCase);
        actionBar.setTitle(R.string.customer_add_bingli_report);
        // Back action: the stored dates are cleared before the confirmation dialog appears, so
        // they are gone even if the user cancels, while inDate and outDate keep their values.
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View v) {
                clearCaseShare();
                hideSoftKeyboard();
                showExitDialog();
            }
        });

        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusActionText("完成");
        // "完成" action: reads the form, validates it, resolves photo paths off the main thread,
        // then uploads.
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return 0;
            }

            @Override
            public void onAction(View v) {
                // Text is read when the action is tapped, not as it is typed.
                inpatientNumber = beHospitalizedEdit.getText().toString();
                inDiagnosis = inHospitalEdit.getText().toString();
                outDiagnosis = outHospitalEdit.getText().toString();
                physicalExam = physiqueEdit.getText().toString();
                imageResults = movieResultEdit.getText().toString();

                hideSoftKeyboard();

                // Checks run in order and the first that fails shows its toast and returns, so
                // only one message appears per tap.
                if (StringUtils.isEmpty(inpatientNumber)) {
                    ToastUtils.showToast(appContext, "请输入住院号");
                    return;
                }

                if (StringUtils.isEmpty(departmentName)) {
                    ToastUtils.showToast(appContext, "请选择科室");
                    return;
                }

                if (StringUtils.isEmpty(inDate) || StringUtils.isEmpty(outDate)) {
                    ToastUtils.showToast(appContext, "请选择住院时间");
                    return;
                }
                // Upload only proceeds when DateUtil.isDateAfter(outDate, inDate) returns true.
                if (!DateUtil.isDateAfter(outDate, inDate)) {
                    ToastUtils.showToast(appContext, "请选择正确的住院时间");
                    return;
                }

                // Either diagnosis alone is enough; the check fails only when both are empty.
                if (StringUtils.isEmpty(inDiagnosis) && StringUtils.isEmpty(outDiagnosis)) {
                    ToastUtils.showToast(appContext, "入院诊断或出院诊断二者之一不能为空");
                    return;
                }


                // Shown while paths are resolved; it is dismissed on the UI thread before
                // uploadCase shows its own loading dialog.
                LoadingDialog.show(AddCaseActivity.this, "正在处理图片，请稍候...", false, false, "2");
                // Clearing first keeps a repeated tap from appending to the paths from an earlier
                // pass.
                tigePaths.clear();
                moviePaths.clear();
                // Path resolution runs on a new thread; the lists are handed to uploadCase only
                // after every item of both photo lists has been processed.
                new Thread(// 开启线程
                        new Runnable() {

                            @Override
                            public void run() {
                                for (final LocalMedia media : tigePhotos) {
                                    final String path;
                                    Uri uri;
                                    // A compressed item uses its compress path; otherwise its path
                                    // string is parsed as a Uri and FileUtil turns it into a file
                                    // path.
                                    if (media.isCompressed()) {
                                        path = media.getCompressPath();
                                    } else {
                                        uri = Uri.parse(media.getPath());
                                        path = FileUtil.getPathFromUri(uri);
                                    }
                                    tigePaths.add(path);
                                }

                                for (final LocalMedia media : moviePhotos) {
                                    final String path;
                                    Uri uri;
                                    if (media.isCompressed()) {
                                        path = media.getCompressPath();
                                    } else {
                                        uri = Uri.parse(media.getPath());
                                        path = FileUtil.getPathFromUri(uri);
                                    }
                                    moviePaths.add(path);
                                }
                                // Back on the UI thread because uploadCase and the loading dialog
                                // touch views.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                        uploadCase(tigePaths, moviePaths);
                                    }
                                });
                            }
                        }).start();
            }
        });

    }

    /**
     * 收起键盘
     */
    private void hideSoftKeyboard() {
        // Hides the keyboard only when some view has focus and that view has a window token;
        // otherwise nothing is done.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(AddCaseActivity.this.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Binds the form fields, sets up the date listener, resets the stored dates and builds both
     * photo grids.
     */
    protected void initViews() {
        beHospitalizedEdit = (EditText) findViewById(R.id.et_be_hospitalized);
        keshiLayout = (LinearLayout) findViewById(R.id.ll_keshi);
        keshiLayout.setOnClickListener(this);
        keshiTextView = (TextView) findViewById(R.id.tv_input_two_keshi);
        inHospitalEdit = (EditText) findViewById(R.id.et_in_hospital);
        outHospitalEdit = (EditText) findViewById(R.id.et_out_hospital);
        physiqueEdit = (EditText) findViewById(R.id.et_physique_result);
        movieResultEdit = (EditText) findViewById(R.id.et_movie_result);
        // Shows the cursor on touch; returning false lets the EditText go on with its normal touch
        // handling.
        movieResultEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                movieResultEdit.setCursorVisible(true);
                return false;
            }
        });

        // 开始时间
        startTimeEdit = (EditText) findViewById(R.id.dp_start_time);
        // TYPE_NULL keeps the soft keyboard from opening; a tap opens the date picker through
        // onClick.
        startTimeEdit.setInputType(InputType.TYPE_NULL);
        startTimeEdit.setOnClickListener(this);

        // 结束时间
        endTimeEdit = (EditText) findViewById(R.id.dp_end_time);
        endTimeEdit.setInputType(InputType.TYPE_NULL);
        endTimeEdit.setOnClickListener(this);
        // 时间选择监听
        {
            // A date after today shows a toast and stores nothing. Otherwise the date is committed
            // to the prefs file and read back, so the field text and inDate or outDate always
            // match the stored value.
            datePickListener = new OnDateSelectedListener() {
                @Override
                public void onDateSelected(String dateStr) {
                    if (DateUtil.isDateAfterToday(dateStr)) {
                        ToastUtils.showToast(AddCaseActivity.this, "请选择过去日期");
                    } else {
                        if ("start".equals(pickerType)) {
                            saveStartTime(dateStr);
                            startTimeEdit.setText(getSavedStartTime());
                            inDate = getSavedStartTime();
                        } else if ("end".equals(pickerType)) {
                            saveEndTime(dateStr);
                            endTimeEdit.setText(getSavedEndTime());
                            outDate = getSavedEndTime();
                        }
                    }
                }
            };
        }
        // Each visit starts with empty stored dates.
        saveEndTime("");
        saveStartTime("");

        // 体格检查照片
        tigeRecycler = (RecyclerView) findViewById(R.id.gv_tige_result);
        // Four columns per grid.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        tigeRecycler.setLayoutManager(manager);
        // 8 dp is converted to pixels once; the same decoration is added to both grids.
        int spacingInPixels = DensityUtils.dipToPx(this, 8.0F);
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(4, spacingInPixels, false);
        tigeRecycler.addItemDecoration(itemDecoration);
        // Tapping the add tile marks group 1 so the gallery result goes to tigePhotos.
        tigeAdapter = new PhotoGridAdapter(this, new PhotoGridAdapter.OnPhotoAddListener() {
            @Override
            public void onPhotoAdd() {
                photoGroup = 1;
                requestStoragePermission();
            }
        });
        ;
        tigeAdapter.setMaxCount(photoLimit);
        tigeRecycler.setAdapter(tigeAdapter);
        // The adapter receives the list object itself; onActivityResult replaces this list and
        // calls setData again.
        tigeAdapter.setData(tigePhotos);
        tigeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens a preview at the tapped position over the current photo list;
                // startActivityPreview takes an ArrayList, hence the cast.
                PictureSelector.create(AddCaseActivity.this)
                        .openPreview()
                        .setImageEngine(GlideImageEngine.getInstance())
                        .startActivityPreview(position, true, (ArrayList<LocalMedia>) tigePhotos);
            }
        });

        // 影像检查照片
        movieRecycler = (RecyclerView) findViewById(R.id.gv_movie_result);
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        movieRecycler.setLayoutManager(manager1);
        movieRecycler.addItemDecoration(itemDecoration);
        // Same setup as the first grid, with group 2 routing gallery results to moviePhotos.
        movieAdapter = new PhotoGridAdapter(this, new PhotoGridAdapter.OnPhotoAddListener() {
            @Override
            public void onPhotoAdd() {
                photoGroup = 2;
                requestStoragePermission();
            }
        });
        ;
        movieAdapter.setMaxCount(photoLimit);
        movieRecycler.setAdapter(movieAdapter);

        movieAdapter.setData(moviePhotos);

        movieAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PictureSelector.create(AddCaseActivity.this)
                        .openPreview()
                        .setImageEngine(GlideImageEngine.getInstance())
                        .startActivityPreview(position, true, (ArrayList<LocalMedia>) moviePhotos);

            }
        });
    }

    // 获取科室一列表
    private void loadKeshiOneList() {
        // Without a network connection nothing is requested and no dialog appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = UrlConstants.hospitalDeptListUrl;
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            // The response is parsed into a status, an error message and a list of
                            // first-level items.
                            BasicEntity<List<KeshiOne>> keshiOneListEntity = gson.fromJson(response, new TypeToken<BasicEntity<List<KeshiOne>>>() {
                            }.getType());
                            if (keshiOneListEntity.getStatus().equals("success")) {
                                String listString = keshiOneListEntity.getData().toString();
                                // Emptiness is judged by the list's toString, so "[]" with or
                                // without a trailing newline counts as empty and no dialog is
                                // shown.
                                if (!StringUtils.isEmpty(listString) && !listString.equals("[]\n") && !listString.equals("[]")) {
                                    keshiOneList.clear();
                                    keshiOneList.addAll(keshiOneListEntity.getData());
                                    listString = keshiOneList.toString();
                                    if (!StringUtils.isEmpty(listString) && !listString.equals("[]\n") && !listString.equals("[]")) {
                                        // The dialog is titled with the "一级科室" string;
                                        // keshiTextView is the label updated once a pick is made.
                                        showKeshiOneDialog(keshiOneList, app.getId(), keshiTextView, "一级科室");
                                    }
                                }
                            } else {
                                ToastUtils.showToast(AddCaseActivity.this.appContext, keshiOneListEntity.getErrorMsg());
                            }
                        }
                    });

        }
    }

    /**
     * 显示科室选择列表dialog
     */
    private void showKeshiOneDialog(List<KeshiOne> keshiOneList, String userId, TextView keshiTextView, String typeString) {
        // Stores the given list and builds the adapter before the dialog is created, because the
        // dialog's onCreate sets this adapter on its ListView.
        this.keshiOneList = keshiOneList;
        keshiOneAdapter = new KeshiOneAdapter(this.keshiOneList, this);
        final KeshiOneDialog dialog = new KeshiOneDialog(this, keshiOneList, typeString);
        // show() runs the dialog's onCreate the first time, which assigns keshiListView, so the
        // listener below must be set after this call.
        dialog.show();
        keshiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<KeshiTwo> twoList = new ArrayList<>();
                // Picking a first-level item stores its id and name. An item with no children
                // fills the label at once; otherwise the second-level dialog opens and the label
                // stays unchanged until a child is picked.
                departmentId = keshiOneList.get(position).getId();
                departmentName = keshiOneList.get(position).getText().toString();
                dialog.dismiss();
                if (keshiOneList.get(position).getChildren() == null || keshiOneList.get(position).getChildren().isEmpty()) {
                    keshiTextView.setText(keshiOneList.get(position).getText().toString());
                } else {
                    showKeshiTwoDialog(keshiOneList.get(position).getChildren(), app.getId(), keshiTextView, "二级科室");
                }
            }
        });

    }

//    显示二级科室列表
    private void showKeshiTwoDialog(List<KeshiTwo> keshiTwoList, String userId, TextView keshiTextView, String title) {
        // Mirrors showKeshiOneDialog: the adapter is built first, then show() assigns
        // keshiListView before the handler is attached.
        this.keshiTwoList = keshiTwoList;
        keshiTwoAdapter = new KeshiTwoAdapter(this.keshiTwoList, this);
        final KeshiTwoDialog dialog = new KeshiTwoDialog(this, keshiTwoList, title);
        dialog.show();
        keshiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A child pick sets the label to the child's text and overwrites departmentId with
                // the child's id, which is the department value uploadCase sends.
                keshiTextView.setText(keshiTwoList.get(position).getText().toString());
                departmentId = keshiTwoList.get(position).getId();
                subDepartmentName = keshiTwoList.get(position).getText().toString();
                dialog.dismiss();
            }
        });
    }

    /**
     * Dialog listing the first-level items; its onCreate binds the shared keshiListView to
     * keshiOneAdapter.
     */
    class KeshiOneDialog extends Dialog {

        private TextView title;

        private String dialogTitle;

        private List<KeshiOne> keshiList;

        public KeshiOneDialog(Context context, List<KeshiOne> keshiList, String dialogTitle) {
            super(context);
            this.keshiList = keshiList;
            this.dialogTitle = dialogTitle;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature is requested before setContentView, as the platform requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置对话框布局
            setContentView(R.layout.fragment_openvip_dialog);
            title = (TextView) findViewById(R.id.tv_title);
            // The title prefixes "请选择" to the text passed by the caller.
            title.setText("请选择" + dialogTitle);
            keshiListView = (ListView) findViewById(R.id.mListView);
            keshiListView.setAdapter(keshiOneAdapter);
        }

    }

    /**
     * Same as KeshiOneDialog with the same layout, but binds keshiListView to keshiTwoAdapter.
     */
    class KeshiTwoDialog extends Dialog {

        private TextView title;
        private String dialogTitle;
        private List<KeshiTwo> keshiList;

        public KeshiTwoDialog(Context context, List<KeshiTwo> keshiList, String dialogTitle) {
            super(context);
            this.keshiList = keshiList;
            this.dialogTitle = dialogTitle;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置对话框布局
            setContentView(R.layout.fragment_openvip_dialog);
            title = (TextView) findViewById(R.id.tv_title);
            title.setText("请选择" + dialogTitle);
            keshiListView = (ListView) findViewById(R.id.mListView);
            keshiListView.setAdapter(keshiTwoAdapter);
        }

    }

    /**
     * 请求读取文件权限
     */
    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        // On the brand that BrandUtil checks for, when read permission is not yet granted, a top
        // snackbar explaining the photo access appears before the system request.
        if (BrandUtil.isBrandHuawei()) {
            if (!permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main),
                        "访问手机照片、媒体内容和文件权限使用说明:上传病历",
                        4, SnackbarHelper.POSITION_TOP).show();
            }
        }
        // The request emits whether permission was granted; the result goes to onPermissionResult.
        permissionRequester.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    /**
     * 当打开图片选择权限结果回调
     *
     * @param isGranted 是否同意
     */
    private void onPermissionResult(Boolean isGranted) throws Throwable {
        // A denial does nothing. When granted, photoGroup picks which list is passed to the
        // gallery as the current selection, with a limit of 3.
        if (isGranted) {
            if (photoGroup == 1) {
                PictureSelectorHelper.openGallery(this, 3, false, tigePhotos);
            } else {
                PictureSelectorHelper.openGallery(this, 3, false, moviePhotos);
            }
        }
    }

    /**
     * Cache cleanup failures are printed and ignored so the exit still goes on.
     */
    private void clearImageCache() {
        try {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the picture cache, clears the stored dates, then closes the screen.
     */
    private void clearAndExit() {
        clearImageCache();
        clearCaseShare();
        finish();
    }

    private void clearCaseShare() {
        // clear() removes every key in "caseshare", both stored dates included.
        SharedPreferences sp = getSharedPreferences("caseshare", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        if (e != null) {
            e.clear();
            e.commit();
        }
    }

    private void saveEndTime(String endTime) {
        SharedPreferences sp = getSharedPreferences("caseshare", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // commit() writes synchronously, so the read in datePickListener right after sees the new
        // value.
        e.putString("endtime", endTime);
        e.commit();
    }

    private void saveStartTime(String startTime) {
        SharedPreferences sp = getSharedPreferences("caseshare", MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString("starttime", startTime);
        e.commit();
    }

    private String getSavedEndTime() {
        SharedPreferences sp = getSharedPreferences("caseshare", MODE_PRIVATE);
        // Returns null if the key was never written; initViews writes "" first, so a value is
        // always there during this screen.
        return sp.getString("endtime", null);
    }

    private String getSavedStartTime() {
        SharedPreferences sp = getSharedPreferences("caseshare", MODE_PRIVATE);
        return sp.getString("starttime", null);
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Cancel only closes the dialog; confirm closes it and runs clearAndExit.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent("您确定退出此次编辑？");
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
                clearAndExit();
            }
        });
    }

    @SuppressLint("NewApi")
    private void showDatePicker() {
        // The listener is attached right after show(); the user picks a date only later, so the
        // pick still reaches it.
        DatePickerFragment newFragment = new DatePickerFragment();
        // 使用getFragmentManager调用show后回调datePickListener函数
        newFragment.show(getFragmentManager(), "datePicker");
        newFragment.setListener(datePickListener);

    }

    public void uploadCase(List<String> paths, List<String> moviePaths) {
        // The two counts are joined as strings, so 2 and 1 photos log as "21".
        LogUtils2.debug(AddCaseActivity.class.getSimpleName(), "上传的病例照片的个数" + paths.size() + moviePaths.size());
        uploadTimeMillis = System.currentTimeMillis();
        // Without a network connection only a toast appears and nothing is sent.
        if (NetworkUtils.isNetworkAvailable(this)) {
            PostFormBuilder builder = OkHttpUtils.post();
            // Files get indexed field names: with two physical-exam paths the fields are
            // physicalExamFile_0 and physicalExamFile_1, sent as tige_photo0.jpg and
            // tige_photo1.jpg.
            for (int i = 0; i < paths.size(); i++) {
                builder.addFile("physicalExamFile_" + i, "tige_photo" + i + ".jpg", new File(paths.get(i)));
            }
            for (int i = 0; i < moviePaths.size(); i++) {
                builder.addFile("imageResultsFile_" + i, "movie_photo" + i + ".jpg", new File(moviePaths.get(i)));
            }
            // The department field carries departmentId; the department names are not sent.
            builder.url(UrlConstants.medicalRecordAddUrl)
                    .addParams("number", inpatientNumber)
                    .addParams("inDiagnosis", inDiagnosis)
                    .addParams("outDiagnosis", outDiagnosis)
                    .addParams("physicalExam", physicalExam)
                    .addParams("imageResults", imageResults)
                    .addParams("department", departmentId)
                    .addParams("inDate", inDate)
                    .addParams("outDate", outDate)
                    .addParams("vipUserId", userId)
                    .tag("AddCaseActivity")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // The upload dialog is shown once the request starts and dismissed in
                            // both onError and onResponse.
                            LoadingDialog.show(AddCaseActivity.this, "正在上传中", false, false, "2");
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LoadingDialog.dismiss();
                            e.printStackTrace();
                            // A network failure keeps the form as it is so the user can retry.
                            ToastUtils.showToast(AddCaseActivity.this, R.string.toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils2.info("上传病历" + response);
                            LoadingDialog.dismiss();
                            Gson gson = new Gson();
                            BasicEntity<String> basicEntity = gson.fromJson(response, new TypeToken<BasicEntity<String>>() {
                            }.getType());
                            // On success the stored dates, time fields and both photo grids are
                            // cleared before finishing; otherwise the server's error message is
                            // shown and the form is kept.
                            if ("success".equals(basicEntity.getStatus())) {
                                clearCaseShare();
                                startTimeEdit.setText("");
                                endTimeEdit.setText("");
                                tigeAdapter.clear();
                                movieAdapter.clear();
                                finish();
                            } else {
                                ToastUtils.showToast(AddCaseActivity.this, basicEntity.getErrorMsg());
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(appContext, R.string.toast_please_open_network);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from gallery or camera requests are handled; photoGroup, set
        // when the add tile was tapped, decides which grid receives them.
        if (RESULT_OK == resultCode) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST
                    || requestCode == PictureConfig.REQUEST_CAMERA) {
                //图片选择
                if (photoGroup == 1) {
                    // The returned selection replaces the whole list, since the gallery was opened
                    // with the current list preselected.
                    tigePhotos = PictureSelector.obtainSelectorList(data);
                    tigeAdapter.setData(tigePhotos);
                    tigeAdapter.notifyDataSetChanged();
                } else {
                    moviePhotos = PictureSelector.obtainSelectorList(data);
                    movieAdapter.setData(moviePhotos);
                    movieAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, with no key repeat, opens the exit dialog and is consumed. Unlike
        // the action bar back, it does not clear the stored dates first.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
