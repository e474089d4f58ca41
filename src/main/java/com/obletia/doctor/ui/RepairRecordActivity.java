/*
 * Shows a paged list of repair records, either the user's own requests (type 1) or a management
 * view filtered by state tabs (type 2). The refresh layout drives loading: a pull refresh sets
 * page back to 1, a load-more keeps the current page, and both call loadRecords. loadRecords
 * queries the repair data endpoint and clears or appends to the items list shared with the
 * adapter. A tab change sets stateFilter and replaceOnLoad before it triggers a refresh, so the
 * next load uses the new filter and a failure empties the list. EventBus events can switch between
 * the two modes or replace one edited row; registration in initActivity is undone in onDestroy.
 */
package com.obletia.doctor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.RepairRecordActions;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.entity.RepairRecordEntity;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.obletia.doctor.ui.ApiConstants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class RepairRecordActivity extends BaseActivity {
    private static final String TAG = "RepairRecordActivity";

    @BindView(R.id.actionBar)
    ActionBar mActionBar;

    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;

    @BindView(R.id.rg_tags)
    RadioGroup mRgTags;

    @BindView(R.id.rb_tag2)
    RadioButton mRbTag2;

    @BindView(R.id.rb_tag3)
    RadioButton mRbTag3;

    @BindView(R.id.rb_tag4)
    RadioButton mRbTag4;

    @BindView(R.id.empty_img)
    ImageView mEmptyImg;

    @BindView(R.id.empty_hint)
    TextView mEmptyHint;

    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;

    private RepairRecordActions recordAdapter;
    private SlimAdapter adapter;
    private String title;
    /**
     * Read from the intent extra "type" at start, and changed later only by notifyRefresh, which
     * keeps it in sync with the adapter through setRole.
     */
    private int recordType = 1; // 1=个人记录 2=管理记录

    /**
     * One list instance shared with the adapter: bindAdapter receives it, loadRecords clears it on
     * page 1 and appends each page, and successRefresh replaces single entries by position.
     */
    private List<RepairRecordEntity.RepairItemEntity> items = new ArrayList<>();

    /** 管理模式当前TAB筛选状态: "0"=全部 "10"=待接单 "20"=待派单 "60"=验收未通过 */
    private String stateFilter = "0";

    /**
     * Next page to request; a refresh resets it to 1, and it advances only after a full page of 10
     * rows, so a short page leaves it unchanged.
     */
    private int page = 1;

    /** 标记加载失败时是否清空列表并显示错误提示（TAB切换时使用） */
    private boolean replaceOnLoad = false;

    /**
     * Last totals from the server for states 10, 20 and 60; updateTabCounts adds its delta only to
     * the shown text and never writes back here.
     */
    private int countPending;
    private int countAssigned;
    private int countFailed;

    /**
     * The empty hint is rebuilt from the title, so a message put there by showLoadError lasts only
     * until the next mode switch.
     */
    private void updateTitle() {
        mActionBar.setTitle(title);
        mEmptyHint.setText("没有" + title + "记录");
    }

    @Override
    protected void initActivity() {
        setContentView(R.layout.activity_case);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; the subscriptions are not sticky, so events posted
        // before this call are not received.
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra("title");
        // A missing "type" extra falls back to 1, the personal mode.
        recordType = getIntent().getIntExtra("type", 1);
        // Must run after title and recordType are read, because updateTitle and the adapter
        // factory both use them.
        initViews();
    }

    @Override
    protected void initViews() {
        updateTitle();

        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View backView) {
                finish();
            }
        });

        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = RepairRecordActions.create(this, recordType);
        adapter = recordAdapter.bindAdapter(mRecycleList, items);

        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Page is not touched here, because loadRecords already advanced it after the
                // previous full page.
                loadRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With page at 1, the response handler clears items before appending, so a refresh
                // replaces the list instead of extending it.
                page = 1;
                loadRecords();
            }
        });

        // 管理模式显示状态TAB
        if (recordType == 2) {
            mRgTags.setVisibility(View.VISIBLE);
        } else {
            mRgTags.setVisibility(View.GONE);
        }

        mRgTags.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Set before the refresh so that, if this tab's load fails, the rows of the
                // previous filter are removed instead of staying under the new tab.
                replaceOnLoad = true;
                switch (checkedId) {
                    case R.id.rb_tag1:
                        stateFilter = "0";
                        mSwipeRefresh.autoRefresh();
                        break;
                    case R.id.rb_tag2:
                        stateFilter = "10";
                        mSwipeRefresh.autoRefresh();
                        break;
                    case R.id.rb_tag3:
                        stateFilter = "20";
                        mSwipeRefresh.autoRefresh();
                        break;
                    case R.id.rb_tag4:
                        stateFilter = "60";
                        mSwipeRefresh.autoRefresh();
                        break;
                }
            }
        });
        // First load; autoRefresh goes through onRefresh above, so page is reset to 1.
        mSwipeRefresh.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void notifyRefresh(NotificationEvent event) {
        if (event != null) {
            LogUtils2.debug(TAG, "EventBus刷新" + event.toString());
            switch (event.getTag()) {
                case "10":
                    // 切换为个人记录（无TAB）
                    if (recordType != 1) {
                        recordType = 1;
                        title = getString(R.string.str_repair_record);
                        updateTitle();
                        recordAdapter.setRole(recordType);
                        mRgTags.setVisibility(View.GONE);
                    }
                    mSwipeRefresh.autoRefresh();
                    break;
                case "11":
                    // 切换为管理记录（有TAB）
                    if (recordType != 2) {
                        recordType = 2;
                        title = getString(R.string.str_repair_management);
                        updateTitle();
                        recordAdapter.setRole(recordType);
                        stateFilter = "0";
                        replaceOnLoad = false;
                        // If another tab was checked, RadioGroup.check fires the listener above,
                        // which sets replaceOnLoad back to true and requests its own refresh; if
                        // rb_tag1 was already checked, nothing fires.
                        mRgTags.check(R.id.rb_tag1);
                        mRgTags.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefresh.autoRefresh();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void successRefresh(ConversationEvent event) {
        if (event != null) {
            LogUtils2.debug(TAG, "EventBus刷新" + event.toString());
            int p;
            switch (event.getTag()) {
                case "10": {
                    if (event.isResult()) {
                        p = event.getPosition1();
                        RepairRecordEntity.RepairItemEntity entity = (RepairRecordEntity.RepairItemEntity) event.getData();
                        if (p<items.size()){
                            try {
                                // Position alone is not enough: the list may have been reloaded
                                // since the event was built, so the row is replaced only when the
                                // ids match, otherwise it is left as is.
                                if (TextUtils.equals(entity.getId(),items.get(p).getId())) {
                                    items.set(p, entity);
                                    adapter.notifyItemChanged(p);
                                }
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 更新TAB计数，delta 表示变化量（+N 或 -N） */
    public void updateTabCounts(int state, int delta) {
        switch (state) {
            case 2:
                if (mRbTag2 != null) {
                    mRbTag2.setText("待接单 " + AppUtils.formatCount(clampNonNegative(countPending + delta)));
                }
                break;
            case 3:
                if (mRbTag3 != null) {
                    mRbTag3.setText("待派单 " + AppUtils.formatCount(clampNonNegative(countAssigned + delta)));
                }
                break;
            case 4:
                if (mRbTag4 != null) {
                    mRbTag4.setText("验收未通过 " + AppUtils.formatCount(clampNonNegative(countFailed + delta)));
                }
                break;
        }
    }

    private int clampNonNegative(int value) {
        return value < 0 ? 0 : value;
    }

    /**
     * Requests one page of 10 rows for the current org. Personal mode filters by applicant id, and
     * management mode filters by state unless the filter is "0". The result arrives
     * asynchronously, and page, items and the visible views are updated only in the callback.
     */
    private void loadRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", KYunHealthApplication.getInstance().getOrgId());
        // Must match the size check in onResponse, which compares against 10 to decide whether
        // more pages exist.
        params.put("rows", "10");
        params.put("page", String.valueOf(page));

        if (recordType == 1) {
            // 个人记录：按申请人ID查询
            params.put("repairApplicant", KYunHealthApplication.getInstance().getId());
        } else {
            // 管理记录：根据当前TAB状态筛选（"0"表示全部，不传state）
            if (!TextUtils.equals("0", stateFilter)) {
                params.put("state", stateFilter);
            }
        }

        OkHttpUtils.get().url(ApiConstants.UrlConstants.repairDataUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                showLoadError("加载失败,请刷新页面");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.info(TAG, "报修/维修历史:" + response);
                // TypeToken keeps the generic data type so Gson builds a RepairRecordEntity for
                // the data field.
                BasicEntity<RepairRecordEntity> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<RepairRecordEntity>>() {
                }.getType());
                if (entity == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                    showLoadError("加载失败,请刷新页面");
                } else {
                    if ("success".equals(entity.getStatus())) {
                        // Cleared on success so that a later load-more failure on the same tab
                        // keeps the rows already loaded.
                        replaceOnLoad = false;
                        // Only the first page stops the refresh animation and drops old rows;
                        // later pages append.
                        if (page == 1) {
                            mSwipeRefresh.finishRefresh();
                            items.clear();
                        }
                        RepairRecordEntity repairRecordEntity = entity.getData();
                        // Tab counts are read only in management mode, and the adapter is told
                        // which filter the new rows belong to.
                        if (recordType == 2) {
                            recordAdapter.setFilterState(stateFilter);
                            countPending = Integer.parseInt(repairRecordEntity.getState10());
                            countAssigned = Integer.parseInt(repairRecordEntity.getState20());
                            countFailed = Integer.parseInt(repairRecordEntity.getState60());
                            updateTabCounts(2, 0);
                            updateTabCounts(3, 0);
                            updateTabCounts(4, 0);
                        }
                        List<RepairRecordEntity.RepairItemEntity> repairDtos = repairRecordEntity.getRepairDtos();
                        if (repairDtos != null) {
                            // For example, 7 rows returned closes load-more and leaves page as it
                            // was, while 10 rows moves page from 1 to 2 for the next load-more. A
                            // final page of exactly 10 rows needs one more request that returns
                            // fewer.
                            if (repairDtos.size() < 10) {
                                mSwipeRefresh.finishLoadMoreWithNoMoreData();
                            } else {
                                page++;
                                mSwipeRefresh.finishLoadMore();
                            }
                            items.addAll(repairDtos);
                        } else {
                            // When repairDtos is null, nothing is appended and load-more is closed.
                            mSwipeRefresh.finishLoadMoreWithNoMoreData();
                        }
                        adapter.updateData(items);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                        showLoadError(entity.getErrorMsg());
                    }
                }
                // Runs after every response, failed or not, so a failed first load with no rows
                // left shows the empty view. The onError path does not reach this check.
                if (items.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecycleList.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mRecycleList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stops whichever animation page implies: refresh on page 1, load-more otherwise. Only after a
     * tab switch, when replaceOnLoad is set, the list is emptied and the message replaces the
     * empty hint. Otherwise the existing rows stay and only the caller's toast is shown.
     */
    private void showLoadError(String message) {
        if (page == 1) {
            mSwipeRefresh.finishRefresh();
        } else {
            mSwipeRefresh.finishLoadMore();
        }
        if (replaceOnLoad) {
            replaceOnLoad = false;
            mEmptyHint.setText(message);
            items.clear();
            adapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.VISIBLE);
            mRecycleList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {}
}
