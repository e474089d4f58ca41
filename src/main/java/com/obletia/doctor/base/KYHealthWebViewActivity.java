/*
 * Shows a web page in a WebView whose toolbar action and back behaviour depend on the integer
 * "TAG" intent extra, stored in pageType. initView reads the intent extras and sets up the
 * toolbar. For type 5 it also shows the date selector and starts the report request, then calls
 * initData, which configures the WebView and loads url. For type 5 the address shown comes from
 * reloadSleepBeltReport, which fetches it for the chosen date and replaces url. When the page asks
 * for a file, the chrome client keeps the page's callback and requests permissions, which opens
 * the picture selector; onActivityResult then answers that stored callback with the picked images'
 * Uris, or with an empty array.
 */
package com.obletia.doctor.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.ChatFileManager;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.CalendarDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import api.ApiUrls;

/**
 * 网页加载通用的Activity，带进度加载动画
 */
public class KYHealthWebViewActivity extends BaseActivity {

    private ActionBar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Page address from the intent. For type 5 it is overwritten by the report response, and set
     * to an empty string when that response carries no address.
     */
    private String url;
    /**
     * Title from the intent. When it is empty, onReceivedTitle fills the toolbar with the page's
     * own title instead.
     */
    private String title;

    private TextView dateView;
    private LinearLayout emptyView;
    private TextView emptyHint;
    private CalendarDialog recordDialog;

    /**
     * Starts as today's date formatted by DateUtil. It is sent as the date parameter of every
     * report request and changes only through the calendar dialog.
     */
    private String date; // 日历日期
    private String userId;
    /**
     * Filled only for type 5, from the intent. The type 6 add action uses its own local copy
     * instead.
     */
    private String vipId;

    /**
     * Value of the "TAG" extra, -1 when absent. 1 adds a send action, 6 adds an add action, 5
     * shows the date selector and stops in-page back navigation, and any other value gets a reload
     * action.
     */
    private int pageType;

    // 网页选择文件的回调
    private ValueCallback<Uri[]> filePathCallback;
    private Uri photoUri;
    /**
     * Created on the first file request and reused for later ones.
     */
    private RxPermissions permissions;
    // 相册选择的文件列表
    private ArrayList<LocalMedia> selectedMedia;

    /**
     * Every way of closing the activity passes through here: back, the send action and the error
     * dialog. So loading stops and the back history is dropped each time.
     */
    @Override
    public void finish() {
        this.webView.stopLoading();
        this.webView.clearHistory();
        super.finish();
    }

    /**
     * 监听返回键动作
     */
    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        // Back steps through the WebView history only when a url is set and there is history, and
        // never for type 5. Type 5 and an empty url always leave the activity.
        if (!TextUtils.isEmpty(url) && webView != null && webView.canGoBack() && pageType != 5) {
            webView.goBack();
            // Any in-page back step for type 6 restores the intent title and shows the add action
            // again, undoing what the add action changed.
            if(pageType == 6){
                if(toolbar!=null){
                    toolbar.setTitle(title);
                    toolbar.setViewPlusVisibility(true);
                }
            }
        } else {
            super.onBackPressed();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_webview);

        // Replaces the process VM policy with a builder default that enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        progressBar = (ProgressBar) findViewById(R.id.kyun_health_probar);
        // WebChromeClient reports progress from 0 to 100, so the bar's maximum matches that range.
        progressBar.setMax(100);
        toolbar = (ActionBar)findViewById(R.id.actionbar);
        dateView = (TextView)findViewById(R.id.tv_select_date);
        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        emptyHint = (TextView)findViewById(R.id.empty_hint);
        webView = (WebView) findViewById(R.id.kyun_health_webview);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // A missing extra gives -1, which falls into the reload-action branch below.
        pageType = intent.getIntExtra("TAG",-1);
        String name = intent.getStringExtra("name");
        toolbar.setTitle(title);
        // The toolbar back button goes through onBackPressed, so it follows the same history rules
        // as the hardware key.
        toolbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
               onBackPressed();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        if(1 == pageType){
            // Send returns the name extra and the current url to the caller as "tableName" and
            // "tableUrl" with RESULT_OK, then closes.
            toolbar.setViewPlusActionText("发送  ");
            toolbar.setViewPlusAction(new ActionBar.BackAction() {
                @Override
                public void onAction(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("tableName",name);
                    intent.putExtra("tableUrl",url);
                    setResult(RESULT_OK, intent);
                    hideSoftKeyboard();
                    finish();
                }

                @Override
                public int getIconRes() {
                    return -1;
                }
            });
        }else if(6 == pageType){
            // Captured by the add action below. The vipId field stays unset for this type.
            final String vipId = intent.getStringExtra("vipId");
            toolbar.setViewPlusActionText("添加  ");
            toolbar.setViewPlusAction(new ActionBar.BackAction() {
                @Override
                public void onAction(View view) {
                    if(selectedMedia!=null){
                        selectedMedia.clear();
                    }
                    // Switches the toolbar into add mode and loads the add page on the fallback
                    // server. For example, vipId "v1" and org id "o2" give
                    // ".../rest/medicalRecord/addMedicalRecord?vipUserId=v1&orgId=o2". Earlier
                    // picks are cleared first so they are not passed to the next picker.
                    toolbar.setTitle("添加病历");
                    toolbar.setViewPlusVisibility(false);
                    webView.loadUrl(ApiUrls.REST_SERVER_FALLBACK_URL
                            + String.format("/rest/medicalRecord/addMedicalRecord?vipUserId=%s&orgId=%s",vipId,
                            KYunHealthApplication.getInstance().getOrgId()));
                }

                @Override
                public int getIconRes() {
                    return -1;
                }
            });
        }else{
            // Default action: reloads the intent url, not the page currently shown.
            toolbar.setViewPlusAction(new ActionBar.BackAction() {
                @Override
                public void onAction(View view) {
                    webView.loadUrl(url);
                    progressBar.setMax(100);
                }

                @Override
                public int getIconRes() {
                    return R.drawable.actionbar_shuaxin;
                }
            });
        }

