/*
 * Shows a doctor's paged list of follow-up plans, filtered by a period tab and an optional name or
 * phone search. Full reloads go through the refresh layout: the tabs, the search box and an
 * EventBus event call autoRefresh, whose onRefresh reads the search text, resets pageNum to 1 and
 * calls loadPlans. Scrolling to the end calls loadPlans with the current pageNum instead.
 * loadPlans sends a GET and parses the reply with Gson; on page 1 it clears planList and rewrites
 * the tab counts, then it appends the rows. planList is the one list shared with the SlimAdapter,
 * whose row buttons open the questionnaire, the health-data screen or the customer detail screen.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.FollowupPlanEntity;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiEndpoints;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/***************************************************************************************************
 * @desc   随访计划列表
 **************************************************************************************************/
public class FollowUpPlanActivity extends BaseActivity {

    /**
     * These fields are filled by FollowUpPlanActivity_ViewBinding when ButterKnife.bind runs in
     * initActivity, and they stay null until then.
     */
    @BindView(R.id.actionbar)           ActionBar mActionbar;
    @BindView(R.id.iv_search_clear)     ImageView mIvSearchClear;
    @BindView(R.id.et_search)           EditText mEtSearch;
    @BindView(R.id.layout_search)       ConstraintLayout mClSearchBg;
    @BindView(R.id.recycle_list)        RecyclerView mRecycleList;
    @BindView(R.id.rg_followup_tags)    RadioGroup mRgTags;
    @BindView(R.id.rb_followup_today)   RadioButton mRbToday;
    @BindView(R.id.rb_followup_week)    RadioButton mRbWeek;
    @BindView(R.id.rb_followup_month)   RadioButton mRbMonth;
    @BindView(R.id.rb_followup_all)     RadioButton mRbAll;
    @BindView(R.id.empty_img)           ImageView mEmptyImg;
    @BindView(R.id.empty_hint)          TextView mEmptyHint;
    @BindView(R.id.empty_view)          LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)       SmartRefreshLayout mSwipeRefresh;

    private KYunHealthApplication app;
    /**
     * Backing list passed to the adapter by reference: loadPlans clears it on page 1, appends each
     * page and then calls updateData with the same list, and the row click handlers find items in
     * it with indexOf.
     */
    private List<Object> planList = new ArrayList<>();
    private SlimAdapter adapter;

    /**
     * Copied from the search box in onRefresh only, so load-more pages keep the query of the last
     * refresh even if the text has changed since.
     */
    private String searchContent = "";    // 查询内容
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a full page of 10 rows
     * arrives.
     */
    private int pageNum = 1;              // 页码，从1开始
    private int searchType = 0;           // 查询类型；0今日、1本周、2本月、3全部

    @Override
    protected void initActivity() {
        // setContentView must run before ButterKnife.bind, because the binding looks views up in
        // the window's decor view; setupViews then needs the bound fields.
        setContentView(R.layout.activity_follow_up_plan);
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        setupViews();
        // Registered here and unregistered in onDestroy, so successRefresh gets ConversationEvent
        // posts only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupViews() {
        mActionbar.setTitle("随访计划");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBack(View backIcon) {
                finish();
            }
            @Override
            public int getBackIcon() {
                return -1;
            }
        });

        mEtSearch.setHint(R.string.str_hint_search_name_tel);
        mClSearchBg.setBackgroundResource(R.drawable.rect_oval_gray_trans_shape);
        mEmptyHint.setText("没有随访计划");
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        // Each FollowupsBean row reuses the item_patrol layout: the patrol group is hidden and the
        // follow-up date and health-data icon are shown.
        adapter = SlimAdapter.create()
                .register(R.layout.item_patrol, new SlimInjector<FollowupPlanEntity.FollowupsBean>() {
                    @Override
                    public void onInject(final FollowupPlanEntity.FollowupsBean item, IViewInjector slimInjector) {
                        StringBuilder sbSexAge = new StringBuilder();
                        if (!TextUtils.isEmpty(item.getSex())) {
                            sbSexAge.append(item.getSex());
                        }
                        if (!TextUtils.isEmpty(item.getAge())) {
                            sbSexAge.append("　" + item.getAge() + "岁");
                        }
                        slimInjector.gone(R.id.group_item_patrol)
                                    .visible(R.id.tv_item_followup_times)
                                    .visible(R.id.iv_item_followup_healthData)
                                    .text(R.id.tv_item_patrol_name, item.getEldelryName())
                                    .text(R.id.tv_item_patrol_sex, sbSexAge.toString())
                                    .text(R.id.tv_item_patrol_floor, item.getMobilePhone())
                                    .text(R.id.tv_item_followup_times, "计划随访日期:" + item.getPlanTime())
                                    .text(R.id.tv_item_patrol_checkIn, "随  访")
                                    .clicked(R.id.tv_item_patrol_checkIn, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Without a questionnaire URL only a toast is shown;
                                            // otherwise WebActivity gets the URL plus the row's
                                            // index in planList as "pos", which is -1 if the item
                                            // is no longer in the list.
                                            String questionnaireUrl = item.getQuestionnaireUrl();
                                            if (TextUtils.isEmpty(questionnaireUrl))  {
                                                ToastUtils.showToast(getApplicationContext(), "缺少随访计划问卷");
                                            } else {
                                                Intent intent = new Intent(FollowUpPlanActivity.this, WebActivity.class);
                                                intent.putExtra("url", questionnaireUrl);
                                                intent.putExtra("title", "随访计划");
                                                int pos = planList.indexOf(item);
                                                intent.putExtra("pos", pos);
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .clicked(R.id.iv_item_followup_healthData, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(FollowUpPlanActivity.this, DeviceHomeActivity.class);
                                            Bundle bundle = new Bundle();
                                            // The health-data screen takes a CustomerEntity built
                                            // from the row; exactly "男" maps to sex "1", and any
                                            // other value, including empty, maps to "0".
                                            CustomerEntity customerEntity = new CustomerEntity();
                                            customerEntity.setId(item.getVipUserId());
                                            customerEntity.setUserId(item.getUserId());
                                            customerEntity.setSex(TextUtils.equals("男", item.getSex()) ? "1" : "0");
                                            customerEntity.setAge(item.getAge());
                                            customerEntity.setRealName(item.getEldelryName());
                                            customerEntity.setUserPhotoUrl(item.getIconUrl());
                                            bundle.putSerializable("user", customerEntity);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    })
                                    .clicked(R.id.iv_item_patrol, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the avatar opens the customer detail screen
                                            // keyed by both userId and vipUserId, with fromChat
                                            // set to false.
                                            Intent intent1 = new Intent(FollowUpPlanActivity.this, CustomerDetailActivity.class);
                                            Bundle b = new Bundle();
                                            b.putString("userId", item.getUserId());
                                            b.putString("vipId", item.getVipUserId());
                                            b.putBoolean("fromChat", false);
                                            intent1.putExtras(b);
                                            startActivity(intent1);
                                        }
                                    });
                        // The avatar view is fetched from the injector so ImageLoader can fill it
                        // from iconUrl each time a row is bound.
                        ImageView ivHead = (ImageView) slimInjector.findViewById(R.id.iv_item_patrol);
                        ImageLoader.loadHeadImage(FollowUpPlanActivity.this, item.getIconUrl(), ivHead);
                    }
                })
                .attachTo(mRecycleList)
                .updateData(planList);

        // onLoadMore reuses the current pageNum and searchContent; onRefresh rereads the box and
        // restarts at page 1, so a refresh replaces the whole list.
        mSwipeRefresh.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPlans();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                searchContent = mEtSearch.getText().toString().trim();
                LogUtils2.log("开始搜索", searchContent);
                pageNum = 1;
                loadPlans();
            }
        });
        // Each tab stores its searchType code and calls autoRefresh, which runs onRefresh above
        // and reloads from page 1 with the new filter.
        mRgTags.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_followup_today:    // 今日
                        searchType = 0;
                        mSwipeRefresh.autoRefresh();
                        break;
                    case R.id.rb_followup_week:     // 本周
                        searchType = 1;
                        mSwipeRefresh.autoRefresh();
                        break;
                    case R.id.rb_followup_month:    // 本月
                        searchType = 2;
                        mSwipeRefresh.autoRefresh();
                        break;
                    case R.id.rb_followup_all:      // 全部
                        searchType = 3;
                        mSwipeRefresh.autoRefresh();
                        break;
                }
            }
        });
        // Initial load when the screen opens, through the same onRefresh path.
        mSwipeRefresh.autoRefresh();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a hardware Enter; event is null for pure
                // IME actions, hence the null check, and returning true consumes the action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // 隐藏键盘
                    KeyboardUtils.hideKeyboard(mEtSearch, FollowUpPlanActivity.this);
                    // 开始搜索
                    if (!mSwipeRefresh.isRefreshing()) {
                        // Does not start a second refresh while one is already running.
                        mSwipeRefresh.autoRefresh();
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
                // An emptied box hides the clear icon and reloads, so clearing the query brings
                // back the unfiltered list; typed text only shows the icon and does not search
                // until the search action.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSwipeRefresh.autoRefresh();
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
    }

    @Override
    public void onClick(View view) {

    }

    @OnClick({R.id.iv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Setting empty text fires onTextChanged above, which does the reload.
                mEtSearch.setText("");
                break;
        }
    }

    /**
     * Only events tagged "8" reload the list; events with other tags are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void successRefresh(ConversationEvent event) {
        if (event != null) {
            LogUtils2.log("FollowUpPlanActivity", "EventBus刷新" + event.toString());
            switch (event.getTag()) {
                case "8":
                    mSwipeRefresh.autoRefresh();
                    break;
            }
        }
    }

    /**
     * Builds the query from the app's org and doctor ids, searchType and pageNum, and sends
     * searchContent only when it is non-empty. The callback treats the reply as a refresh or a
     * later page by reading pageNum when the reply arrives, and on failure stops the active
     * indicator through endRefresh.
     */
    private void loadPlans() {
        Map<String, String> params = new HashMap<>();
        params.put("orgId",      app.getOrgId());
        params.put("doctorId",   app.getId());
        params.put("searchType", String.valueOf(searchType));
        params.put("page",       String.valueOf(pageNum));
        if (!TextUtils.isEmpty(searchContent)) {
            params.put("searchContent", searchContent);
        }
        OkHttpUtils.get().url(ApiEndpoints.followupAppListUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        endRefresh();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("FollowUpPlanActivity", "随访计划列表:" + response);
                        // TypeToken keeps the generic argument, so Gson builds a
                        // FollowupPlanEntity inside the BasicEntity.
                        Type type = new TypeToken<BasicEntity<FollowupPlanEntity>>() {}.getType();
                        Gson gson = new Gson();
                        BasicEntity<FollowupPlanEntity> basicEntity = gson.fromJson(response, type);
                        if (basicEntity == null) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                            endRefresh();
                        } else if ("success".equals(basicEntity.getStatus())) {
                            FollowupPlanEntity entity = basicEntity.getData();
                            // 刷新
                            if (pageNum == 1) {
                                mSwipeRefresh.finishRefresh();
                                planList.clear();
                                // 刷新数量
                                mRbToday.setText("今日(" + formatCount(entity.getTodayPlanNum()) + ")");
                                mRbWeek.setText("本周(" + formatCount(entity.getWeekPlanNum()) + ")");
                                mRbMonth.setText("本月(" + formatCount(entity.getMonthPlanNum()) + ")");
                                mRbAll.setText("全部(" + formatCount(entity.getTotalPlanNum()) + ")");
                            }
                            List<FollowupPlanEntity.FollowupsBean> followups = entity.getFollowups();
                            if (followups != null) {
                                // Pages hold 10 rows, so a shorter page ends paging and a full one
                                // advances pageNum. For 25 plans, pages 1 and 2 give 10 rows each
                                // (pageNum becomes 2, then 3), and page 3 gives 5, which disables
                                // load-more with 25 rows shown.
                                if (followups.size() < 10) {
                                    mSwipeRefresh.finishLoadMoreWithNoMoreData();
                                } else {
                                    pageNum++;
                                    mSwipeRefresh.finishLoadMore();
                                }
                                planList.addAll(followups);
                            } else {
                                // A missing row list is treated as the last page.
                                mSwipeRefresh.finishLoadMoreWithNoMoreData();
                            }
                            adapter.updateData(planList);
                            // Visibility depends on the whole list, not on this page, so an empty
                            // later page keeps the rows already shown.
                            if (planList.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mRecycleList.setVisibility(View.GONE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                                mRecycleList.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
                            endRefresh();
                        }
                    }
                });
    }

    /**
     * Numeric counts go through AppUtils.formatCount; a value that does not parse, including null,
     * is returned unchanged.
     */
    private String formatCount(String countStr) {
        try {
            int i = Integer.parseInt(countStr);
            countStr = AppUtils.formatCount(i);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return countStr;
    }

    /**
     * Ends whichever indicator is active: load-more while the layout is loading, refresh
     * otherwise (a load-more after a failed first page still asks for page 1).
     */
    private void endRefresh() {
        if (!mSwipeRefresh.isLoading()) {
            mSwipeRefresh.finishRefresh();
        } else {
            mSwipeRefresh.finishLoadMore();
        }
    }
}
