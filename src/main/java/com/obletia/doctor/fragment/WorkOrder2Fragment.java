/*
 * Shows one day's spot-check work orders in a pull-to-refresh list and lets the user record a
 * check result for each order. initView sets the date to today, builds the row adapter over the
 * shared workOrders list and triggers an automatic refresh. Each refresh clears the list and calls
 * loadWorkOrders, whose HTTP response refills it and switches between the list and the empty view.
 * The previous, next and calendar controls, and setArguments, change the date or the building and
 * floor filters and then refresh again, so every query uses the latest values. A result picked in
 * the check dialog is written into that row's entity, the row is redrawn and a tag "17" event is
 * posted on EventBus.
 */
package com.obletia.doctor.fragment;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.WorkOrderEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.WorkOrderCheckDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiEndpoints;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 工作单管理
 */
public class WorkOrder2Fragment extends Fragment {

    /**
     * Holds the ButterKnife binding made in onCreateView; unbinding it in onDestroyView sets the
     * bound view fields to null, which the network callbacks test for.
     */
    private Unbinder unbinder;
    @BindView(R.id.tv_care2_date)
    TextView mTvCare2Date;
    @BindView(R.id.layout_search)
    ConstraintLayout mCLSearch;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private SlimAdapter adapter;
    /**
     * Backing list shared by the adapter, the refresh listener, the response handler and
     * toggleEmptyView; it is cleared and refilled in place, never replaced, so the adapter keeps
     * pointing at the same list.
     */
    private List<WorkOrderEntity> workOrders = new ArrayList<>();
    /**
     * Rounded badge backgrounds for the three check results, created once in initView and reused
     * for every row.
     */
    private GradientDrawable unqualifiedDrawable, qualifiedDrawable, excellentDrawable;
    /**
     * Value sent as nursingDate; every path sets it from DateUtil.formatDate(selectedDate), so the
     * label and the query show the same day.
     */
    private String dateText = "";
    private Date selectedDate;
    /**
     * Optional filters set only by setArguments; while empty, the matching parameter is left out
     * of the request.
     */
    private String buildingId = "";
    private String floorId = "";
    private int pageIndex = 1;

