/*
 * Shows one customer's medical record list, fetched from the server, with pull-to-refresh and an
 * empty-state panel. initViews reads userId and userName from the launching Intent, then builds
 * the action bar and the list. loadCases posts userId, parses the JSON reply into caseList and
 * pushes it to the SlimAdapter. showEmptyState then switches between the list and the empty panel
 * based on caseList. A row tap opens WatchCase with a title chosen by record type, and the plus
 * action opens AddCaseActivity with the same extras. onResume reloads the list each time the
 * screen comes back to the front.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CaseEntity;
import com.obletia.doctor.photo.WatchCase;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.SessionUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import api.ApiEndpoints;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 健康云，病例列表界面
 */
public class CaseActivity extends BaseActivity {

    private ActionBar actionBar;
    private KYunHealthApplication app;
    // 顾客id
    private String userId = "";
    private String userName = "";
    private Context context;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SlimAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyHint;
    private LinearLayout emptyView;
    /**
     * The one list instance shared by the adapter, loadCases and showEmptyState; loadCases changes
     * its contents in place instead of replacing the reference.
     */
    private List<CaseEntity> caseList = new ArrayList<>();

    /**
     * Every branch ends the refresh animation, so the pull indicator stops whether the request
     * succeeds, fails or never starts.
     */
    private void loadCases() {
        if (NetworkUtils.isConnected(context)) {
            OkHttpUtils.post().url(ApiEndpoints.medicalRecordListUrl)
                    .addParams("vipUserId", userId)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtils.showRes(context,R.string.toast_net_failed_again);
                    refreshLayout.finishRefresh();
                    // On a failed request caseList keeps its earlier rows, so the empty panel
                    // shows only if nothing had been loaded before.
                    showEmptyState();
                }

                @Override
                public void onResponse(String response, int i) {
                    refreshLayout.finishRefresh();
                    LogUtils2.info("CaseActivity", "病历列表:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass captures the full generic type, so Gson
                        // builds the data as a List of CaseEntity objects rather than untyped
                        // maps.
                        java.lang.reflect.Type type = new TypeToken<BasicEntity<List<CaseEntity>>>() {
                        }.getType();
                        BasicEntity<List<CaseEntity>> basicEntity = gson.fromJson(response, type);
                        // Only a "success" status replaces the rows; any other status shows the
                        // server's error message and leaves the old rows on screen.
                        if (basicEntity.getStatus().equals("success")) {
                            // Clearing and refilling keeps the same list object that the adapter
                            // and showEmptyState already hold.
                            caseList.clear();
                            caseList.addAll(basicEntity.getData());
                            adapter.updateData(caseList);
                        } else {
                            ToastUtils.showText(context,basicEntity.getErrorMsg());
                        }
                    } else {
                        ToastUtils.showRes(context,R.string.toast_net_failed_again);
                    }
                    // Runs after a success, an error status and an empty body alike, so the
                    // visible panel always matches caseList after a reply.
                    showEmptyState();
                }
            });
        } else {
            ToastUtils.showRes(context,R.string.toast_please_open_network);
            // With no network showEmptyState is not called, so list and empty-panel visibility
            // stay as the last completed load left them.
            refreshLayout.finishRefresh();
        }
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.customer_detail_check_bingli_report);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                CaseActivity.this.finish();
            }
        });
        // The plus action passes on the same userId and userName this screen received, so the new
        // record is added for the same customer.
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return R.drawable.add_member_selector;
            }

            @Override
            public void onAction(View view) {
                Intent intent = new Intent(CaseActivity.this, AddCaseActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userName", userName);
                CaseActivity.this.startActivity(intent);
            }
        });
    }

    private void readIntentExtras() {
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
    }

    @Override
    protected void initViews() {
        // The layout must be set before the findViewById calls in initActionBar and initCaseList.
        // context must be assigned before initCaseList, because autoRefresh there leads into
        // loadCases, which uses context.
        setContentView(R.layout.activity_case);
        readIntentExtras();
        context = this;
        initActionBar();
        initCaseList();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 初始换列表布局
     */
    private void initCaseList() {
        recyclerView = findViewById(R.id.recycle_list);
        refreshLayout = findViewById(R.id.swipe_refresh);
        emptyImage = findViewById(R.id.empty_img);
        emptyHint = findViewById(R.id.empty_hint);
        emptyView = findViewById(R.id.empty_view);
        emptyHint.setText("没有病历记录,请添加");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Binds listitem_case to CaseEntity rows and attaches to the RecyclerView with the
        // still-empty caseList; rows appear once loadCases calls updateData.
        adapter = SlimAdapter.create().register(R.layout.listitem_case, new SlimInjector<CaseEntity>() {
            @Override
            public void onInject(final CaseEntity d, IViewInjector injector) {
                ImageView imageView = (ImageView) injector.findViewById(R.id.ky_health_tijian_type);

                injector.text(R.id.tv_case_title, d.getDepartment())
                        .text(R.id.ky_case_num, d.getNumber())
                        .text(R.id.tv_case_time_start, d.getInDate())
                        .text(R.id.tv_case_time_end, d.getOutDate())
                        .text(R.id.tv_case_title, d.getDepartment())
                        .clicked(R.id.rl_item_case, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCaseDetail(d.getUrl(), d.getType());
                            }
                        });

                // Only the value "1" shows the marker image; any other value hides it. Setting
                // visibility both ways resets rows that the RecyclerView reuses.
                String value = d.getIsExternalData();
                switch (value) {
                    case "1":
                        imageView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        imageView.setVisibility(View.GONE);
                        break;
                }

            }
        }).attachTo(recyclerView).updateData(caseList);
        // Load-more is off because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
        //设置刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCases();
            }
        });
        // autoRefresh fires the refresh listener above, so the first load goes through loadCases
        // during setup.
        refreshLayout.autoRefresh();
    }

    private void showEmptyState() {
        LogUtils2.info("CaseActivity", "列表长度:" + caseList.size());
        if (caseList == null || caseList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开病例详情
     */
    public void openCaseDetail(String url, String type) {

        Intent intent = new Intent();
        switch (type) {
            case "1":
                intent.putExtra("title", "住院病历详情");
                break;
            case "2":
                intent.putExtra("title", "门诊病历详情");
                break;
            case "3":
                intent.putExtra("title", "远程会诊病历详情");
                break;
            default:
                intent.putExtra("title", "病历详情");
                break;
        }
        intent.putExtra("url", url);
        intent.putExtra("name", userName);
        intent.setClass(this, WatchCase.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // SessionUtils.refresh and the reload both run before super.onResume, on every return,
        // including coming back from AddCaseActivity or WatchCase.
        SessionUtils.refresh();
        loadCases();
        super.onResume();
    }
}
