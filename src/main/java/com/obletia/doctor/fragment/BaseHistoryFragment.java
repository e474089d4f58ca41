/*
 * Shows one kind of a member's measurement history as a web chart, with day, week and month tabs,
 * above a paged expandable list that supports pull to refresh and load more. onCreateView builds
 * the views, wires the listeners, marks the view as created and calls loadData. Nothing loads
 * until the view exists and the fragment is visible; refreshData then shows the day chart and
 * requests page 1. fetchHistory sends a GET with the member's user id and the current page, and
 * the result either replaces or extends the adapter data. Subclasses supply the API path, the JSON
 * parsing, the adapter and the three chart URL prefixes.
 */
package com.obletia.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.ui.MembersDataActivity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.loadmore.LoadMoreContainer;
import com.obletia.doctor.view.loadmore.LoadMoreHandler;
import com.obletia.doctor.view.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import api.ApiEndpoints;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 数据看板-每条的值查看历史父Fragment
 */

public abstract class BaseHistoryFragment<E> extends LazyVisibleFragment
        implements BaseHistoryAdapter.HistoryAdapterListener<E> {
    /**
     * Query parameter names sent by fetchHistory: the member's user id and the page number.
     */
    private static final String USER_ID_KEY = "userId";
    private static final String PAGE_NO_KEY = "pageNo";

    private TabLayout tabLayout;
    private List<String> tabTitles;

    private PtrFrameLayout refreshLayout;
    private ExpandableListView listView;
    private LoadMoreListViewContainer loadMoreContainer;

    private BaseHistoryAdapter<E> adapter;

    private WebView webView;
    private String extraUrl = "";
    private String extraParam = "";
    private MembersDataActivity membersActivity;

    /**
     * Next page to request. It starts at 1, a pull resets it to 1, and every response that reaches
     * onResponse adds one, whatever its status or content.
     */
    private int pageNo = 1;

    /**
     * Set only once the views and listeners exist, so loadData cannot touch null views when
     * visibility changes early.
     */
    private boolean viewCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MembersDataActivity, since this cast throws ClassCastException for
        // any other activity; its member supplies the user id for every request and chart.
        membersActivity = (MembersDataActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment, container, false);
        initView(view);
        initListeners(view);

        // The flag is set before loadData so the first load can run here when the fragment is
        // already visible; if it is not visible, nothing is requested at this point.
        viewCreated = true;
        loadData();

        return view;
    }

    @Override
    protected void loadData() {
        // Both conditions are needed: the view must be built and the inherited visible flag must
        // be set.
        if (viewCreated && visible) {
            LogUtils2.print(getClass().getSimpleName(), "lazyLoad");
            refreshData();
        }
    }

    private void initView(View view) {
        tabTitles = new ArrayList<>();
        tabTitles.add("日平均");
        tabTitles.add("周平均");
        tabTitles.add("月平均");

        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        listView = (ExpandableListView) view.findViewById(R.id.listview_glycosylated_hemoglobin);
        // The adapter is only created here; initListeners attaches it to the list, so initView
        // must run first.
        adapter = createAdapter();

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // The three tabs are added in day, week, month order, matching positions 0, 1 and 2 in the
        // selection listener below.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));

        webView = (WebView) view.findViewById(R.id.kyun_health_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDrawingCacheEnabled(true);

        // Selecting a tab loads the matching chart prefix with the member's user id appended
        // directly. Reselecting or leaving a tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    webView.loadUrl(getDayChartUrl() + membersActivity.getMember().getUserId());
                }
                if (tab.getPosition() == 1) {
                    webView.loadUrl(getWeekChartUrl() + membersActivity.getMember().getUserId());
                }
                if (tab.getPosition() == 2) {
                    webView.loadUrl(getMonthChartUrl() + membersActivity.getMember().getUserId());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returning null makes onResponse show the server error toast and leave the list unchanged.
     */
    protected abstract BasicEntity<List<BaseHistoryEntity<E>>> parseResponse(String response);

    /**
     * Called once for each onCreateView; the result backs the expandable list.
     */
    protected abstract BaseHistoryAdapter createAdapter();

    /**
     * Appended to ApiEndpoints.restServerUrl to form the request URL.
     */
    protected abstract String getApiPath();


    /**
     * 获取接口请求的数据
     */
    private void fetchHistory(final boolean pullToReload) {
        LogUtils2.print("lazyLoad" + getClass().getSimpleName(), "1");
        // Without an attached activity and member no request is sent, and only the refresh header
        // is closed so it does not stay open.
        if (membersActivity != null && membersActivity.getMember() != null) {
            LogUtils2.print("lazyLoad" + getClass().getSimpleName(), "2");

            // A pull always restarts from page 1 so the list is replaced rather than extended.
            if (pullToReload) {
                pageNo = 1;
            }

            LogUtils2.print("lazyLoad" + getClass().getSimpleName(), "3");
            OkHttpUtils.get().url(ApiEndpoints.restServerUrl + getApiPath())
                    .addParams(USER_ID_KEY, membersActivity.getMember().getUserId())
                    .addParams(PAGE_NO_KEY, String.valueOf(pageNo))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On network failure pageNo is not advanced, so a retry from the footer asks
                    // for the same page again.
                    refreshLayout.refreshComplete(); // 关闭刷新控件
                    loadMoreContainer.loadMoreError(0, "加载失败，请点击重试！");

                    ToastUtils.showRes(getActivity(), R.string.default_toast_net_request_failed);
                }

                @Override
                public void onResponse(String response, int id) {
                    // Advanced before parsing. For example, a pull sends page 1, this makes pageNo
                    // 2, and the next load-more asks for page 2.
                    pageNo++;
                    refreshLayout.refreshComplete(); // 关闭刷新控件

                    BasicEntity<List<BaseHistoryEntity<E>>> entity = parseResponse(response);

                    LogUtils2.log("dev", getClass().getSimpleName() + "\tresponse");

                    if (entity == null) {
                        ToastUtils.showRes(getActivity(), R.string.default_toast_server_back_error);
                        return;
                    }
                    // 正常解析返回数据
                    if ("success".equals(entity.getStatus())) {
                        // The footer is signalled with (false, true) after a non-empty page,
                        // (true, false) when the page is empty, and (false, false) when the status
                        // is not success.
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            if (pullToReload) {
                                // A pull replaces the whole data set and opens the first group; a
                                // load-more appends the page.
                                adapter.setData(entity.getData());
                                listView.expandGroup(0);
                            } else {
                                adapter.addData(entity.getData());
                            }
                            loadMoreContainer.loadMoreFinish(false, true);
                        } else {
                            LogUtils2.log("dev", "历史记录无数据");
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                        ToastUtils.showMessage(getActivity(), entity.getErrorMsg());
                    }
                }
            });
        } else {
            // Closes the pull header that started this call even though nothing was fetched.
            refreshLayout.refreshComplete();
        }
    }

    private void initListeners(View view) {
        // 下拉刷新
        refreshLayout.setLoadingMinTime(1000);
        // A pull calls fetchHistory(true). The pull may only start when the list itself can be
        // pulled down, as judged by PtrDefaultHandler for listView rather than the passed content
        // view.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchHistory(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        // 上拉加载
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        // The adapter is attached here, after initView has created it.
        loadMoreContainer.useDefaultFooter();
        listView.setAdapter(adapter);

        //load more的回调
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more asks for the next page and appends it to the list.
                fetchHistory(false);
            }
        });
    }

    /**
     * 获取折线图
     */
    private void loadWebChart() {
        // Always loads the day chart, whichever tab is selected, and only when a member is
        // available.
        if (membersActivity != null && membersActivity.getMember() != null) {
            webView.loadUrl(getDayChartUrl() + membersActivity.getMember().getUserId());
        }
    }

    /**
     * Item selection from the adapter has no effect here.
     */
    @Override
    public void onItemSelected(E historyEntity) {
    }

    /**
     * Reloads both views: the chart first, then page 1 of the list, replacing its data.
     */
    public void refreshData() {
        loadWebChart();
        fetchHistory(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any page load still running in the WebView and drops its back history when the
        // fragment stops.
        webView.stopLoading();
        webView.clearHistory();
    }

    /**
     * Each chart getter returns a prefix; the member's user id is appended to it directly before
     * the URL is loaded.
     */
    protected abstract String getDayChartUrl();

    protected abstract String getWeekChartUrl();

    protected abstract String getMonthChartUrl();

}
