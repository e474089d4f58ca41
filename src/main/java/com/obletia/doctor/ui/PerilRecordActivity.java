/*
 * Shows the current user's hazard reports as a paged list with pull-to-refresh and load-more.
 * initViews builds the adapter over records and calls autoRefresh, which triggers onRefresh. Both
 * refresh and load-more call requestRecords, which posts the user id and the page number. The page
 * field is shared state: refresh resets it to 1, a full page of ten advances it, and
 * finishRefreshing reads it to choose which indicator to stop. Tapping a row's detail link opens
 * PerilDetailActivity with that record's id.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.PerilEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * <p>功能描述：  上报历史</p>
 */
public class PerilRecordActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;

    /**
     * Supplies the user id that is sent as reportPerson.
     */
    private KYunHealthApplication application;
    private SlimAdapter adapter;
    /**
     * Holds only PerilEntity items added by requestRecords; a page 1 response clears it first.
     */
    private List<Object> records = new ArrayList<>();
    /**
     * Both badges are built once and reused for every row's state label: green for state 20, red
     * otherwise.
     */
    private GradientDrawable redDrawable;
    private GradientDrawable greenDrawable;
    /**
     * Next page to request, starting at 1; it advances only after a full page arrives.
     */
    private int page = 1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_common_list);
        ButterKnife.bind(this);
        application = KYunHealthApplication.getInstance();
        initViews();
    }

    @Override
    protected void initViews() {
        mActionbar.setTitle("上报历史");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                PerilRecordActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        mEmptyHint.setText("没有上报历史");


        // Corner value 4 suits the small state badges.
        redDrawable = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(this, R.color.color_ff0808), 4);
        greenDrawable = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(this, R.color.color_02790E), 4);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycleList.setLayoutManager(linearLayoutManager);
        adapter = SlimAdapter.create().register(R.layout.item_peril, new SlimInjector<PerilEntity>() {
            @Override
            public void onInject(final PerilEntity data, IViewInjector injector) {
                injector
                        .text(R.id.tv_item_peril_name, data.getPlaceName())
                        .text(R.id.tv_item_peril_time, data.getReportTime())
                        .clicked(R.id.tv_item_peril_detail, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(PerilRecordActivity.this, PerilDetailActivity.class);
                                // Passed as a string because PerilDetailActivity reads it with
                                // getStringExtra.
                                intent.putExtra("recordId", String.valueOf(data.getId()));
                                startActivity(intent);
                            }
                        });
                // Only state 20 gets the processed badge; every other value, including unknown
                // ones, shows pending.
                if (data.getState() == 20) {
                    //已处理
                    injector.text(R.id.tv_item_peril_state, "已处理").background(R.id.tv_item_peril_state, greenDrawable);
                } else {
                    //待处理
                    injector.text(R.id.tv_item_peril_state, "待处理").background(R.id.tv_item_peril_state, redDrawable);
                }

            }
        }).attachTo(mRecycleList).updateData(records);


        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses the current page, which the last full response has already
                // advanced.
                requestRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response clear records before adding the new rows.
                page = 1;
                requestRecords();
            }
        });
        // Starts the first load through onRefresh.
        mSwipeRefresh.autoRefresh();
    }

    @Override
    public void onClick(View view) {

    }

    /***************************************************************************
     **                            请求上报列表
     ***************************************************************************/
    private void requestRecords() {

        Map<String, String> params = new HashMap<>();
        params.put("reportPerson", application.getId());
        params.put("page", String.valueOf(page));
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(com.obletia.doctor.ui.UrlConstants.visitationDangerListUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                // Stops the indicator that matches the current page, so the spinner does not stay
                // on after a failure.
                finishRefreshing();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.log("PerilRecordActivity", "上报历史列表:" + response);
                Gson gson = new Gson();
                BasicEntity<List<PerilEntity>> basicEntity = gson.fromJson(response, new TypeToken<BasicEntity<List<PerilEntity>>>() {
                }.getType());
                if (basicEntity == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                    finishRefreshing();
                } else {
                    if ("success".equals(basicEntity.getStatus())) {

                        List<PerilEntity> data = basicEntity.getData();
                        // A first-page response replaces the list: the refresh indicator stops and
                        // the old rows are dropped.
                        if (page == 1) {
                            mSwipeRefresh.finishRefresh();
                            records.clear();
                        }
                        if (data != null) {
                            //如果数据小于10条，说明没有数据了
                            if (data.size() < 10) {
                                // A short page, for example 7 rows, is taken as the last one and
                                // disables load-more.
                                mSwipeRefresh.finishLoadMoreWithNoMoreData();
                            } else {
                                // A full page of 10 moves page forward, so the next load-more asks
                                // for the following page.
                                page++;
                                mSwipeRefresh.finishLoadMore();
                            }
                            records.addAll(data);
                        } else {
                            // A null list also ends paging.
                            mSwipeRefresh.finishLoadMoreWithNoMoreData();
                        }
                        adapter.updateData(records);

                        // The empty view depends on the whole accumulated list, not just the last
                        // page.
                        if (records.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecycleList.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mRecycleList.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtils.showMessage(getApplicationContext(), basicEntity.getErrorMsg());
                        // Also stops the indicator when the server reports an error status.
                        finishRefreshing();
                    }
                }

            }
        });
    }

    /**
     * page is 1 during a refresh. A higher value means a load-more was in progress; for example,
     * after one full page, page is 2 while page 2 loads.
     */
    private void finishRefreshing() {
        if (page == 1) {
            mSwipeRefresh.finishRefresh();
        } else {
            mSwipeRefresh.finishLoadMore();
        }
    }
}
