/*
 * Hosts a web page that asks for an NFC tag to be written or read, and reports the outcome back to
 * that page. initWebView loads the page with the org and doctor ids and exposes NfcJsInterface to
 * it as window.Close; the page's startNFC call sets nfcMode and elderlyId. While the activity is
 * resumed, reader mode delivers tags to onTagDiscovered. That method acts on nfcMode, resets it to
 * 0 and sends status and result strings to the page's nfcCallback through postJsCallback. nfcMode
 * is shared by the JavaScript bridge, the reader callback and page navigation, and navigating away
 * from the web base URL cancels a pending request.
 */
package com.obletia.doctor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.utils.LogUtils;
import com.obletia.doctor.utils.NfcTagUtils;
import com.obletia.doctor.utils.StatusBarUtils;
import com.obletia.doctor.utils.ToastUtils;
import config.ApiConfig;

public class NfcVerifyActivity extends BaseActivity implements NfcAdapter.ReaderCallback {
    private NfcAdapter nfcAdapter;
    private WebView webView;
    private ProgressBar progressBar;
    private ActionBar actionBar;
    private int nfcMode = 0;//0:关闭；1：写；2：读
    private String elderlyId = "", orgId;
    private volatile String currentPageUrl = "";

    /**
     * True only when url starts with the configured web base URL; a null url or a null base gives
     * false.
     */
    private static boolean isWebBaseUrl(String url) {
        return url != null && ApiConfig.WEB_BASE_URL != null && url.startsWith(ApiConfig.WEB_BASE_URL);
    }

