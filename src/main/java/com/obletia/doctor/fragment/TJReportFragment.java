/*
 * Shows one user's physical exam reports, grouped by year, in a pull-to-refresh RecyclerView.
 * onCreateView binds the views, reads userId and userName from the arguments and sets up the list.
 * The automatic refresh then calls loadReports, which fetches the list over HTTP for userId,
 * parses it with Gson, and either refills the shared reports list or shows the empty view. reports
 * belongs to this fragment and is handed to the SlimAdapter, which renders each entry through
 * ReportItemInjector. The refresh indicator is stopped in onAfter or, when there is no network,
 * directly.
 */
package com.obletia.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.pullrefresh.KYPullToRefreshListView;
import com.obletia.doctor.entity.ATJreportEtity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;

import okhttp3.Call;

import api.ApiEndpoints;

public class TJReportFragment extends Fragment implements KYPullToRefreshListView.OnPullToRefreshListener {


    /**
     * ButterKnife fills these fields in onCreateView, and binder.unbind sets them back to null in
     * onDestroyView.
     */
    @BindView(R.id.empty_view)
    LinearLayout ll_empty_data;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSRL;
    @BindView(R.id.recycle_list)
    RecyclerView tj_List;
    @BindView(R.id.actionbar)
    ActionBar mActionbar;



    /**
     * These start empty but are overwritten from the arguments, where a missing key yields null.
     */
    private String userId = "";
    private String userName = "";
    private SlimAdapter adapter;

    /**
     * The same instance is passed to updateData; loadReports clears and refills it in place and
     * then notifies the adapter.
     */
    private ArrayList<ATJreportEtity> reports = new ArrayList<>();

    /**
     * This pull-to-refresh callback loads directly, without the empty-userId check that the
     * SmartRefreshLayout listener makes.
     */
    @Override
    public void onRefresh() {
        loadReports();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_common_list, container, false);

        binder = ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        // The fragment must have been given arguments, since getArguments is used without a null
        // check.
        userId = bundle.getString("userId");
        userName = bundle.getString("userName");

        LogUtils2.log("userId=="+userId);

        // initViews uses the bound view fields, so it has to run after ButterKnife.bind.
        initViews();

        return rootView;
    }

    Unbinder binder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound views become null after this, which is why onAfter checks mSRL before using
        // it.
        binder.unbind();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    // Used by the report list item click listener to build activity titles
    static String getUserName(TJReportFragment fragment) {
        return fragment.userName;
    }


    private void initViews(){

        mActionbar.setVisibility(View.GONE);

        // Registers the report row layout with a ReportItemInjector, attaches the adapter to the
        // RecyclerView, and backs it with reports.
        adapter = SlimAdapter.create().register(R.layout.listitem_health_report,new ReportItemInjector(this)).attachTo(tj_List).updateData(reports);
        tj_List.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only pull-down refresh is used; the list is loaded whole, with no paging.
        mSRL.setEnableLoadMore(false);
        mSRL.setOnRefreshListener(new OnRefreshListener(){//设置
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A null or empty userId shows a toast instead of sending a request. The indicator
                // is not finished here.
                if (!StringUtils.isEmpty(userId)) {
                    loadReports();
                } else {
                    ToastUtils.showToast(getActivity().getApplicationContext(), "此用户id为空");
                }
            }
        });

        // autoRefresh fires the listener above, so the first load starts only once setup is
        // complete.
        mSRL.autoRefresh();
    }

    private void loadReports(){
        // With no network no request is made, so no callback will stop the indicator and it is
        // finished right here.
        if (NetworkUtils.isNetworkAvailable(getActivity())){
            OkHttpUtils.get()
                    .url(ApiEndpoints.physicalReportListUrl)
                    .addParams("vipUserId",userId)
                    .build().execute(new StringCallback() {
                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // onAfter runs after both success and error, so the refresh indicator stops
                    // here while the views are still bound.
                    if (mSRL != null) {
                        mSRL.finishRefresh();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showToast(getActivity(), R.string.toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {

                    LogUtils2.log("体检报告=="+response);
                    try {
                        if(!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            BasicEntity<List<ATJreportEtity>> obj = gson.fromJson(response, new TypeToken<BasicEntity<List<ATJreportEtity>>>() {
                            }.getType());
                            // Any status other than "success" shows the server's errorMsg and
                            // leaves reports untouched.
                            if (obj.getStatus().equals("success")) {
                                reports.clear();
                                // An empty List prints as "[]", which sends this branch to the
                                // empty view; any other content is shown in the list.
                                String reportList = obj.getData().toString();
                                if (StringUtils.isEmpty(reportList) ||
                                        reportList.equals("[]\n") || reportList.equals("[]")) {
                                    tj_List.setVisibility(View.GONE);
                                    ll_empty_data.setVisibility(View.VISIBLE);
                                } else {

                                    tj_List.setVisibility(View.VISIBLE);
                                    ll_empty_data.setVisibility(View.GONE);
                                    reports.addAll(obj.getData());
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                ToastUtils.showToast(getActivity(), obj.getErrorMsg());
                            }

                        }else{
                            ToastUtils.showToast(getActivity(), R.string.toast_net_failed_again);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            ToastUtils.showToast(getActivity(), R.string.toast_please_open_network);
            mSRL.finishRefresh();
        }
    }

}
