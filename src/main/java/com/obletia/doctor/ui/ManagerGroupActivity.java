/*
 * Lists the groups linked to the current doctor in a pull-to-refresh list, with a plus action to
 * create a group and item taps that open a group's detail. loadGroups fetches the list by
 * doctorId, replaces the contents of the shared groups list in place and notifies the adapter.
 * When the server returns no groups, it swaps in the empty image and text instead. The load runs
 * on every pull and every onResume, so the list is fetched again whenever the screen comes back
 * into view, including after returning from CreatGroupActivity.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.GroupListAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.pullrefresh.KYPullToRefreshListView;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ManagerGroupEntity;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

/**
 * 显示该医生建立关联的所有组列表；实现组的创建以及组详情的跳转。
 */

public class ManagerGroupActivity extends BaseActivity implements KYPullToRefreshListView.OnPullToRefreshListener {

    private KYPullToRefreshListView listView;
    /**
     * The activity owns this list and hands it to the adapter by reference. loadGroups must change
     * its contents rather than replace it, so that the adapter sees the new rows.
     */
    private List<ManagerGroupEntity> groups;
    private TextView emptyView;
    private ImageView emptyImage;
    private ActionBar actionBar;
    private GroupListAdapter adapter;
    private KYunHealthApplication app;

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_group_manager);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                finish();
            }
        });
        // The plus icon comes from creat_group_btn_selector and opens the create-group screen. A
        // new group shows up here when onResume reloads the list.
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return R.drawable.creat_group_btn_selector;
            }

            @Override
            public void onAction(View view) {
                startActivity(new Intent(ManagerGroupActivity.this, CreatGroupActivity.class));
            }
        });
    }

    private void loadGroups() {
        // With no network the user sees a toast and nothing is requested, and the refresh
        // indicator is reset.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToast(this, R.string.toast_please_open_network);
            listView.onRefreshComplete();
            return;
        }

        // Requests /rest/group/list on restServerUrl, with the doctor's id as a query parameter.
        OkHttpUtils.get().url(UrlConstants.restServerUrl + "/rest/group/list")
                .addParams("doctorId", app.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listView.onRefreshComplete();
                ToastUtils.showToast(ManagerGroupActivity.this, R.string.toast_net_failed_again);
            }

            @Override
            public void onResponse(String response, int id) {
                // The refresh indicator is reset on a response as well as in onError.
                listView.onRefreshComplete();
                if (!StringUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    // The TypeToken gives the envelope's data field the type of a list of
                    // ManagerGroupEntity.
                    BasicEntity<List<ManagerGroupEntity>> base = gson.fromJson(response, new TypeToken<BasicEntity<List<ManagerGroupEntity>>>() {
                    }.getType());
                    if (base.getStatus().equals("success")) {
                        // Emptiness is judged on the list's string form. An empty list prints as
                        // "[]", so it takes the empty-state branch, and the old rows stay in
                        // groups behind the hidden list.
                        String jsonStr = base.getData().toString();
                        if (!StringUtils.isEmpty(jsonStr) && !jsonStr.equals("[]\n") && !jsonStr.equals("[]")) {
                            listView.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            // Clearing before addAll makes each load replace the rows rather than
                            // append to them, so repeated refreshes do not duplicate groups.
                            groups.clear();
                            groups.addAll(base.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-success status only shows errorMsg and leaves the views and groups
                        // as they were.
                        ToastUtils.showToast(ManagerGroupActivity.this, base.getErrorMsg());
                    }
                } else {
                    ToastUtils.showToast(ManagerGroupActivity.this, R.string.toast_net_failed_again);
                }
            }
        });
    }

    private void initScreenViews() {
        listView = (KYPullToRefreshListView) findViewById(R.id.lv_data);
        emptyImage = (ImageView) findViewById(R.id.iv_nullData);
        emptyView = (TextView) findViewById(R.id.tv_opened_customers_empty_view);
        adapter = new GroupListAdapter(this, groups);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ManagerGroupActivity.this, GroupDetailActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position is shifted down by one, so position 1 opens groups index 0.
                // The chosen entity goes to GroupDetailActivity as the managerEntity extra.
                bundle.putSerializable("managerEntity", (Serializable) groups.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_manager_group);
        app = KYunHealthApplication.getInstance();
        initActionBar();
        // groups is created before initScreenViews because the adapter is built on it there.
        groups = new ArrayList<>();
        initScreenViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        loadGroups();
    }

    @Override
    public void onResume() {
        // Loading here rather than in initData means a fresh request each time the activity
        // resumes, not only when it is first created.
        loadGroups();
        super.onResume();
    }
}
