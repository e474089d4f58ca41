/*
 * Hosts a WebView that loads the URL passed in the intent and exposes JsBridge to page script as
 * "refreshObj". Through the bridge the page can change the title, read user and examination values
 * as JSON, and report completion; completion posts a ConversationEvent on EventBus and closes the
 * screen. initData reads the extras and then calls initWebSettings, initWebView, which loads the
 * URL, and finally the EventBus registration. After that a NotificationEvent tagged "4" can load a
 * different URL in the same view. A file request from the page stores its callback, asks for
 * permissions and starts the camera with request code 188, and onActivityResult hands the photo
 * URIs back or cancels the request.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.utils.ChatFileManager;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.SessionUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    /**
     * 头部标题栏
     */
    public ActionBar actionBar;

    /**
     * WebView实例
     */
    public WebView webView;

    private ProgressBar progressBar;

    /**
     * Taken from the intent extras and replaced by a NotificationEvent tagged "4".
     */
    private String url = "";
    private String title = "";

    /**
     * Taken from the "startApp" extra; when true, onDestroy asks KYActivityMannger to restart the
     * app.
     */
    private boolean startFromApp = false;

    /**
     * Pending file-chooser callbacks: the openFileChooser overloads store the single-Uri form, and
     * onShowFileChooser stores the array form. cancelUpload answers whichever is pending and
     * clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * File URI that the camera is told to write into, used as the result when the camera returns
     * no Intent.
     */
    private Uri captureUri;
    /**
     * examineId, instanceId, nursingGroupId and qualityType are only read from the intent when the
     * title matches the examination title in initData; otherwise they stay null or 0.
     */
    private String examineId;
    private String instanceId;
    private String nursingGroupId;
    private int qualityType;
    private ArrayList<LocalMedia> selectedMedia;
    /**
     * Taken from the "pos" extra, default -1, and copied into every ConversationEvent the bridge
     * posts.
     */
    private int position = -1;
    /**
     * Created lazily on the first file request.
     */
    private RxPermissions permissions;
    public View rootView;

    @Override
    protected void initViews() {

    }

    /**
     * Methods that page script calls through window.refreshObj. Such calls arrive on a WebView
     * background thread, so any view change is posted to the UI thread.
     */
    public class JsBridge {
        /**
         * 问卷首页修改titile
         */
        @JavascriptInterface
        public void changeAPPTitle(final String title) {
            LogUtils2.log("WebActivity", "问卷标题:" + title);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    actionBar.setTitle(title);
                }
            });

        }

        /**
         * 获取用户的信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            // Keys are filled crosswise: "userId" gets the examineId extra and "examineId" gets
            // the logged-in id from the application.
            Map<String, String> map = new HashMap<>();
            map.put("userId", examineId);
            map.put("orgId", KYunHealthApplication.getInstance().getOrgId());
            map.put("examineId", KYunHealthApplication.getInstance().getId());
            map.put("qualityType", String.valueOf(qualityType));
            // A missing or empty instanceId is sent as "" rather than null.
            map.put("instanceId", TextUtils.isEmpty(instanceId) ? "" : instanceId);
            map.put("nursingGroupId", nursingGroupId);
            return new Gson().toJson(map);
        }

        /**
         * 考核成功回调
         */
        @JavascriptInterface
        public void postSuccessData(String data) {
            LogUtils2.log("WebActivity", "考核成功传回的数据:" + data);
            ToastUtils.showText(getApplicationContext(), "提交成功!");
            // Posts tag "18" with the page's data, plus the list position, so the screen that
            // opened this one can match the item; the activity then closes.
            ConversationEvent conversationEvent = new ConversationEvent("18", data, true);
            conversationEvent.setPosition1(position);
            EventBus.getDefault().post(conversationEvent);
            finish();
        }

        @JavascriptInterface
        public void refreshList() {
            ConversationEvent conversationEvent = new ConversationEvent("8", null, true);
            conversationEvent.setPosition1(position);
            EventBus.getDefault().post(conversationEvent);
            finish();
        }
    }

    /**
     * Answers the pending callback with an empty result and clears it, checking the array form
     * first; it does nothing when neither is pending.
     */
    private void cancelUpload() {
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(new Uri[]{});
            uploadCallbackArray = null;
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(Uri.EMPTY);
            uploadCallback = null;
        }
    }

    protected void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Ties the renderer's priority to the app's and lowers it while the view is not
            // visible, so the system may kill the render process in the background, the case
            // onRenderProcessGone handles.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        // Page script reaches JsBridge as window.refreshObj.
        webView.addJavascriptInterface(new JsBridge(), "refreshObj");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Keeps every navigation inside this WebView instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Only a renderer the system killed, not one that crashed, is handled: the view is
                // removed from its parent, destroyed and the field nulled, which is why the other
                // code null-checks webView. Returning true tells WebView the app handled it;
                // returning false leaves the default handling in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash()) {
                    if (webView != null) {
                        ViewGroup webParent = (ViewGroup) webView.getParent();
                        webParent.removeView(webView);
                        webView.destroy();
                        webView = null;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                    // The bar is shown on every progress update and hidden once progress reaches
                    // 100.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            // These openFileChooser overloads are not declared on WebChromeClient, so they carry
            // no @Override; each stores the single-Uri callback and starts the same camera flow.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadCallback = uploadMsg;
                startFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadCallback = uploadMsg;
                startFileChooser();

            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadCallback = uploadMsg;
                startFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true means this activity takes over the callback and must later pass a
                // value to it, through onActivityResult or cancelUpload.
                uploadCallbackArray = filePathCallback;
                LogUtils2.log("打开相机 onShowFileChooser");
                startFileChooser();
                return true;
            }
        });
    }

    @SuppressLint("CheckResult")
    private void startFileChooser() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // On one device brand, an explanation snackbar is shown at the top before the camera
        // permission is requested, and only if that permission has not been granted yet.
        if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.CAMERA)) {
            SnackbarHelper.makeSnackbarAtPosition(rootView, "相机权限使用说明:\n上传随访图片", 4, SnackbarHelper.POSITION_TOP).show();
        }
        // RxPermissions emits a single Boolean that is true only when both permissions are
        // granted, and openCamera receives it.
        permissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(this::openCamera);
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void initWebSettings() {
        actionBar.setTitle(title);
        // 绑定头部返回按钮
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                if (webView != null) {
                    webView.stopLoading();
                }
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // Replaces the default user agent entirely, so pages see only "Android,DoctorApp".
        webSettings.setUserAgentString("Android,DoctorApp");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void openCamera(Boolean granted) throws Throwable {
        if (granted) {
            // The photo path is built as <root dir>/image/<random code>.jpg under the directory
            // returned by ChatFileManager.
            File imageFile = ChatFileManager.getInstance().initRootDir(this);
            String mFilePath = imageFile + "/image/" + DateUtil.getRandomCode() + ".jpg";
            File captureImage = new File(mFilePath);
            captureUri = ChatFileManager.getUriForFile(this, captureImage);
            Intent mIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lets the camera app read the content URI it receives, which on N and later is a
                // content URI rather than a file path.
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // Request code 188 is the one onActivityResult checks for.
            startActivityForResult(mIntent, 188);
        } else {
            ToastUtils.showText(getApplicationContext(), "请开启相机权限");
            // On denial the pending callback is still answered, so the page is not left waiting.
            cancelUpload();
        }
    }

    private Uri getMediaUri(LocalMedia media) {
        if (media.isCompressed()) {
            File file = new File(media.getCompressPath());
            return ChatFileManager.getUriForFile(this, file);
        } else {
            return Uri.parse(media.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code also cancel a pending upload, as the final else below
        // does.
        if (requestCode == 188) {
            if (null == uploadCallback && null == uploadCallbackArray) {
                return;
            }
            if (Activity.RESULT_OK == resultCode) {
                try {
                    Uri[] results = null;
                    // When the result carries no Intent, the photo is taken to be at captureUri,
                    // the location set with EXTRA_OUTPUT.
                    if (data == null) {
                        results = new Uri[]{captureUri};
                    } else {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        // Clip data yields one URI per item, but a data string, if also present,
                        // replaces them with a single-URI array.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                    // Answers the callback and then clears it, so a later chooser request starts
                    // without a stale callback.
                    uploadCallbackArray.onReceiveValue(results);
                    uploadCallbackArray = null;
                } catch (Exception e) {
                    ToastUtils.showText(getApplicationContext(), "异常,请重试");
                    e.printStackTrace();
                }
            } else {
                // A cancelled or failed capture answers the pending callback with an empty result.
                cancelUpload();
            }
        } else {
            cancelUpload();
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of initData.
        EventBus.getDefault().unregister(this);
        if (startFromApp) {
            // Called before the WebView is stopped and before super.onDestroy.
            KYActivityMannger.getInstance().restartApp(this);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //webview可后退时，优先执行WebView后退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onNotificationEvent(NotificationEvent event) {
        // Only tag "4" is handled; optString gives "" for a missing key, and the new URL is loaded
        // in this same view.
        if (TextUtils.equals("4", event.getTag())) {
            JSONObject data = (JSONObject) event.getData();
            url = data.optString("url");
            title = data.optString("title");
            actionBar.setTitle(title);
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }


    @Override
    public void onResume() {
        // The session is refreshed each time the screen comes to the front, before super.onResume.
        SessionUtils.refreshSession();
        super.onResume();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_web);
        rootView = findViewById(R.id.rl_web_root);
        actionBar = (ActionBar) findViewById(R.id.webView_actionbar);
        webView = (WebView) findViewById(R.id.kyun_health_webview);
        progressBar = findViewById(R.id.progress_bar);
        url = this.getIntent().getStringExtra("url");
        title = this.getIntent().getStringExtra("title");
        position = this.getIntent().getIntExtra("pos", -1);
        startFromApp = getIntent().getBooleanExtra("startApp", false);
        // Examination extras are read only when the title equals this exact string; qualityType
        // defaults to 10 when its extra is absent.
        if (TextUtils.equals("考核", title)) {
            examineId = this.getIntent().getStringExtra("examineId");
            instanceId = this.getIntent().getStringExtra("instanceId");
            nursingGroupId = this.getIntent().getStringExtra("nursingGroupId");
            qualityType = this.getIntent().getIntExtra("qualityType", 10);
        }
        // initWebSettings must come first, so that JavaScript is enabled before initWebView loads
        // the URL.
        initWebSettings();
        initWebView();

        // Registered last, after actionBar and webView exist, because onNotificationEvent uses
        // both.
        EventBus.getDefault().register(this);
    }
}
