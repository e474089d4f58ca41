/*
 * Shows one user's follow-up reports, grouped by year, in a pull-to-refresh list. initialize reads
 * userId and userName from the launching intent, then builds the action bar and the list. The
 * list's auto-refresh fires the refresh listener, which posts userId to the follow-up list URL and
 * parses the reply as a BasicEntity holding a list of reports. On success the shared reports list
 * is cleared and either refilled for the adapter or replaced by the empty view. ReportItemInjector
 * draws each row and calls getUserName back for the page title.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.FlupReportEntity;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;

import okhttp3.Call;

import com.obletia.doctor.ui.UrlConstants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 随访报告
 */
public class FlupActivity extends BaseActivity {
    private String userId = "";
    private String userName = "";
    private ArrayList<FlupReportEntity> reports = new ArrayList<>();
    private SlimAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private ActionBar actionBar;


    @Override
    protected void initialize() {
        setContentView(R.layout.activity_common_list);
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        // Order matters here: initActionBar reads userName, and initScreenViews starts the first
        // load, which reads userId, so both extras must already be read.
        initActionBar();
        initScreenViews();
    }

    /**
     * Package-private so ReportItemInjector can build the title of the web page it opens.
     */
    String getUserName() {
        return userName;
    }

    /**
     * 加载随访报告
     */

    private void loadReports() {
        // Only the online path relies on onAfter to stop the refresh spinner, so the offline
        // branch below stops it itself.
        if (NetworkUtils.isNetworkConnected(this)) {
            OkHttpUtils
                    .post()
                    .url(UrlConstants.followupListFilledUrl)
                    .addParams("vipUserId", userId)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // onAfter runs after either onResponse or onError, so the
                            // pull-to-refresh indicator is released in both outcomes.
                            refreshLayout.finishRefresh();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(FlupActivity.this, R.string.toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!StringUtils.isEmpty(response)) {
                                BasicEntity<List<FlupReportEntity>> basicEntity = new Gson()
                                        .fromJson(response,
                                                new TypeToken<BasicEntity<List<FlupReportEntity>>>() {
                                                }.getType());
                                // Any status other than "success" shows the server's errorMsg and
                                // leaves the current list as it is.
                                if (basicEntity.getStatus().equals("success")) {

                                    // Emptiness is judged on the text form of the data list. For
                                    // example, an empty List prints as "[]", so the empty view is
                                    // shown.
                                    String str = basicEntity.getData().toString();
                                    // Cleared before the branch so that an empty reply also drops
                                    // rows from an earlier load. In that case the RecyclerView is
                                    // hidden rather than notified.
                                    reports.clear();
                                    if (StringUtils.isEmpty(str) || str.equals("[]\n") || str.equals("[]")) {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        // reports is the list handed to the adapter in
                                        // initScreenViews, so adding to it and then notifying
                                        // redraws the rows.
                                        reports.addAll(basicEntity.getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                }else{
                                    ToastUtils.showMessage(FlupActivity.this, basicEntity.getErrorMsg());
                                }
                            }else{
                                ToastUtils.showToast(FlupActivity.this, R.string.toast_net_failed_again);
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(this, R.string.toast_please_open_network);
            refreshLayout.finishRefresh();
        }


    }

    private void initActionBar() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(userName + "的随访记录");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                actionBar.setDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    private void initScreenViews() {

        recyclerView = findViewById(R.id.recycle_list);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // One row layout is registered, and its binding is delegated to ReportItemInjector, which
        // holds this activity.
        adapter =
                SlimAdapter.create()
                        .register(R.layout.listitem_health_report, new ReportItemInjector(this))
                        .attachTo(recyclerView)
                        .updateData(reports);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.empty_view);
        // Only pull-down refresh is used, because the endpoint returns the whole list with no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        // With no userId the request is skipped and a message is shown instead.
                        if (!StringUtils.isEmpty(userId)) {
                            loadReports();
                        } else {
                            ToastUtils.showMessage(getApplicationContext(), "此用户id为空");
                        }
                    }
                });

        // This must follow setOnRefreshListener, because autoRefresh triggers that listener and so
        // performs the first load when the screen opens.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void setListeners() {

    }
}
