/*
 * Shows one elderly person's nursing work orders for a chosen day and lets the user record a
 * spot-check result for each item. The day starts as today in initData. The previous and next
 * arrows and the date picker each change checkDate and checkDateText together, then call
 * autoRefresh. Its listener clears workList and calls requestWorkOrders. The response fills the
 * header from the first returned order and copies that order's spot-check items into workList, the
 * list handed to the adapter's updateData. After every request, whether it succeeds or fails,
 * refreshEmptyState switches between the empty view and the list with its header.
 */
package com.obletia.doctor.ui;

import android.app.DatePickerDialog;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.WorkOrderEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.WorkOrderCheckDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.obletia.doctor.ui.UrlConstants;

public class WorkOrderCheckActivity extends BaseActivity {
    /**
     * Read from the "elderlyId" intent extra in initViews before the first refresh and sent as a
     * request parameter; it is null if the extra is absent.
     */
    private String elderlyId;
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_work_order_check_date)
    TextView mTvWorkOrderCheckDate;
    @BindView(R.id.iv_work_order_avatar)
    ImageView mIvWorkOrderAvatar;
    @BindView(R.id.group_work_order_user)
    Group mGPWorkOrderUser;
    @BindView(R.id.tv_work_order_name)
    TextView mTvWorkOrderName;
    @BindView(R.id.tv_work_order_sex)
    TextView mTvWorkOrderSex;
    @BindView(R.id.tv_work_order_no)
    TextView mTvWorkOrderNo;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * checkDateText is always the formatDate form of checkDate and is sent as nursingDate; every
     * path that changes checkDate reformats it immediately after.
     */
    private Date checkDate;
    private String checkDateText = "";
    /**
     * Built once in initData and reused by every row; a row picks one by its checkResult code
     * "10", "20" or "30".
     */
    private GradientDrawable excellentBg;
    private GradientDrawable qualifiedBg;
    private GradientDrawable unqualifiedBg;

    private SlimAdapter adapter;
    /**
     * Rows shown by the adapter; emptied at the start of each refresh and again on a successful
     * response, then filled only from the first returned order.
     */
    private List<WorkOrderEntity.WorkEntity> workList = new ArrayList<>();

    @OnClick({R.id.iv_work_order_check_pre, R.id.iv_work_order_check_next, R.id.iv_work_order_check_calender})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_work_order_check_pre:
                // Previous and next move the date by one day, then reformat the label before autoRefresh()
                // runs, so the label and checkDateText already hold the new day.
                checkDate = DateUtil.previousDay(checkDate);
                this.checkDateText = DateUtil.formatDate(checkDate);
                mTvWorkOrderCheckDate.setText(checkDateText);
                mRefreshLayout.autoRefresh();
                break;
            case R.id.iv_work_order_check_next:
                checkDate = DateUtil.nextDay(checkDate);
                this.checkDateText = DateUtil.formatDate(checkDate);
                mTvWorkOrderCheckDate.setText(checkDateText);
                mRefreshLayout.autoRefresh();
                break;
            // The picker only opens here; checkDate changes later, in its date-set listener.
            case R.id.iv_work_order_check_calender:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET with elderlyId, the application's org id and checkDateText as nursingDate; both
     * callbacks stop the refresh animation and end with refreshEmptyState.
     */
    private void requestWorkOrders() {
        LogUtils2.info("当前选择日期:", checkDateText);
        OkHttpUtils.get().url(UrlConstants.spotCheckOrderListUrl)
            .addParams("elderlyId", elderlyId)
            .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
            .addParams("nursingDate", checkDateText)
            .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                // onRefresh already emptied workList, so a failed request leaves the empty view
                // showing.
                mRefreshLayout.finishRefresh();
                refreshEmptyState();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.info("扫码查询抽查工单:", response);
                // The refresh animation stops before parsing, so it ends whichever branch follows.
                mRefreshLayout.finishRefresh();
                BasicEntity<List<WorkOrderEntity>> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<WorkOrderEntity>>>() {
                }.getType());
                // entity is null when the body parses to nothing, as Gson returns for an empty
                // body.
                if (entity == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                } else if ("success".equals(entity.getStatus())) {
                    // Cleared again so only this response's items remain, even if another refresh
                    // added items after onRefresh cleared the list.
                    workList.clear();
                    List<WorkOrderEntity> workOrders = entity.getData();
                    // Only the first order is used. Gender "0" maps to the first label, and any
                    // other value, including null, maps to the second.
                    if (workOrders != null && workOrders.size() > 0) {
                        WorkOrderEntity workOrder = workOrders.get(0);
                        mTvWorkOrderName.setText(workOrder.getName());
                        mTvWorkOrderNo.setText(workOrder.getBedNum());
                        mTvWorkOrderSex.setText(TextUtils.equals("0", workOrder.getGender()) ? "女" : "男");
                        ImageLoader
                            .loadHeadImage(appContext, workOrder.getElderlyIcon(), mIvWorkOrderAvatar);
                        workList.addAll(workOrder.getNursingOrderSpotCheckDtos());
                    }
                    // Runs even when no orders came back, so the emptied list also clears the rows
                    // on screen.
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-success status the list stays as onRefresh left it, which is empty.
                    ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                }
                refreshEmptyState();
            }
        });
    }

    @Override
    protected void initViews() {
        // The layout must be set and ButterKnife bound before initData touches any view, and
        // elderlyId must be read before initData starts the first refresh.
        setContentView(R.layout.activity_work_order_check);
        ButterKnife.bind(this);
        this.elderlyId = getIntent().getStringExtra("elderlyId");
        initData();
    }

    @Override
    protected void initData() {
        // The first day shown is the current date.
        checkDate = new Date();
        this.checkDateText = DateUtil.formatDate(checkDate);
        mTvWorkOrderCheckDate.setText(checkDateText);
        mActionbar.setTitle("工单抽查");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View v) {
                finish();
            }
        });
        excellentBg = CaptchaUtils.createRoundedDrawable(ContextCompat.getColor(appContext, R.color.colorDarkBlue), 4);
        qualifiedBg = CaptchaUtils.createRoundedDrawable(ContextCompat.getColor(appContext, R.color.colorYellow), 4);
        unqualifiedBg = CaptchaUtils.createRoundedDrawable(ContextCompat.getColor(appContext, R.color.color_d9001b), 4);
        mEmptyHint.setText("暂无工单");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registers one row layout for WorkEntity items; each bind recomputes the badge, time and
        // button state from the item.
        adapter = SlimAdapter.create()
            .register(R.layout.item_child_workorder1, new SlimInjector<WorkOrderEntity.WorkEntity>() {
                @Override
                public void onInject(WorkOrderEntity.WorkEntity data, IViewInjector injector) {
                    // indexOf returns the first equal element's index. It drives the last-row
                    // styling and notifyItemChanged; with 3 items, the one at index 2 equals size
                    // - 1 and gets the bottom drawable.
                    int position = workList.indexOf(data);
                    final GradientDrawable bg;
                    String result = "";
                    // A null checkResult becomes "" because switching on a null String throws
                    // NullPointerException. Empty or unknown codes fall to default, which gives no
                    // background and empty result text.
                    switch (data.getCheckResult() == null ? "" : data.getCheckResult()) {
                        case "10":
                            bg = excellentBg;
                            result = "优秀";
                            break;
                        case "20":
                            bg = qualifiedBg;
                            result = "合格";
                            break;
                        case "30":
                            bg = unqualifiedBg;
                            result = "不合格";
                            break;
                        default:
                            bg = null;
                            break;
                    }
                    // Keeps only the part after the first space. A value with one space splits
                    // into two parts and shows strs[1], while a value with no space is shown
                    // whole.
                    String time = data.getExecuteDate();
                    try {
                        if (!TextUtils.isEmpty(time)) {
                            String[] strs = time.split(" ");
                            if (strs.length > 1) {
                                time = strs[1];
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // String concatenation prints a null nursingTime or projectName as "null".
                    injector.text(R.id.tv_item_child_work_order1_name,
                        data.getNursingTime() + " " + data.getProjectName())
                        .text(R.id.tv_item_child_work_order1_time, time)
                        .text(R.id.tv_item_child_work_order1_operate1_name, data.getExecutorName())
                        .text(R.id.tv_item_child_work_order1_remark, data.getRemarks())
                        .text(R.id.tv_item_child_work_order1_result, result)
                        .background(R.id.tv_item_child_work_order1_result, bg)
                        .visibility(R.id.tv_item_child_work_order1_operate,
                            TextUtils.equals("20", data.getOrderState()) ? View.VISIBLE : View.GONE)
                        .text(R.id.tv_item_child_work_order1_operate,
                            TextUtils.equals("10", data.getCheckStatus()) ? "修改" : "抽查")
                        .background(R.id.cl_item_child_work_order1_bg, position == workList.size() - 1
                            ? R.drawable.shape_bottom_ora_white
                            : R.color.default_white)
                        .clicked(R.id.tv_item_child_work_order1_operate, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The result is applied to the item in memory without refetching.
                                // The score becomes the checkResult code that the switch above
                                // reads, and notifyItemChanged uses the position captured at bind
                                // time.
                                WorkOrderCheckDialog dialog = new WorkOrderCheckDialog(WorkOrderCheckActivity.this,
                                    new WorkOrderCheckDialog.OnCheckResultListener() {
                                        @Override
                                        public void onScoreSelected(int score) {
                                            LogUtils2.debug("抽查了" + position + ", 结果:" + score);
                                            data.setCheckStatus("10");
                                            data.setCheckResult(String.valueOf(score));
                                            adapter.notifyItemChanged(position);
                                        }
                                    });
                                dialog.setNursingOrderId(data.getId()).show();
                            }
                        });
                }
            })
            .attachTo(mRecyclerView)
            .updateData(workList);
        // Only pull-to-refresh is enabled; there is no paging.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears old rows before the request so the previous day's items disappear while
                // the new day loads.
                workList.clear();
                adapter.notifyDataSetChanged();
                requestWorkOrders();
            }
        });
        // autoRefresh fires the listener set just above, so the first load takes the same path as
        // later refreshes; it must come after setOnRefreshListener.
        mRefreshLayout.autoRefresh();
    }

    /**
     * The header group hides and shows together with the list, so an empty day shows no person
     * details.
     */
    private void refreshEmptyState() {
        if (workList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mGPWorkOrderUser.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mGPWorkOrderUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the picker preset to checkDate. Calendar.MONTH is zero-based, which is why the
     * callback adds 1.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        c.setTime(checkDate);
        new DatePickerDialog(this,
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Builds unpadded numbers: year Y, month index 0 and day 5 give "Y-1-5". The
                    // string is then parsed with yyyy-MM-dd and reformatted, so checkDateText
                    // matches the format used on every other path.
                    String dateStr = String.format("%d-%d-%d", year, month + 1, dayOfMonth);
                    checkDate = DateUtil.parseDate(dateStr, "yyyy-MM-dd");
                    checkDateText = DateUtil.formatDate(checkDate);
                    mTvWorkOrderCheckDate.setText(checkDateText);
                    mRefreshLayout.autoRefresh();
                }
            },
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    @Override
    public void onClick(View v) {

    }
}