    public WorkOrder2Fragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_care2, container, false);
        // Views must be bound before initView, which uses them straight away.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initView();
        return view;
    }


    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, and unregistering stops onRefreshEvent from reaching
        // them after the view is gone.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it drives the refresh layout; tags other than "17" are
     * ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ConversationEvent eventMsg) {
        if (null != eventMsg) {
            switch (eventMsg.getTag()) {
                // The check dialog in this class posts tag "17" with position2 set to -1, so that
                // event is skipped here and only the locally redrawn row changes; any other tag
                // "17" event reloads the whole list.
                case "17":
                    //更新UI
                    if (eventMsg.getPosition2() != -1) {
                        mRefreshLayout.autoRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        // Starts on today; selectedDate is the base for previous/next and the picker's initial
        // value.
        selectedDate = new Date();
        dateText = DateUtil.formatDate(selectedDate);
        mTvCare2Date.setText(dateText);
        mEmptyHint.setText("暂无工单");
        // The search bar stays hidden; filtering comes only through setArguments.
        mCLSearch.setVisibility(View.GONE);
        excellentDrawable = CaptchaUtils.createRoundedDrawable(ContextCompat.getColor(getContext(), R.color.colorDarkBlue),
                4.0F);
        qualifiedDrawable = CaptchaUtils.createRoundedDrawable(ContextCompat.getColor(getContext(), R.color.colorYellow),
                4.0F);
        unqualifiedDrawable = CaptchaUtils.createRoundedDrawable(ContextCompat.getColor(getContext(), R.color.color_d9001b),
                4.0F);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.divider_list_10);
        dividerDecoration.setDrawable(divider);
        mRecyclerView.addItemDecoration(dividerDecoration);
        // Each WorkOrderEntity is bound to one item_child_workorder1 row; attachTo and updateData
        // hand the shared workOrders list to the RecyclerView.
        adapter = SlimAdapter.create()
                .register(R.layout.item_child_workorder1, new SlimInjector<WorkOrderEntity>() {
                    @Override
                    public void onInject(final WorkOrderEntity workOrder, IViewInjector injector) {
                        // indexOf returns the first equal element's index, which the click handler
                        // below uses to redraw just this row.
                        final int position = workOrders.indexOf(workOrder);
                        // Only the first spot-check entry is shown, so this list must hold at
                        // least one item for get(0).
                        List<WorkOrderEntity.WorkEntity> works = workOrder.getNursingOrderSpotCheckDtos();
                        //单条的话就取第一条
                        final WorkOrderEntity.WorkEntity work = works.get(0);
                        // When checkResult is null or not one of "10", "20", "30", the label stays
                        // empty and the background null, leaving the badge blank.
                        String result = "";
                        GradientDrawable background = null;
                        //10优秀 20合格 30不合格
                        switch (null == work.getCheckResult() ? "" : work.getCheckResult()) {
                            case "10":
                                result = "优秀";
                                background = excellentDrawable;
                                break;
                            case "20":
                                result = "合格";
                                background = qualifiedDrawable;
                                break;
                            case "30":
                                result = "不合格";
                                background = unqualifiedDrawable;
                                break;
                        }
                        // Keeps only the second space-separated token, e.g. a value with a day
                        // part and a time part shows just the time; a value with no space is shown
                        // whole.
                        String time = work.getExecuteDate();
                        if (!TextUtils.isEmpty(time)) {
                            String[] strings = time.split(" ");
                            time = strings.length > 1 ? strings[1] : time;
                        }
                        // The name line joins three fields with slashes, e.g. name A, nursing time
                        // B and project C give "A/B/C".
                        injector.gone(R.id.v_item_child_work_order1_indicator)
                                .text(R.id.tv_item_child_work_order1_name, workOrder.getName() + "/"
                                        + work.getNursingTime() + "/"
                                        + work.getProjectName())
                                .text(R.id.tv_item_child_work_order1_time, time)
                                .text(R.id.tv_item_child_work_order1_operate1_name, work.getExecutorName())
                                .text(R.id.tv_item_child_work_order1_remark, work.getRemarks())
                                .text(R.id.tv_item_child_work_order1_result, result)
                                .background(R.id.tv_item_child_work_order1_result,
                                        background)
                                //只有orderState为20时显示操作按钮
                                .visibility(R.id.tv_item_child_work_order1_operate,
                                        !TextUtils.equals("20", work.getOrderState()) ?
                                                View.GONE : View.VISIBLE)
                                //checkStatus为10表示已抽查
                                .text(R.id.tv_item_child_work_order1_operate,
                                        TextUtils.equals("10",
                                                work.getCheckStatus()) ?
                                                "修改" : "抽查")
                                .background(R.id.cl_item_child_work_order1_bg,
                                        R.drawable.alert_photo_dialog_cancel_bg_selector)
                                .clicked(R.id.tv_item_child_work_order1_operate, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the check dialog for this entry's id; the listener
                                        // mutates the same entity bound to the row, so the next
                                        // bind shows 修改 and the matching badge, e.g. score 30
                                        // becomes checkResult "30" and 不合格.
                                        new WorkOrderCheckDialog(getActivity(), new WorkOrderCheckDialog.OnCheckResultListener() {
                                            @Override
                                            public void onScoreSelected(int score) {
                                                LogUtils2.debug("抽查了" + position + ", 结果:" + score);
                                                work.setCheckStatus("10");
                                                work.setCheckResult(String.valueOf(score));
                                                // Redraws only this row from the changed entity
                                                // instead of reloading from the server.
                                                adapter.notifyItemChanged(position);
                                                // Carries the score and row position; position2 of
                                                // -1 makes this fragment's own onRefreshEvent skip
                                                // it.
                                                ConversationEvent eventMsg = new ConversationEvent("17", score, true);
                                                eventMsg.setPosition1(position);
                                                eventMsg.setPosition2(-1);
                                                EventBus.getDefault().post(eventMsg);
                                            }
                                        }).setNursingOrderId(work.getId()).show();
                                    }
                                });
                    }
                })
                .attachTo(mRecyclerView)
                .updateData(workOrders);
        // Paging is off, so each refresh fetches the whole day's list.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and notifying before the request empties the visible list while
                // loading.
                pageIndex = 1;
                workOrders.clear();
                adapter.notifyDataSetChanged();
                loadWorkOrders();
            }
        });
        //自动刷新
        mRefreshLayout.autoRefresh();
    }


    /**
     * Builds the query from the org id, dateText and any non-empty filters, fetches it
     * asynchronously and, on success, replaces workOrders with the returned data.
     */
    private void loadWorkOrders() {

        LogUtils2.info("当前选择日期:", dateText);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgId", KYunHealthApplication.getInstance().getOrgId());
        params.put("nursingDate", dateText);
        // floorId is sent under the key floorNum.
        if (!TextUtils.isEmpty(buildingId)) {
            params.put("buildingId", buildingId);
        }
        if (!TextUtils.isEmpty(floorId)) {
            params.put("floorNum", floorId);
        }
        OkHttpUtils.get().url(ApiEndpoints.spotCheckOrderListUrl).params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The reply may arrive after onDestroyView; unbind has then set
                        // mRefreshLayout to null, so the callback stops before touching any view.
                        if (null == mRefreshLayout) {
                            return;
                        }
                        ToastUtils.showToastRes(getActivity(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        mRefreshLayout.finishRefresh();
                        toggleEmptyView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.info("抽查工单按时间:", response);
                        if (null == mRefreshLayout) {
                            return;
                        }
                        // The spinner is stopped before parsing, so it also stops when the server
                        // reports an error status.
                        mRefreshLayout.finishRefresh();
                        Gson gson = new Gson();
                        final BasicEntity<List<WorkOrderEntity>> entity =
                                gson.fromJson(response, new TypeToken<BasicEntity<List<WorkOrderEntity>>>() {
                                }.getType());
                        // Gson yields null for an empty body, which is shown as a server error.
                        if (null == entity) {
                            ToastUtils.showToastRes(getActivity(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(entity.getStatus())) {//成功
                            // The list is cleared again here, so even overlapping refreshes leave
                            // only the latest response's orders.
                            workOrders.clear();
                            workOrders.addAll(entity.getData());
                            adapter.updateData(workOrders);
                        } else {
                            ToastUtils.showToast(getActivity(), entity.getErrorMsg());
                        }
                        // Runs on every path past the view check, so the empty view always matches
                        // the list size.
                        toggleEmptyView();
                    }
                });
    }


    /**
     * Opens a date picker preset to selectedDate; choosing a day updates the date and refreshes.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1; the parts are not
                        // zero-padded, e.g. month 2 and day 5 give "-3-5".
                        String dateText = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                        selectedDate = DateUtil.parseDate(dateText, "yyyy-MM-dd");
                        // The outer field must be named explicitly because the local dateText
                        // above shadows it; reformatting through DateUtil makes it match the text
                        // from the other paths.
                        WorkOrder2Fragment.this.dateText = DateUtil.formatDate(selectedDate);
                        mTvCare2Date.setText(WorkOrder2Fragment.this.dateText);
                        mRefreshLayout.autoRefresh();//自动刷新
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Previous and next move selectedDate by one day and reload; the calendar icon defers to
     * showDatePicker.
     */
    @OnClick({R.id.iv_care2_pre, R.id.iv_care2_next, R.id.iv_care2_calender})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_care2_pre:
                selectedDate = DateUtil.previousDay(selectedDate);
                dateText = DateUtil.formatDate(selectedDate);
                mTvCare2Date.setText(dateText);
                mRefreshLayout.autoRefresh();//自动刷新
                break;
            case R.id.iv_care2_next:
                selectedDate = DateUtil.nextDay(selectedDate);
                dateText = DateUtil.formatDate(selectedDate);
                mTvCare2Date.setText(dateText);
                mRefreshLayout.autoRefresh();//自动刷新
                break;
            case R.id.iv_care2_calender:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty hint instead of the list whenever workOrders holds no items.
     */
    private void toggleEmptyView() {
        if (workOrders.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用于筛选楼层
     */
    @Override
    public void setArguments(@Nullable Bundle bundle) {
        // Missing keys default to empty strings, clearing that filter, and the refresh then
        // reloads with the new values.
        super.setArguments(bundle);
        if (null != bundle) {
            buildingId = bundle.getString("buildingId", "");
            floorId = bundle.getString("floorId", "");
            mRefreshLayout.autoRefresh();//自动刷新
        }
    }
}
