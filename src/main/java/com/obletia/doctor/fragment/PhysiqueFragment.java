/*
 * Shows the constitution test page in a WebView, using either a url passed in the arguments or one
 * fetched from the server. onCreateView binds the views and reads userId, vipId and url from the
 * arguments. It then calls loadWebPage at once, or calls loadConstitutionTest, whose callback
 * takes the page address from the response and then calls loadWebPage. loadWebPage sets up the
 * WebView with WebClient and the chrome client from setupWebChromeClient, which keep the progress
 * bar in step with loading. The url field is shared: it is set from the arguments or response,
 * then overwritten with the current page address whenever a title arrives.
 */
package com.obletia.doctor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.HeathTestFirstEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.TizhiTest;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 描述：体质测试界面
 */
public class PhysiqueFragment extends Fragment {
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.web)
    WebView web;
    Unbinder unbinder;

    /**
     * Start as empty objects and are replaced by the parsed response only on success.
     */
    private HeathTestFirstEntity heathTest;
    private TizhiTest tizhiTest;

    /**
     * Address given to loadWebPage; onReceivedTitle also updates it to the page now shown.
     */
    private String url;

    private String userId, vipId;

    /**
     * With no network available, no request is made and a failure toast is shown.
     */
    private void loadConstitutionTest() {
        heathTest = new HeathTestFirstEntity();
        tizhiTest = new TizhiTest();
        if (NetworkUtils.isNetworkAvailable(requireActivity())) {
            String urlTemplate = "https://www.clinic.example/api/home/detection/%s/%s";
            // Missing ids are sent as -1 path segments: an empty userId with vipId "8" gives
            // .../detection/-1/8.
            String format = String.format(urlTemplate, TextUtils.isEmpty(userId) ? "-1" : userId, TextUtils.isEmpty(vipId) ? "-1" : vipId);
            ApiHeaders.getWithHeaders(format).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils2.log("中医体质辨识" + response);
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            MBaseEntity detectionTest = new Gson().fromJson(response, new TypeToken<MBaseEntity<HeathTestFirstEntity>>() {
                            }.getType());

                            // Only a "success" description yields a page address; any other
                            // description is shown in a toast after the prefix.
                            if ("success".equals(detectionTest.getDescription())) {
                                heathTest = (HeathTestFirstEntity) detectionTest.getDetail();
                                tizhiTest = heathTest.getTizhiTest();
                                url = tizhiTest.getUrl();
                                // The view may be destroyed or detached while the request runs, so
                                // the page loads only if web is still bound and an activity
                                // exists. An empty address loads nothing.
                                if (!TextUtils.isEmpty(url) && web != null && getActivity() != null) {
                                    loadWebPage();
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "中医" + detectionTest.getDescription());
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or reading detail, tizhiTest or url,
                            // including a null part, ends here, and the raw response is shown.
                            e.printStackTrace();
                            ToastUtils.showToast(getActivity(), response);
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                    }
                }
            });

        } else {
            ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
        }
    }

    /**
     * Needs web and progressBar bound and an attached activity, since it reads the cache directory
     * through getActivity().
     */
    private void loadWebPage() {
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        web.setWebViewClient(new WebClient());
        web.setInitialScale(100);
        web.requestFocus();
        setupWebChromeClient();
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //缓存大小
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath + "/webViewCache ");
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // Used to decode pages that declare no charset of their own.
        settings.setDefaultTextEncodingName("gb2312");

        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // Pages are loaded from the network each time instead of from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.loadUrl(url);
    }

    /**
     * Hides the progress bar when a page finishes, shows load errors in a dialog, and keeps link
     * navigation inside this WebView.
     */
    private class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps each navigation inside this WebView
            // instead of handing it elsewhere.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 设置WebChromeClient
     */
    private void setupWebChromeClient() {
        web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is null after unbind, so late progress callbacks are ignored.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                    // The bar is shown on each update and hidden again once loading reaches 100.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String titleText) {
                super.onReceivedTitle(view, titleText);
                // Keeps url pointing at the page currently displayed after in-page navigation.
                url = view.getUrl();
            }
        });
    }


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_physique, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        userId = arguments.getString("userId");
        vipId = arguments.getString("vipId");
        url = arguments.getString("url");
        // An empty url means the address must be fetched first. loadWebPage runs only after the
        // bind above, so web and progressBar are already set.
        if (TextUtils.isEmpty(url)) {
            loadConstitutionTest();
        } else {
            loadWebPage();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is stopped and its history cleared before unbind, because unbind sets web to
        // null.
        web.stopLoading();
        web.clearHistory();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