    @Override
    public void finish() {
        // Stops any load in progress and drops the web history before the activity closes.
        webView.stopLoading();
        webView.clearHistory();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's history; the activity closes only when the WebView has
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Page script calls these methods on a WebView background thread, not the UI thread. The
     * values they set are read later by onTagDiscovered on yet another thread.
     */
    private class NfcJsInterface {
        @JavascriptInterface
        public void startNFC(String jsonText) {
            LogUtils.log("startNFC", jsonText);
            // A call from a page outside the web base URL is ignored, and it also clears any
            // pending mode.
            if (!isWebBaseUrl(currentPageUrl)) {
                nfcMode = 0;
                return;
            }
            try {
                // Expects JSON such as {"tag":1,"elderlyId":"42"}: tag 1 asks for a write, 2 for a
                // read and 0 cancels. A missing tag reads as 0 through getIntValue.
                JSONObject json = JSON.parseObject(jsonText);
                nfcMode = json.getIntValue("tag");
                elderlyId = json.getString("elderlyId");
                // Mode and elderlyId are stored before the adapter checks, so with NFC switched
                // off the request stays pending. Without NFC hardware, reader mode is never
                // enabled, so the request never fires.
                if (nfcMode == 0) {
                    return;
                }
                if (nfcAdapter == null) {// 手机硬件不支持NFC时，nfcAdapter值为null
                    ToastUtils.show(getApplicationContext(), "此设备不支持NFC");
                    return;
                } else if (!nfcAdapter.isEnabled()) {// 手机硬件支持NFC功能但未开启
                    ToastUtils.show(getApplicationContext(), "请开启NFC功能");
                    return;
                }

            } catch (JSONException e) {
                // Malformed JSON throws before nfcMode is assigned, so the previous mode is kept
                // and a parameter-error toast is shown.
                e.printStackTrace();
                Toast.makeText(NfcVerifyActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_nfc_verify);
        StatusBarUtils.applyStatusBar(this);
        progressBar = findViewById(R.id.kyun_health_probar);
        progressBar.setMax(100);
        actionBar = findViewById(R.id.actionbar);
        webView = findViewById(R.id.kyun_health_webview);
        actionBar.setTitle("碰一碰呀");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onClick(View v) {
                // The action bar's back button goes through onBackPressed, so it also steps back
                // through web history first.
                onBackPressed();
            }
        });
        // Null when the device has no NFC hardware; startNFC, onPause and onResume all check for
        // that.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        initWebView();
    }

    /**
     * 加载webview
     */
    @Override
    protected void initWebView() {
        // The clients and the JavaScript bridge are installed before loadUrl below, so the first
        // load is tracked and the page can call Close.startNFC.
        webView.setWebViewClient(new NfcWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setInitialScale(100);
        webView.requestFocus();
        WebSettings webSetting_ = webView.getSettings();
        webSetting_.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NfcJsInterface(), "Close");
        webSetting_.setSupportZoom(true);
        webSetting_.setAppCacheEnabled(true);
        webSetting_.setDomStorageEnabled(true);
        webSetting_.setDatabaseEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, which means normal cache use.
        webSetting_.setCacheMode(-1);
        webSetting_.setBuiltInZoomControls(false);
        webSetting_.setDefaultTextEncodingName("gb2312");
        webSetting_.setUseWideViewPort(true);
        webSetting_.setLoadWithOverviewMode(true);
        webSetting_.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting_.setAllowUniversalAccessFromFileURLs(true);
        webSetting_.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSetting_.setAllowUniversalAccessFromFileURLs(true);
        webSetting_.setAllowFileAccessFromFileURLs(true);
        // orgId is kept in a field because onTagDiscovered writes it into the tag.
        orgId = KYunHealthApplication.getInstance().getOrgId();
        // Example: orgId 12 and doctor id 7 load WEB_BASE_URL + "pages/nfc/nfc?orgId=12&dId=7".
        // The path is appended directly to the base URL.
        webView.loadUrl(ApiConfig.WEB_BASE_URL + String.format("pages/nfc/nfc?orgId=%1$s&dId=%2$s", orgId
                , KYunHealthApplication.getInstance().getDoctorId()));
    }

    /**
     * Posted path: skips the call when webView is null.
     */
    private void runJsWhenReady(final String params) {
        if (webView != null) {
            evaluateNfcCallback(params);
        }
    }

    /**
     * evaluateJavascript must run on the UI thread, so calls from other threads are posted with
     * runOnUiThread. Posts keep their order, so "writing" reaches the page before the write
     * result.
     */
    private void postJsCallback(final String params) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            evaluateNfcCallback(params);
        } else {
            runOnUiThread(() -> runJsWhenReady(params));
        }
    }

    /**
     * 回调web端的nfcCallback
     *
     * @param params 传给web端的字符串，以转义后的JS字符串字面量传入
     */
    private void evaluateNfcCallback(final String params) {
        // JSON.toJSONString turns the text into a quoted, escaped JS string literal: writing
        // becomes nfcCallback("writing") and a"b becomes nfcCallback("a\"b"). A null params
        // arrives as the string "null" because of String.valueOf. The result callback is null, so
        // the script's return value is ignored.
        webView.evaluateJavascript("javascript:nfcCallback(" + JSON.toJSONString(String.valueOf(params)) + ")", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Reader mode is tied to the foreground: it is turned off here and back on in
            // onResume, so tags are delivered only while this screen is visible.
            nfcAdapter.disableReaderMode(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && webView != null) {
            // Brings back the WebView history saved in onSaveInstanceState.
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Listens only for NFC-A, NFC-B and NFC-V tags. While reader mode is on, tags come to
            // onTagDiscovered instead of being dispatched as intents.
            int nfcMode_ = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B |
                    NfcAdapter.FLAG_READER_NFC_V;
            nfcAdapter.enableReaderMode(this, this, nfcMode_, null);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Any mode other than 1 or 2, including 0, ignores the tag, so a tag acts only after
        // startNFC has set a mode.
        switch (nfcMode) {
            case 1://写
                //写入指定的url
                postJsCallback("writing");
                // The written URL carries elderlyId from the last startNFC call and orgId from
                // initWebView. writeTag's return text is passed to the page unchanged.
                String msg = NfcTagUtils.writeTag(tag, "https://tags.example/nfc/qrscan?type=10&id="
                        + elderlyId + "&orgId=" + orgId);
                // The mode drops back to 0 after one tag, so each startNFC request handles a
                // single tag; later tags do nothing until the page asks again.
                nfcMode = 0;
                postJsCallback(msg);
                break;
            case 2://读
                // "formatting" is the read-start status, and the page receives it before the read
                // result.
                postJsCallback("formatting");
                String tagStr = NfcTagUtils.readTag(tag);
                nfcMode = 0;
                postJsCallback(tagStr);
                break;
        }
    }

    /**
     * 继承自WebViewClient
     */
    class NfcWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.log("shouldOverrideUrlLoading", "拦截url: " + request.getUrl());
            // Logs, then leaves the decision to the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("shouldOverrideUrlLoading", "拦截url: " + url);
            // Loads the URL in this same WebView and returns true, so these links stay inside the
            // activity.
            view.loadUrl(url);
            return true;// 返回true,代表事件已处理,事件流到此终止
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // currentPageUrl is updated before the check, so a startNFC call made during the load
            // already sees the new page. Leaving the base URL cancels any pending read or write.
            currentPageUrl = url;
            if (!isWebBaseUrl(url)) {
                nfcMode = 0;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar even if onProgressChanged never reported 100.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error shows a dialog whose OK button closes the activity.
            AlertDialog ad = new AlertDialog.Builder(NfcVerifyActivity.this).create();
            ad.setTitle("ERROR");
            ad.setMessage(description);
            ad.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    NfcVerifyActivity.this.finish();
                }
            });
            ad.show();
        }
    }

    /**
     * 继承自ChromeClient
     */
    class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is made visible on each progress update and hidden again at 100, so it shows
            // during every page load.
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
