/*
 * Shows the rehabilitation execution work orders for one day in an expandable list, filtered by an
 * optional search text. Every reload goes through the refresh layout: date navigation, search
 * submission, clearing the search box and a negative edit event all call autoRefresh. Its listener
 * reads the search box into queryText and runs loadRehabilitationList with the current dateString.
 * A successful response refills the entities list that the adapter shares and takes allowedHistory
 * from the first record, which later decides whether the previous-day, next-day and calendar
 * controls may change the date. EventBus registration lasts from initContent to onDestroy, so
 * single child rows can be patched in place without a reload.
 */
package com.obletia.doctor.ui;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.RehabilitationExecutionAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.RehabilitationEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import config.ApiConfig;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 康复执行activity
 */
public class RehabilitationExecutionActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_rehabilitation_date)
    TextView mTvEhabilitationDate;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.elv_rehabilitation)
    ExpandableListView mElvrEhabilitation;
    @BindView(R.id.srl_rehabilitation)
    SmartRefreshLayout mSrlEhabilitation;


    private RehabilitationExecutionAdapter adapter;
    /**
     * Shared with the adapter, which is built over this same instance, so each load clears and
     * refills it in place rather than assigning a new list; otherwise notifyDataSetChanged would
     * not show the new rows.
     */
    private List<RehabilitationEntity> entities = new ArrayList<>();

    //日期
    private Date date;
    //日期文本
    private String dateString = "";
    //搜索文本
    private String queryText = "";
    //可补录时间
    private String allowedHistory = "";


    @Override
    protected void initContent() {
        setContentView(R.layout.activity_rehabilitation_execution);
        // Binding must follow setContentView so the views exist, and precede initViews, which uses
        // every bound field.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onRefreshEvent only receives events
        // between the two.
        EventBus.getDefault().register(this);
        initViews();
    }


    @Override
    protected void initViews() {
        //默认今天
        date = new Date();
        // Starts on the current day; dateString is both the text in the date label and the value
        // sent to the server.
        dateString = DateUtil.formatDate(date);


        mActionbar.setTitle("康复执行");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        mTvEhabilitationDate.setText(dateString);
        mEtSearch.setHint(R.string.str_hint_search_rehabilitation_user);
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Only pull-to-refresh is used: each load replaces the whole list, so there is no paging.
        mSrlEhabilitation.setEnableLoadMore(false);
        //刷新加载
        mSrlEhabilitation.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The query is read when the refresh starts, so every path that calls autoRefresh
                // searches with whatever the box holds at that moment, including an empty string.
                queryText = mEtSearch.getText().toString().trim();
                LogUtils.logTagged("开始搜索", queryText);
                loadRehabilitationList();
            }
        });
        adapter = new RehabilitationExecutionAdapter(this, entities);
        mElvrEhabilitation.setAdapter(adapter);
        // Returning false from the group click handler leaves the list's default expand and
        // collapse behavior in place.
        mElvrEhabilitation.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //不拦截分组点击
                return false;
            }
        });
        //自动刷新
        mSrlEhabilitation.autoRefresh();

        // Either the keyboard's search action or an Enter key event counts as submitting the
        // search; returning true consumes it, and any other action falls through to the default
        // handling.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideKeyboard(mEtSearch, RehabilitationExecutionActivity.this);
                    //刷新加载
                    if (!mSrlEhabilitation.isRefreshing()) {
                        // Only started when no refresh is running, so a second request is not
                        // stacked on a running one.
                        mSrlEhabilitation.autoRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, whether by typing or through the clear icon, hides the icon
                // and reloads the unfiltered list. Non-empty text only shows the icon and waits
                // for an explicit search.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSrlEhabilitation.autoRefresh();
                } else {
                    if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                        mIvSearchClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //清除文字
        mIvSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged above, which starts the reload. Because
                // ButterKnife.bind ran before initViews, this listener replaces the one the
                // binding attached to the same view.
                mEtSearch.setText("");
            }
        });
    }

    /**
     * 加载康复执行列表
     */
    private void loadRehabilitationList() {
        // Sends userId, queryText and dateString as GET parameters; the callback stops the refresh
        // indicator and updates the list and the empty view.
        OkHttpUtils.get()
                .url(ApiConfig.URL_REHABILITATION_EXECUTION_LIST)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("queryText", queryText)
                .addParams("dateString", dateString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showResToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        // On a network failure the previous rows stay, and the empty view is set
                        // from whatever entities still holds.
                        mSrlEhabilitation.finishRefresh();
                        updateEmptyState();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logTagged("康复执行工单列表:", response);
                        // Returns without touching the UI when the refresh layout field is null,
                        // such as after the bindings have been cleared.
                        if (mSrlEhabilitation == null) {
                            return;
                        }
                        mSrlEhabilitation.finishRefresh();
                        BasicEntity<List<RehabilitationEntity>> entity;
                        // Malformed JSON is caught and treated like a null result, which shows the
                        // server-error toast instead of throwing.
                        try {
                            entity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<RehabilitationEntity>>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            entity = null;
                        }
                        if (entity == null) {
                            ToastUtils.showResToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            // Only a "success" status replaces the list; any other status shows
                            // the server's errorMsg and leaves the old rows in place.
                            if ("success".equals(entity.getStatus())) {
                                entities.clear();
                                entities.addAll(entity.getData());
                                adapter.notifyDataSetChanged();
                                // allowedHistory changes only when the new list is non-empty; an
                                // empty result keeps the value from the previous load.
                                if (entities != null && entities.size() > 0) {
                                    //取第一条记录是否可以补录的时间点
                                    allowedHistory = entities.get(0).getAllowedExecuteHistory();
                                }

                            } else {
                                ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                            }
                        }
                        // Runs for every parse outcome, so the empty view always matches the
                        // current contents of entities.
                        updateEmptyState();
                    }
                });
    }

    @OnClick({R.id.iv_rehabilitation_pre, R.id.iv_rehabilitation_next, R.id.iv_rehabilitation_calender, R.id.iv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Date changes are allowed only when allowedHistory equals "10"; otherwise a toast
            // refuses them and the date stays unchanged. Before the first successful non-empty
            // load allowedHistory is still empty, so every date change is refused.
            case R.id.iv_rehabilitation_pre:
                //前一天
                if (!TextUtils.equals(allowedHistory, "10")) {
                    ToastUtils.showToast(getApplicationContext(), "不允许执行非当天记录查询");
                } else {
                    // Steps one day back from the date currently shown, updates the label and
                    // reloads for that day.
                    date = DateUtil.previousDay(date);
                    dateString = DateUtil.formatDate(date);
                    mTvEhabilitationDate.setText(dateString);
                    mSrlEhabilitation.autoRefresh();
                }
                break;
            case R.id.iv_rehabilitation_next:
                //后一天
                if (!TextUtils.equals(allowedHistory, "10")) {
                    ToastUtils.showToast(getApplicationContext(), "不允许执行非当天记录查询");
                } else {
                    // Mirrors the previous-day case but steps one day forward.
                    date = DateUtil.nextDay(date);
                    dateString = DateUtil.formatDate(date);
                    mTvEhabilitationDate.setText(dateString);
                    mSrlEhabilitation.autoRefresh();
                }
                break;
            case R.id.iv_rehabilitation_calender:
                //选择日期
                if (!TextUtils.equals(allowedHistory, "10")) {
                    ToastUtils.showToast(getApplicationContext(), "不允许执行非当天记录查询");
                } else {
                    showDatePicker();
                }
                break;
            case R.id.iv_search_clear:
                //清除文本
                mEtSearch.setText("");
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        // Seeding the calendar with the selected date makes the dialog open on the day currently
        // shown rather than on today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        new DatePickerDialog(RehabilitationExecutionActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added; the string is not
                // zero-padded, e.g. month 2 and day 7 give "-3-7". It is then parsed back to a
                // Date and reformatted through DateUtil.formatDate, so dateString keeps the same
                // format as every other path.
                String dateStr = String.format("%d-%d-%d", year, month + 1, dayOfMonth);
                date = DateUtil.parseDate(dateStr, "yyyy-MM-dd");
                dateString = DateUtil.formatDate(date);
                mTvEhabilitationDate.setText(dateString);
                mSrlEhabilitation.autoRefresh();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新数据事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(ConversationEvent event) {
        if (event != null) {
            LogUtils.logTagged("RehabilitationExecutionActivity", "EventBus刷新" + event.toString());
            // Only tag "21" is handled. A positive result carries a DutyEntity that replaces the
            // child at position2 inside group position1; a negative result reloads the whole list
            // from the server.
            switch (event.getTag()) {
                case "21":
                    if (event.isResult()) {
                        RehabilitationEntity.DutyEntity entity = (RehabilitationEntity.DutyEntity) event.getData();
                        LogUtils.logTagged("修改position:" + event.getPosition2(), entity.toString());
                        entities.get(event.getPosition1()).getRecoveryExecuteDtoList().set(event.getPosition2(), entity);
                        // Only one group's child list changed, so refreshing the adapter is enough
                        // and no request is made.
                        adapter.notifyDataSetChanged();
                    } else {
                        mSrlEhabilitation.autoRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * 设置空状态是否显示
     */
    private void updateEmptyState() {
        // The empty view replaces the list whenever entities is empty, whether the server returned
        // no rows or no load has succeeded yet.
        if (entities.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mElvrEhabilitation.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mElvrEhabilitation.setVisibility(View.VISIBLE);
        }
    }
}
