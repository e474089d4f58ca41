/*
 * Shows a paged list of nursing assessments that can be narrowed by search text, a building and
 * floor filter and an elderly record id. The list reloads on pull, load-more, the search key, a
 * filter choice or a bus event. initLayout binds the views, registers on EventBus, reads the
 * optional id extra, wires the listeners and starts the building request. Every reload goes
 * through the refresh layout, whose callbacks set pageNum and call loadRiskAssessments. That
 * loader builds its POST parameters from the shared fields pageNum, buildingId, floorId,
 * searchContent and elderlyId, and its response replaces or extends riskAssList. The building
 * request fills the two dropdown lists that in turn set buildingId and floorId.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.RiskAssessAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BuildingListEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.RiskAssEntity;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

import api.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class RiskAssessmentActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.layout_search)
    ConstraintLayout mClSearchBg;
    @BindView(R.id.tv_riskAss_filter1)
    DropdownButton mTvRiskAssFilter1;
    @BindView(R.id.elv_riskAss)
    ExpandableListView mElvRiskAss;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.srl_riskAss)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.mask)
    View mMask;
    @BindView(R.id.dcv1)
    DropdownColumnView mDcv1;

    /**
     * Source of the org id and user id sent with both requests.
     */
    private KYunHealthApplication app;
    /**
     * Trimmed search text, read from the box only in onRefresh. It is null until the first
     * refresh, and null or empty both mean no search parameter is sent.
     */
    private String searchContent;
    /**
     * Elderly record id, from the intent extra or a bus event. When it is empty no
     * elderlyArchivesId is sent, so the list is not limited to one person.
     */
    private String elderlyId;

    private RiskAssessAdapter adapter;

    /**
     * First-level dropdown rows: a leading all row with an empty id, then one row per building
     * keyed by its build id.
     */
    private List<DropdownItemObject> buildingItems = new ArrayList<>();
    /**
     * Second-level rows, each carrying its building id as parent. For each building an all row
     * with an empty id comes first, then one row per floor whose id is the floor string.
     */
    private List<DropdownItemObject> floorItems = new ArrayList<>();

    /**
     * One-based page sent to the server. It is set to 1 on refresh, raised on load-more and
     * lowered again when that load fails.
     */
    private int pageNum = 1;
    /**
     * Empty means no building filter. It is set together with floorId from the chosen dropdown
     * row.
     */
    private String buildingId = "";
    private String floorId = "";

    /**
     * The adapter was given this same list object, so changes must be made in place and followed
     * by notifyDataSetChanged rather than assigning a new list.
     */
    private List<RiskAssEntity> riskAssList = new ArrayList<>();

    @Override
    protected void initLayout() {
        // Views must be bound before any field is touched. Registering on the bus here pairs with
        // the unregister in onDestroy.
        setContentView(R.layout.activity_risk_assessment);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        DropdownUtils.init(this, mMask);
        app = KYunHealthApplication.getInstance();
        // May be null when the extra is absent; the loader then leaves out the elderly filter.
        elderlyId = getIntent().getStringExtra("id");
        initViews();
        // Runs after initViews has seeded the dropdown lists with their all rows, so building rows
        // are appended after those.
        loadBuildings();
    }

    @Override
    protected void initViews() {

        mActionbar.setTitle("护理评估");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIcon() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        mActionbar.setViewPlusActionText("评估  ");
        mActionbar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public int getIcon() {
                return 0;
            }

            @Override
            public void performAction(View view) {

                Intent intent = new Intent(RiskAssessmentActivity.this, QRScanActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });
        mClSearchBg.setBackgroundResource(R.drawable.rect_oval_gray_trans_shape);
        mEmptyHint.setText("没有护理评估信息");
        adapter = new RiskAssessAdapter(this, riskAssList);
        mElvRiskAss.setAdapter(adapter);

        mElvRiskAss.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false keeps the default behaviour, so tapping a group expands or
                // collapses it.
                return false;
            }
        });

        // Pull-to-refresh goes back to page 1 and re-reads the search box. Load-more calls the
        // same loader with the next pageNum.
        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                searchContent = mEtSearch.getText().toString().trim();
                LogUtils2.log("开始搜索", searchContent);
                // Starts again from the first page, so the loaded list is replaced.
                pageNum = 1;
                loadRiskAssessments();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // searchContent is not read again here, so later pages use the search text from
                // the last refresh even if the box has changed since.
                pageNum++;
                loadRiskAssessments();
            }
        });
        // Triggers the refresh callback, which fetches page 1 for the first display.
        mSwipeRefresh.autoRefresh();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Accepts either the search action from the soft keyboard or an enter key event.
                // event is null for plain IME actions, which is why it is checked before use.
                if ((keyCode == EditorInfo.IME_ACTION_SEARCH) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    KeyboardUtils.hideSoftInput(mEtSearch, RiskAssessmentActivity.this);
                    // Does not start a second refresh while one is running; the running one keeps
                    // the search text it read when it began.
                    if (!mSwipeRefresh.isRefreshing()){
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

                // An empty box, whether from typing or the clear icon, reloads the unfiltered
                // search at once. Non-empty text only shows the clear icon and waits for the
                // search key.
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

        // Seed rows that remove the filter. Both carry empty ids, so choosing them sends neither
        // buildingId nor floorId.
        buildingItems.add(new DropdownItemObject("", "全部", "全部"));
        floorItems.add(new DropdownItemObject("", "", "全部", "全部"));
        // Shows the dropdown with only the seed rows until the building response arrives.
        setupDropdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_search_clear)
    public void onViewClicked(View view) {

        if (view.getId() == R.id.iv_search_clear) {

            // Setting empty text fires the text watcher, which hides this icon and reloads.
            mEtSearch.setText("");
        }
    }

    /**
     * 加载楼宇，场所信息
     */
    private void loadBuildings() {
        // Posts the org id and user id, and for each returned building appends rows to both
        // dropdown lists. On a network failure or an error status the dropdown keeps only its seed
        // rows.
        OkHttpUtils.post()
                .url(ApiEndpoints.visitBuildingDataUrl)
                .addParams("orgId", app.getOrgId())
                .addParams("vipId", app.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.print("RiskAssessmentActivity", "楼栋列表:" + response);
                        BasicEntity<List<BuildingListEntity>> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<BuildingListEntity>>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtils.show(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(entity.getStatus())) {
                            List<BuildingListEntity> entityList = entity.getData();
                            // An empty or missing list leaves the dropdown unchanged and skips the
                            // rebuild.
                            if (entityList != null && entityList.size() > 0) {
                                for (BuildingListEntity buildingInfoForLiveEntity : entityList) {
                                    String buildId = buildingInfoForLiveEntity.getBuildId();
                                    buildingItems.add(new DropdownItemObject(buildId, buildingInfoForLiveEntity.getBuildingName(), buildingInfoForLiveEntity.getBuildingName()));
                                    // Example: a building with id B and floors 1 and 2 adds three
                                    // floor rows with parent B and ids empty, 1 and 2. Choosing
                                    // the row with id 1 later sends buildingId B and floorId 1.
                                    floorItems.add(new DropdownItemObject(buildId, "", "全部", "全部"));
                                    List<String> floorList = buildingInfoForLiveEntity.getFloorList();
                                    if (floorList != null && floorList.size() > 0) {
                                        for (String floor : floorList) {
                                            floorItems.add(new DropdownItemObject(buildId, floor, floor + "层", floor + "层"));
                                        }
                                    }
                                }
                                // Rebuilds the dropdown from the now complete lists.
                                setupDropdown();
                            }
                        } else {
                            ToastUtils.showMessage(getApplicationContext(), entity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 获取护理评估信息列表
     */
    private void loadRiskAssessments() {
        // Optional filters are added only when non-empty. TextUtils.isEmpty also treats null as
        // empty, which covers searchContent before the first refresh and a missing id extra.
        HashMap<String, String> params = new HashMap<>();
        params.put("docId", app.getId());
        params.put("orgId", app.getOrgId());
        // Example: the second load-more after a refresh sends page 3.
        params.put("page", String.valueOf(pageNum));
        if (!TextUtils.isEmpty(buildingId)) {
            params.put("buildingId", buildingId);
        }
        if (!TextUtils.isEmpty(floorId)) {
            params.put("floorId", floorId);
        }
        if (!TextUtils.isEmpty(searchContent)) {
            params.put("searchContent", searchContent);
        }
        if (!TextUtils.isEmpty(elderlyId)) {
            params.put("elderlyArchivesId", elderlyId);
        }
        OkHttpUtils.post()
                .url(ApiEndpoints.elderlyNursingAssessmentListUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        // isRefreshing shows which gesture started this call. A refresh only ends
                        // its animation; otherwise it was a load-more.
                        if (mSwipeRefresh.isRefreshing()) {
                            mSwipeRefresh.finishRefresh();
                        } else {
                            // The failed page is asked for again by the next load-more.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            mSwipeRefresh.finishLoadMore();
                        }
                        // Runs on both paths so the empty view matches what the list holds, which
                        // after a failed load is its previous content.
                        updateEmptyView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("RiskAssessmentActivity", "护理评估:" + response);
                        // The indicator is stopped before parsing, so it ends even when the body
                        // turns out to be an error.
                        if (mSwipeRefresh.isRefreshing()) {
                            mSwipeRefresh.finishRefresh();
                        } else {
                            mSwipeRefresh.finishLoadMore();
                        }
                        // Gson returns null for an empty body, which takes the first branch below.
                        BasicEntity<List<RiskAssEntity>> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<RiskAssEntity>>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtils.show(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(entity.getStatus())) {
                            // The list is replaced for page 1 and appended on load-more. A null data
                            // field with status success would throw here.
                            if (pageNum == 1) {
                                riskAssList.clear();
                            }
                            riskAssList.addAll(entity.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(getApplicationContext(), entity.getErrorMsg());
                        }
                        updateEmptyView();
                    }
                });
    }


    /**
     * Hands both row lists to the dropdown column with an empty preselection, attaches the filter
     * button and shows it. It is called once with the seed rows and again after the buildings
     * arrive.
     */
    private void setupDropdown() {
        mDcv1.setSingleRowList(buildingItems, "")
                .setDoubleRowList(floorItems, "")
                .setButton(mTvRiskAssFilter1)
                .setDoubleRow(new DropdownI.DoubleRow() {
                    @Override
                    public void onDoubleSingleChanged(DropdownItemObject item) {

                    }

                    @Override
                    public void onDoubleChanged(DropdownItemObject item) {

                        // A chosen floor row carries both values: its parent id is the building
                        // and its own id is the floor. A building's all row therefore sets floorId
                        // empty and filters by building alone.
                        buildingId = item.getParentId();
                        floorId = item.getId();
                        // Reloads from page 1 through the refresh callback with the new filter.
                        mSwipeRefresh.autoRefresh();
                    }
                })
                .show();

        // Resets the button label on every rebuild, while buildingId and floorId keep whatever
        // values they had.
        mTvRiskAssFilter1.setText("全部");
    }


    private void updateEmptyView() {
        // Only the list size decides, so rows loaded earlier stay visible after a failed reload.
        if (riskAssList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mElvRiskAss.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mElvRiskAss.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onNotificationEvent(ConversationEvent event) {

        // Only events whose tag is 9 are handled; all others are ignored.
        if (TextUtils.equals("9", event.getTag())) {
            // A non-result event carries a new elderly id and resets the search and both filters.
            // A result event only reloads with the current filters.
            if (!event.isResult()) {
                elderlyId = String.valueOf(event.getData());
                mEtSearch.setText("");
                // The filter ids are reset before the reload below so it sends only the new
                // elderly id.
                buildingId = "";
                floorId = "";
                mTvRiskAssFilter1.setText("全部");
            }
            mSwipeRefresh.autoRefresh();
        }
    }

    // Clicks are handled through @OnClick bindings.
    @Override
    public void onClick(View view) {
    }
}
