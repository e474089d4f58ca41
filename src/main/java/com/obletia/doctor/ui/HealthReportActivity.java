/*
 * Fills a list of health reports with one POST to reportListNewUrl, sending the "vipId" extra as
 * vipUserId. The response is parsed as a BasicEntity holding a list of AReportEntity. Parse
 * failures and any status other than "success" end in a toast and leave the list as it was.
 * Otherwise the list is replaced in place, the adapter is notified, and the empty view appears
 * when no reports came back. The adapter and the callback share the one reports list.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.HealthReportAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.AReportEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import api.ApiEndpoints;
import okhttp3.Call;

/**
 * 健康报告: a member's health reports by year (HealthReportAdapter: a year expands to its
 * reports, a report opens in the web view). Started with "userId" (the IM user id), "vipId" and
 * "userName".
 */
public class HealthReportActivity extends BaseActivity {
    /**
     * The adapter wraps this very list, so the callback clears and refills it in place; swapping
     * in a new list would leave the adapter showing the old one.
     */
    private final ArrayList<AReportEntity> reports = new ArrayList<>();
    private HealthReportAdapter adapter;
    private View emptyView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_health_report);
        String userName = getIntent().getStringExtra("userName");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle((userName == null ? "" : userName) + "的健康报告");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }
        });
        emptyView = findViewById(R.id.empty_view);
        ListView list = (ListView) findViewById(R.id.lv_health_report);
        adapter = new HealthReportAdapter(this, reports);
        list.setAdapter(adapter);
        loadReports(getIntent().getStringExtra("vipId"));
    }

    private void loadReports(String vipId) {
        // A null vipId is sent as an empty string.
        OkHttpUtils.post().url(ApiEndpoints.reportListNewUrl)
                .addParams("vipUserId", vipId == null ? "" : vipId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure keeps whatever the list already held and leaves the empty view
                // as it was.
                ToastUtils.showToast(HealthReportActivity.this, R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                BasicEntity<List<AReportEntity>> entity;
                // Malformed JSON is treated like a null entity and gets the same server-error
                // toast.
                try {
                    entity = new Gson().fromJson(response,
                            new TypeToken<BasicEntity<List<AReportEntity>>>() {
                            }.getType());
                } catch (JsonParseException e) {
                    entity = null;
                }
                if (entity == null) {
                    ToastUtils.showToast(HealthReportActivity.this, R.string.default_toast_server_back_error);
                    return;
                }
                // Any status other than exactly "success" shows the server's errorMsg and keeps
                // the old list.
                if (!"success".equals(entity.getStatus())) {
                    ToastUtils.showToast(HealthReportActivity.this, entity.getErrorMsg());
                    return;
                }
                reports.clear();
                // A success with null data counts as no reports, so the list empties and the empty
                // view shows.
                if (entity.getData() != null) {
                    reports.addAll(entity.getData());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
