/*
 * Shows one elderly person's care duties for a chosen date, lets the user tick duties and marks
 * the ticked ones as state 20 on the server in one batch request. Intent extras are read in
 * initView before initData draws the person's header and builds the adapter. The final autoRefresh
 * in initData starts the first fetch. Every date change and every successful batch calls
 * autoRefresh, whose listener resets the selection fields before fetchCareData reloads dutyList.
 * The fields dutyList, checkedMap, checkedCount, totalCount and allChecked are shared by the row
 * listeners, the select-all box and the submit button. An EventBus event tagged "11" replaces a
 * row after it is edited on the remark page.
 */
package com.obletia.doctor.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareUserEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 护理执行
 *
 */

public class CareExecuteActivity extends BaseActivity {

    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.tv_care_date)
    TextView mTvDate;
    @BindView(R.id.iv_userInfo_avater)
    ImageView mIvUserInfoAvater;
    @BindView(R.id.tv_userInfo_bed)
    TextView mTvUserInfoBed;
    @BindView(R.id.tv_userInfo_info)
    TextView mTvUserInfoInfo;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.cb_all)
    CheckBox mCbAll;
    @BindView(R.id.tv_car_commit)
    TextView mTvCarCommit;
    @BindView(R.id.tv_car_total)
    TextView mTvCarTotal;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mClBottom;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    private SlimAdapter adapter;
    private KYunHealthApplication app;
    /**
     * Count of ticked rows, shown on the submit bar and reset to 0 on each refresh.
     */
    private int checkedCount;//选中的条数
    /**
     * Number of rows that may be ticked, taken as the size of checkedMap after applySelection.
     */
    private int totalCount;//总条数
    private int textColorPrimary;//文字字体颜色
    private int textColorGray;//已完成后文字颜色
    private String elderlyId, elderlyInfo, elderlyBed, elderlyIcon, elderlyName;//老人信息
    private List<CareUserEntity.DutyEntity> dutyList = new ArrayList<>();
    /**
     * Keyed by nursingOrderId; false means an eligible row that is not ticked, and only true
     * entries are submitted.
     */
    private Map<String, Boolean> checkedMap = new HashMap<>();//选中的集合
    private Date selectedDate;//选中的日期
    /**
     * Sent as the dateString query parameter and also shown in mTvDate.
     */
    private String dateString = "";//选中的日期字符串
    /**
     * From the first fetched record: 1 lets rows run, 2 hides execution, and 0 allows it only when
     * allowedExecuteHistory is "10".
     */
    private int dateStatus;//老人的日期状态  是否可执行
    private boolean allChecked;//是否全选
    private String allowedExecuteHistory;//老人的日期状态为历史时可选  是否可执行

    /**
     * 完成方法中 选中一个
     */
    private void updateCheckedState(boolean isChecked) {
        // The caller has already written this row's new value into checkedMap.
        boolean isChecked1;
        if (isChecked) {
            //选中一个
            checkedCount++;
            // After a fetch, applySelection has put every eligible row into the map as false. With
            // three eligible rows, select-all turns on only when the third is ticked and no false
            // entry is left.
            isChecked1 = !checkedMap.containsValue(false);

        } else {
            //取消选择的
            checkedCount--;
            isChecked1 = false;
        }
        allChecked = isChecked1;
        // mCbAll's listener ignores this call because the box is not pressed, so the map is not
        // rebuilt.
        mCbAll.setChecked(isChecked1);
        updateSubmitButton(checkedCount);
    }

    /**
     * 全选时 点了checkBox的方法
     */
    private void applySelection() {
        // A row is eligible when it is not state 20 and the date is current, or past with "10"
        // allowed. This test matches the one that makes the row checkbox visible.
        for (CareUserEntity.DutyEntity item : dutyList) {
            if (item.getState() != 20 && (1 == dateStatus || (0 == dateStatus && TextUtils.equals("10", allowedExecuteHistory)))) {
                item.setChecked(allChecked);
                checkedMap.put(item.getNursingOrderId(), allChecked);
            }
        }
        // totalCount counts only unfinished rows that may be executed, e.g. 5 duties with 2 done gives 3.
        totalCount = checkedMap.size();
        LogUtils2.log("全部可选长度:" + totalCount);
        // When allChecked is false the count is kept as is. The select-all uncheck path sets it to
        // 0 first, and after a fetch it is still 0 from onRefresh.
        checkedCount = allChecked ? totalCount : checkedCount;
        updateSubmitButton(checkedCount);
        adapter.updateData(dutyList);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_care_execute);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        app = KYunHealthApplication.getInstance();
        // Bed, info and icon are shown by initData right after this, while elderlyName comes only
        // from the fetch response.
        elderlyId = getIntent().getStringExtra("elderlyId");
        elderlyInfo = getIntent().getStringExtra("elderlyInfo");
        elderlyBed = getIntent().getStringExtra("elderlyBed");
        elderlyIcon = getIntent().getStringExtra("elderlyIcon");
        initData();
    }

    /**
     * 获取护理任务列表 扫码的
     */
    private void fetchCareData() {
        // Loads the duties for elderlyId on dateString. On the first call dateString is today.
        OkHttpUtils.get().url(ApiEndpoints.nursingExecuteByElderlyUrl)
                .addParams("userId", app.getId())
                .addParams("elderlyId", elderlyId)
                .addParams("dateString", dateString)//第一次为当前日期
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                // Stops the refresh spinner. onRefresh already emptied dutyList, so the empty view
                // is shown.
                mSwipeRefresh.finishRefresh();
                updateEmptyState();
            }

            @Override
            public void onResponse(String response, int id) {

                LogUtils2.logWithTag("CareExecuteActivity", "先扫码的护理计划:" + response);
                mSwipeRefresh.finishRefresh();
                Gson gson = new Gson();
                BasicEntity<List<CareUserEntity>> entity;
                try {
                    // A body that is not valid JSON is turned into null and gets the same toast as
                    // an empty body.
                    entity = gson.fromJson(response, new TypeToken<BasicEntity<List<CareUserEntity>>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    entity = null;
                }
                if (entity == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    if ("success".equals(entity.getStatus())) {
                        dutyList.clear();
                        checkedMap.clear();
                        List<CareUserEntity> dataList = entity.getData();
                        if (dataList != null && dataList.size() > 0) {
                            // Only the first record is used; it supplies the date status, the
                            // history flag and the name passed to the remark page.
                            CareUserEntity dutyData = dataList.get(0);
                            dateStatus = dutyData.getDateStatus();
                            allowedExecuteHistory = dutyData.getAllowedExecuteHistory();
                            elderlyName = dutyData.getElderlyName();
                            List<CareUserEntity.DutyEntity> nursingExecuteDtoList = dutyData.getNursingExecuteDtoList();
                            if (nursingExecuteDtoList != null && nursingExecuteDtoList.size() > 0) {
                                dutyList.addAll(nursingExecuteDtoList);
                                LogUtils2.log("列表长度:" + dutyList.size());
                                // allChecked was reset to false in onRefresh, so this records each
                                // eligible row as unticked and leaves checkedCount at 0.
                                applySelection();
                            }
                        } else {
                            // No records for this date, so the cleared list is redrawn empty.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
                    }
                }
                // Runs after success, server error and parse failure alike, so the empty view
                // always matches dutyList.
                updateEmptyState();
            }
        });
    }


    @OnClick({R.id.iv_care_pre, R.id.iv_care_calender, R.id.iv_care_next, R.id.tv_car_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_care_pre:
                //前一天
                selectedDate = DateUtil.previousDay(selectedDate);
                dateString = DateUtil.formatDate(selectedDate);
                mTvDate.setText(dateString);
                mSwipeRefresh.autoRefresh();
                break;
            case R.id.iv_care_calender:
                showDatePicker();
                break;
            case R.id.iv_care_next:
                //后一天
                selectedDate = DateUtil.nextDay(selectedDate);
                dateString = DateUtil.formatDate(selectedDate);
                mTvDate.setText(dateString);
                mSwipeRefresh.autoRefresh();
                break;
            case R.id.tv_car_commit:
                // Nothing ticked, so the tap does nothing and no request is sent.
                if (checkedCount == 0) {//没选择任何时
                    return;
                }
                StringBuilder ids = new StringBuilder();

                // Joins the true entries, e.g. {a:true, b:false, c:true} gives "a,c," and the
                // substring below drops the last comma to give "a,c". HashMap iteration order
                // decides the id order.
                for (Map.Entry<String, Boolean> entry : checkedMap.entrySet()) {
                    if (entry.getValue()) {
                        ids.append(entry.getKey()).append(",");
                    }
                }

                batchExecute(ids.toString().substring(0, ids.length() - 1));
                break;
        }
    }

    /**
     * 批量执行护理任务
     */
    public void batchExecute(String ids) {
        // Shows a loading dialog until the request returns; both callbacks dismiss it.
        LoadingDialog.show(CareExecuteActivity.this, "批量执行中...", false, false, "2");
        Map<String, String> params = new HashMap<>();
        params.put("nursingOrderIds", ids);
        params.put("userId", app.getId());
        // 20 is the state that the row binder treats as finished.
        params.put("state", "20");
        OkHttpUtils.get().url(ApiEndpoints.nursingOrderStateUrl)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                LoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.logWithTag("CareExecuteActivity", "批量执行护理计划结果:" + response);
                LoadingDialog.dismiss();
                Gson gson = new Gson();
                BasicEntity entity = gson.fromJson(response, new TypeToken<BasicEntity>() {
                }.getType());
                if (entity == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    if ("success".equals(entity.getStatus())) {
                        // The success payload is cast to a String and shown as the message.
                        ToastUtils.showText(getApplicationContext(), (String) entity.getData());
                        // Refetches so the executed rows show as finished and the selection starts
                        // over.
                        mSwipeRefresh.autoRefresh();
                    } else {
                        ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
                    }
                }
            }
        });
    }


    @Override
    protected void initData() {
        //设置顶部  日期
        mActionBar.setTitle("护理执行");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View button) {
                finish();
            }
        });

        // The screen opens on today.
        selectedDate = new Date();//初始化当前时间
        dateString = DateUtil.formatDate(selectedDate);
        mTvDate.setText(dateString);
        textColorPrimary = ContextCompat.getColor(this, R.color.color_333333);
        textColorGray = ContextCompat.getColor(this, R.color.homePage_959595);
        mEmptyHint.setText("当天没有护理任务");
        //设置老人信息
        mTvUserInfoBed.setText(elderlyBed);
        mTvUserInfoInfo.setText(elderlyInfo);
        ImageLoader.loadImage(this, elderlyIcon, mIvUserInfoAvater);//设置头像
        //护理信息列表
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        // Binds each duty row; the listeners created here capture that row's duty and checkbox.
        adapter = SlimAdapter.create().register(R.layout.item_care2, new SlimInjector<CareUserEntity.DutyEntity>() {
            @Override
            public void onInject(CareUserEntity.DutyEntity duty, IViewInjector injector) {
                CheckBox checkBox = injector.findViewById(R.id.cb_item_care2);
                TextView mTitle = injector.findViewById(R.id.tv_item_care2_title);
                TextView mTime = injector.findViewById(R.id.tv_item_care2_time);
                TextView mExecute = injector.findViewById(R.id.tv_item_care2_operate);
                ImageView mRight = injector.findViewById(R.id.iv_item_care2_right);
                TextView mRemark = injector.findViewById(R.id.iv_item_care2_remark);
                ConstraintLayout mCl = injector.findViewById(R.id.cl_item_care2_bg);
                // The position decides the corner shape: with three rows, row 0 gets the top
                // shape, row 1 plain white and row 2 the bottom shape. A single row gets its own
                // shape.
                int pos = dutyList.indexOf(duty);
                //分割线
                if (dutyList.size() == 1) {
                    mCl.setBackgroundResource(R.drawable.alert_photo_dialog_cancel_bg_selector);
                } else if (pos == 0) {
                    //第一个
                    mCl.setBackgroundResource(R.drawable.shape_top_ora_white);
                } else if (pos == adapter.getItemCount() - 1) {
                    //最后一个
                    mCl.setBackgroundResource(R.drawable.shape_bottom_ora_white);
                } else {
                    mCl.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.default_white));
                }
                mTime.setText(duty.getNursingTime());
                mTitle.setText(duty.getNursingProject());
                // The name field is hidden, and the checkbox state is restored from the entity so
                // ticks survive rebinding.
                injector.gone(R.id.tv_item_care2_name)
                        .checked(R.id.cb_item_care2, duty.isChecked())
                        .clicked(R.id.iv_item_care2_remark, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRemarkPage(duty);
                            }
                        })
                        .clicked(R.id.tv_item_care2_operate, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRemarkPage(duty);
                            }
                        })//执行 跳转到备注页面
                        .clicked(R.id.cl_item_care2_bg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a row toggles it only when its checkbox is visible, so
                                // finished, future or locked past rows cannot be ticked. The
                                // entity, the box and the map are updated before the counts.
                                if (checkBox.getVisibility() == View.VISIBLE) {
                                    boolean isChecked = checkBox.isChecked();
                                    duty.setChecked(!isChecked);
                                    checkBox.setChecked(!isChecked);
                                    checkedMap.put(duty.getNursingOrderId(), !isChecked);
                                    updateCheckedState(!isChecked);
                                }
                            }
                        });
                // Unfinished rows take one of three forms: future with no action, executable with
                // a tickable box and "完成", or past and locked with a disabled "未完成".
                if (duty.getState() != 20) {//未完成
                    mTime.setTextColor(textColorPrimary);
                    mTitle.setTextColor(textColorPrimary);
                    mRight.setVisibility(View.GONE);
                    mRemark.setVisibility(View.GONE);
                    if (2 == dateStatus) {
                        //未来-- 不允许执行
                        checkBox.setVisibility(View.INVISIBLE);
                        mExecute.setVisibility(View.GONE);
                    } else {
                        mExecute.setVisibility(View.VISIBLE);
                        // The same eligibility test as applySelection, so visible checkboxes and
                        // checkedMap entries cover the same rows.
                        if (1 == dateStatus || (0 == dateStatus && TextUtils.equals("10", allowedExecuteHistory))) {
                            //现在     可以选，可以执行
                            checkBox.setVisibility(View.VISIBLE);
                            mExecute.setEnabled(true);
                            mExecute.setText("完成");
                            mExecute.setBackgroundResource(R.drawable.btn_post_personal_info_selector);
                        } else {
                            //过去
                            checkBox.setVisibility(View.INVISIBLE);
                            mExecute.setEnabled(false);
                            mExecute.setBackgroundResource(R.drawable.sw_gray_button_background);
                            mExecute.setText("未完成");
                        }
                    }
                } else {
                    //已完成
                    checkBox.setVisibility(View.INVISIBLE);
                    mExecute.setVisibility(View.GONE);
                    mRight.setVisibility(View.VISIBLE);
                    int tvColor ;
                    // Finished rows offer the remark link in grey only on dates where execution is
                    // allowed.
                    if (1 == dateStatus || (0 == dateStatus && TextUtils.equals("10", allowedExecuteHistory))) {
                        mRemark.setVisibility(View.VISIBLE);
                        tvColor = textColorGray;
                    } else {
                        mRemark.setVisibility(View.GONE);
                        tvColor = textColorPrimary;
                    }
                    mTime.setTextColor(tvColor);
                    mTitle.setTextColor(tvColor);
                }
                // A recycled row can still carry its previous listener while checked() runs above,
                // and a row tap also calls setChecked. The isPressed test lets only a direct touch
                // on the box change the counts.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            duty.setChecked(isChecked);
                            checkedMap.put(duty.getNursingOrderId(), isChecked);
                            updateCheckedState(isChecked);
                        }
                    }
                });
            }
        }).attachTo(mRecycleList).updateData(dutyList);
        mSwipeRefresh.setEnableLoadMore(false);//只允许下拉刷新
        mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears every selection field before refetching, so ids from the previous date
                // cannot be submitted.
                dutyList.clear();
                adapter.notifyDataSetChanged();
                checkedCount = 0;
                totalCount = 0;
                allChecked = false;
                checkedMap.clear();
                mCbAll.setChecked(false);
                fetchCareData();
            }
        });
        // Fires onRefresh, which performs the first fetch.
        mSwipeRefresh.autoRefresh();//自动刷新
        // The isPressed guard ignores the setChecked calls made by updateCheckedState and
        // onRefresh.
        mCbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // The map is rebuilt by applySelection with the new value for every eligible
                    // row, and unticking also zeroes the count.
                    checkedMap.clear();//清空选中集合
                    if (isChecked) {
                        allChecked = true;
                    } else {
                        allChecked = false;
                        checkedCount = 0;
                    }
                    applySelection();
                }
            }
        });
    }

    /**
     * 打开选择备注页面
     */
    private void startRemarkPage(CareUserEntity.DutyEntity duty) {
        Intent intent = new Intent(this, CareRemarkActivity.class);
        // pos2 is the row index that onRefreshEvent uses, for tag "11", to put the edited duty
        // back in place.
        intent.putExtra("project", duty);
        intent.putExtra("name", elderlyName);
        intent.putExtra("pos1", -1);
        intent.putExtra("pos2", dutyList.indexOf(duty));
        startActivity(intent);
    }

    /**
     * 选择日期
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // The picker's month is zero-based, so index 2 becomes "3". The string is parsed
                // with DateUtil and reformatted so the text matches the arrow buttons.
                String date = String.format("%d-%d-%d", y, m + 1, d);
                selectedDate = DateUtil.parseDate(date, "yyyy-MM-dd");
                dateString = DateUtil.formatDate(selectedDate);
                mTvDate.setText(dateString);
                mSwipeRefresh.autoRefresh();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 更新底部提交按钮
     *
     * @param count 选中的执行数
     */
    private void updateSubmitButton(int count) {
        // With no ticked rows the submit bar uses the gray background and the count shows 0.
        mTvCarCommit.setBackgroundResource(count == 0 ? R.drawable.ora_rect_gray_selector : R.drawable.ora_rect_theme_selector);
        mTvCarTotal.setText(String.valueOf(count));
    }

    /**
     * 更新空视图显隐
     */
    private void updateEmptyState() {
        // With no duties, the list and the submit bar are hidden so nothing can be submitted.
        if (dutyList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecycleList.setVisibility(View.GONE);
            mClBottom.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecycleList.setVisibility(View.VISIBLE);
            mClBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新信息
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ConversationEvent event) {
        if (event != null) {
            LogUtils2.logWithTag("CareExecuteActivity", "EventBus刷新" + event.toString());
            // Tag "11" replaces the row at position2 with the returned entity. checkedMap and the
            // counts are not changed here, and ThreadMode.MAIN keeps the adapter update on the UI
            // thread.
            switch (event.getTag()) {
                case "11":
                    CareUserEntity.DutyEntity dutyEntity = (CareUserEntity.DutyEntity) event.getData();
                    LogUtils2.logWithTag("修改position:" + event.getPosition2(), dutyEntity.toString());
                    dutyList.set(event.getPosition2(), dutyEntity);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    }
}