        if(5 == pageType){ //睡眠带报告
            emptyHint.setText("暂无数据");
            // Without the "sn" flag, no request is made and the empty view stays until a date is
            // picked in the calendar.
            boolean hasSleepReport = intent.getBooleanExtra("sn",false);
            userId = intent.getStringExtra("userId");
            vipId = intent.getStringExtra("vipId");
            date = DateUtil.formatDate(new Date());
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRecordDialog();
                }
            });
            if(hasSleepReport){
                reloadSleepBeltReport();
            }else{
                emptyView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }else{
            dateView.setVisibility(View.GONE);
        }

        // initData runs last so webView is already found. For type 5 it loads the intent url while
        // the report request is still pending; the response loads again when it arrives.
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The dialog is built once and kept. User info and the listener are set again on each open, so
     * a picked date updates date and its label and then fetches the report for it.
     */
    private void showRecordDialog() {
        if (recordDialog == null) {
            recordDialog = new CalendarDialog(this);
        }
        recordDialog.setUserInfo(userId, vipId);
        recordDialog.setOnDateSelectListener(new CalendarDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String selectedDate) {
                date = selectedDate;
                dateView.setText(date);
                reloadSleepBeltReport();
            }
        });
        recordDialog.show();
    }

    /**
     * 设置WebView基本信息
     */
    @Override
    protected void initData() {
        // Links opened inside the page are handled by HealthWebViewClient, which keeps http-style
        // addresses in this WebView.
        webView.setWebViewClient(new HealthWebViewClient());
        webView.setInitialScale(100);
        webView.requestFocus();

        setupChromeClient();

        // 自定义下载文件
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 交给系统应用打开下载链接
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // 屏蔽长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // never runs.
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page reaches the bridge as the JavaScript object "Close", for example
        // Close.finishCasePage().
        webView.addJavascriptInterface(new JsBridge(), "Close");
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Used only for pages that declare no charset of their own.
        webSettings.setDefaultTextEncodingName("gb2312");
        // Together with overview mode, lays pages out at their declared viewport width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);
    }

    private void reloadSleepBeltReport(){
        // The loading dialog is dismissed in both onError and onResponse, so every request ends
        // with it closed.
        LoadingDialog.showLoading(this,"加载中...",true,false,"1");
        ApiHeaders.getWithHeaders("https://api.health.example/api/everyDay/sleepBeltReportUrl")
                .addParams("serverAddress", ApiUrls.REST_SERVER_FALLBACK_URL)
                .addParams("date", date)
                .addParams("userId", userId)
                .addParams("vipId", vipId)
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.showToast(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                        emptyView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismissLoading();
                        LogUtils2.debug("KYHealthWebViewActivity", "睡眠带数据:" + response);
                        Type baseType = new TypeToken<MBaseEntity<SimpleEntity>>() {
                        }.getType();
                        // Gson returns null for an empty body, which is handled below as a server
                        // error.
                        MBaseEntity<SimpleEntity> entity = new Gson().fromJson(response, baseType);
                        if (entity == null) {
                            ToastUtils.showResToast(getBaseContext(), R.string.default_toast_server_back_error);
                            emptyView.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            return;
                        }
                        String code = entity.getCode();
                        // Only the string "200" counts as success. Any other code shows the empty
                        // view.
                        if ("200".equals(code)) {
                            SimpleEntity simple = entity.getDetail();
                            // A success response with no detail or no url clears url. loadUrl
                            // still runs below with that cleared value, while the WebView stays
                            // hidden.
                            if (simple == null || TextUtils.isEmpty(simple.getUrl())) {
                                url = "";
                                emptyView.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.GONE);
                            } else {
                                url = simple.getUrl();
                                emptyView.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);

                            }
                            webView.loadUrl(url);
                        } else {
                            String description = entity.getDescription();
                            // The server's description replaces the hint only when present;
                            // otherwise "暂无数据" set in initView stays.
                            if (!TextUtils.isEmpty(description)) {
                                emptyHint.setText("" + description);
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 打开相机和相册的业务类
     */
    private void setupChromeClient(){
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every update and hidden again once progress reaches 100, so
                // each new load shows it again.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String subTitle) {
                super.onReceivedTitle(view, subTitle);
                // Page titles are used only when no title came with the intent.
                if(StringUtils.isEmpty(title)){
                    toolbar.setTitle(subTitle);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true means the page waits until the stored callback receives a value.
                // Every path after this ends in onReceiveValue: a result, an empty array from
                // cancelFileChooser, or permission denial.
                KYHealthWebViewActivity.this.filePathCallback = filePathCallback;
                LogUtils2.debug("KYHealthWebViewActivity", "打开相机 onShowFileChooser");
                requestCameraPermission();
                return true;
            }
        });
    }

    /**
     * 选择文件取消
     */
    private void cancelFileChooser() {
        // An empty array tells the page nothing was chosen. Clearing the field stops the same
        // callback from being answered twice.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{});
            filePathCallback = null;
        }
    }

    /**
     * 请求相机和相册权限
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        if(permissions == null){
            permissions = new RxPermissions(this);
        }
        // On the brand BrandUtil detects, a top snackbar explains the use before the system
        // prompt. It appears only when either permission is still missing.
        if(BrandUtil.isBrandHuawei()){
            if (!permissions.isGranted(Manifest.permission.CAMERA)
                    || !permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.kyun_health_webview_layout),"相机和相册权限使用说明:\n上传病历图片",4, SnackbarHelper.POSITION_TOP).show();
            }
        }
        // RxPermissions emits a single true only when both permissions are granted.
        permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(granted -> openPhotoPicker(granted));

    }

    /**
     * 打开相册选择图片
     */
    private void openPhotoPicker(Boolean granted) throws Throwable {
        // The previous selection is passed back to the picker on each open.
        if (granted) {
            PictureSelectorHelper.openGallery(this, 20, false, selectedMedia);
        } else {
            // A refused permission answers the page with an empty array, so it does not wait.
            cancelFileChooser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 相机 相册（图片选择器的请求码）
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Results that arrive with no pending page callback are ignored.
            if (filePathCallback == null) {
                return;
            }
            if (RESULT_OK == resultCode) {
                try {
                    // Replaces the kept selection with this pick, so the next picker open receives
                    // it.
                    selectedMedia = PictureSelector.obtainSelectorList(data);
                    if (selectedMedia != null && selectedMedia.size() >= 1) {
                        if (filePathCallback != null) {
                            Uri[] results = new Uri[selectedMedia.size()];
                            for (int i=0;i<selectedMedia.size();i++){
                                LocalMedia media = selectedMedia.get(i);
                                // Compressed images are returned through
                                // ChatFileManager.getUriForFile on the compressed file. Others are
                                // parsed from their stored path as-is. For example, two picks with
                                // only the first compressed give results[0] from the compressed
                                // file and results[1] from the parsed path.
                                if(media.isCompressed()){
                                    File file = new File(media.getCompressPath());
                                    results[i] = ChatFileManager.getUriForFile(this,file);
                                }else{
                                    results[i] = Uri.parse(media.getPath());
                                }
                            }
                            filePathCallback.onReceiveValue(results);
                            filePathCallback = null;
                        }
                    }
                    // An empty or missing list is treated like a cancel.
                    if(selectedMedia == null || selectedMedia.size() < 1){
                        cancelFileChooser();
                    }
                } catch (Exception ex) {
                    ToastUtils.showToast(getApplicationContext(), "异常,请重试");
                    ex.printStackTrace();
                }
            } else {
                // A cancelled picker answers the page with an empty array.
                cancelFileChooser();
            }
        }
    }

    class HealthWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            // Hides the bar when loading finishes, even if the progress callback never reported
            // 100.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Each reported load error shows its description, and OK closes the whole activity.
            AlertDialog alertDialog = new AlertDialog.Builder(KYHealthWebViewActivity.this).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Addresses URLUtil accepts stay in this WebView. Any other scheme is offered to an
            // external app, and a missing app is only logged. Returning true in both cases stops
            // the WebView from handling the navigation itself.
            if (URLUtil.isValidUrl(url)) {
                view.loadUrl(url);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    /**
     * 隐藏输入法软键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 隐藏软键盘
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            // Only acts when a focused view with a window token exists, so calling it with nothing
            // focused does nothing.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class JsBridge {
        /**
         * 网页调用：恢复标题并返回上一界面
         */
        @JavascriptInterface
        public void finishCasePage(){
            // Bridge calls arrive off the UI thread, so the toolbar and WebView changes are posted
            // to it. The title and add action are restored before the WebView steps back one page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setTitle(title);
                    toolbar.setViewPlusVisibility(true);
                    webView.goBack();
                }
            });
        }
    }
}
