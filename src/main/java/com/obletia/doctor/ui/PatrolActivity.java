/*
 * Shows a paged list of residents for one of two screens chosen by the "type" extra: type 1 lists
 * doctor patrols from the doctor list URL, any other value lists health records from the visit
 * list URL. The search text, the building and floor dropdown and, for type 1 only, the weekly
 * visit status dropdown are kept in fields. loadPatrolList reads those fields each time it builds
 * a request. Every filter change resets to page 1 through autoRefresh, while load-more reuses the
 * stored page. Building data arrives on its own request and rebuilds the first dropdown. EventBus
 * events tagged "7" reset the filters, patch single rows, or open the other screen type;
 * registration in initialize is undone in onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obletia.doctor.entity.BuildingListEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.PatrolEntity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.ion.ViewInject;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

import java.lang.reflect.Type;
import java.util.ArrayList;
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

import com.obletia.doctor.ui.UrlConstants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class PatrolActivity extends BaseActivity {
    //-- 控件 --
    //--1) ActionBar --
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    //--2) EditText --
    @BindView(R.id.layout_search)
    ConstraintLayout mClSearchBg;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    //--3) 筛选菜单--
    @BindView(R.id.mask)
    View mMask;
    @ViewInject(R.id.dcv1)
    @BindView(R.id.dcv1)
    DropdownColumnView mDcv1;
    @ViewInject(R.id.dcv2)
    @BindView(R.id.dcv2)
    DropdownColumnView mDcv2;

    @ViewInject(R.id.tv_patrol_filter1)
    @BindView(R.id.tv_patrol_filter1)
    DropdownButton mTvPatrolFilter1;
    @ViewInject(R.id.tv_patrol_filter2)
    @BindView(R.id.tv_patrol_filter2)
    DropdownButton mTvPatrolFilter2;
    //--4) 空布局--
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    //--5) 列表--
    @BindView(R.id.layout_list)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;

    /**
     * Application singleton; its org id and user id are sent with both the building request and
     * the list request.
     */
    private KYunHealthApplication app;
    /**
     * Backing list for the adapter. It is cleared only when a page-1 response succeeds, appended
     * on later pages, and patched by index in successRefresh, so event positions must match this
     * list's order.
     */
    private List<PatrolEntity> patrolList = new ArrayList<>();
    private SlimAdapter adapter;

    /**
     * First dropdown column: a leading "all" entry with an empty id, then one entry per building
     * once the building request succeeds.
     */
    private List<DropdownItemObject> singleRowItems = new ArrayList<>();
    /**
     * Second dropdown column: an "all" entry with empty building and floor, then for each building
     * an "all floors" entry with an empty floor id followed by one entry per floor.
     */
    private List<DropdownItemObject> doubleRowItems = new ArrayList<>();
    /**
     * Visit status choices, filled only for type 1; the chosen entry's id becomes visitFlag.
     */
    private List<DropdownItemObject> statusItems = new ArrayList<>();

    private int type;//1:巡诊；2：健康记录
    /**
     * Search text captured when a refresh starts; load-more reuses it, so editing the box without
     * refreshing does not change later pages.
     */
    private String keyword;
    /**
     * Null or empty means no building filter, because the request only adds non-empty values as
     * parameters.
     */
    private String buildingId;
    /**
     * Floor filter. An empty value with a building set means the whole building.
     */
    private String floorId;
    /**
     * Weekly visit filter for type 1: "20" is not yet visited this week and "10" is already
     * visited; empty means all.
     */
    private String visitFlag;
    /**
     * Next page number to request, starting at 1. It only advances after a full page arrives.
     */
    private int page = 1;


    @Override
    protected void initialize() {
        // Views must be inflated and bound before DropdownUtils and setupViews touch them.
        setContentView(R.layout.activity_patrol);
        ButterKnife.bind(this);
        DropdownUtils.init(this, mMask);
        app = KYunHealthApplication.getInstance();
        Intent intent = getIntent();
        // Read before setupViews, which branches on type for the hint text, row layout and second
        // filter. A missing extra gives 1.
        type = intent.getIntExtra("type", 1);
        setupViews();
        // setupViews has already added the "all" entries synchronously, so building entries from
        // this asynchronous request are always appended after them.
        loadBuildings();
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * EventBus接收事件
     *
     * @param event 通信事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void successRefresh(ConversationEvent event) {
        // Only tag "7" is handled; other tags fall through the switch with no effect.
        if (null != event) {
            LogUtils2.d("PatrolActivity", "EventBus刷新" + event.toString());
            switch (event.getTag()) {
                case "7":
                    // Position -1 marks a whole-list event. isResult then picks the target screen:
                    // true means the patrol list (type 1) and false means health records (type 2).
                    // The current screen resets in place if it matches, or otherwise starts a new
                    // activity of the other type.
                    if (event.getPosition1() == -1) {
                        if (event.isResult()) {
                            if (type == 1) {
                                //重置筛选条件并刷新
                                buildingId = "";
                                floorId = "";
                                visitFlag = "";
                                mEtSearch.setText("");
                                mTvPatrolFilter1.setText("全部");
                                mTvPatrolFilter2.setText("全部");
                                mSwipeRefresh.autoRefresh();
                            } else {
                                Intent patrolIntent = new Intent(this, PatrolActivity.class);
                                patrolIntent.putExtra("title", "医生巡诊");
                                patrolIntent.putExtra("type", 1);
                                startActivity(patrolIntent);
                            }
                        } else {
                            // Only building, floor and search are reset here; visitFlag is never
                            // sent for this type, so it is left alone.
                            if (type == 2) {//健康记录
                                buildingId = "";
                                floorId = "";
                                mEtSearch.setText("");
                                mTvPatrolFilter1.setText("全部");
                                mSwipeRefresh.autoRefresh();
                            } else {
                                Intent patrolIntent = new Intent(this, PatrolActivity.class);
                                patrolIntent.putExtra("title", "健康记录");
                                patrolIntent.putExtra("type", 2);
                                startActivity(patrolIntent);
                            }
                        }
                    } else if (event.isResult() == (type == 1)) {//刷新指定项
                        if (event.isResult()) {
                            //删除该项
                            if (TextUtils.equals("20", visitFlag)) {
                                adapter.notifyItemRemoved(event.getPosition1());
                                patrolList.remove(event.getPosition1());
                            } else {
                                PatrolEntity entity = patrolList.get(event.getPosition1());
                                int count = 0;
                                try {
                                    // If the count is not a number, the failed parse leaves count
                                    // at 0, so the row then shows 1; "3" becomes "4".
                                    count = Integer.parseInt(entity.getVisitCount());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                entity.setVisitCount(String.valueOf(count + 1));
                                patrolList.set(event.getPosition1(), entity);
                                adapter.notifyItemChanged(event.getPosition1());
                            }
                        } else {
                            //更新巡诊时间
                            PatrolEntity entity = patrolList.get(event.getPosition1());
                            // Health record rows show the visit time, which is taken from the
                            // event data as text.
                            entity.setVisitTime(event.getData().toString());
                            patrolList.set(event.getPosition1(), entity);
                            adapter.notifyItemChanged(event.getPosition1());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 结束刷新控件
     */
    private void endRefreshOrLoadMore() {
        // The layout's loading state tells which gesture is pending: the page number stays 1 after
        // a failed first page, so a load-more can also ask for page 1.
        if (!mSwipeRefresh.isLoading()) {
            mSwipeRefresh.finishRefresh();
        } else {
            mSwipeRefresh.finishLoadMore();
        }
    }

    /**
     * 加载楼栋列表
     */
    private void loadBuildings() {
        // Fetches the buildings and floors that fill the first dropdown. A failure only shows a
        // toast, and the dropdown keeps just its "all" entries.
        OkHttpUtils.get().url(UrlConstants.visitBuildingDataUrl)
                .addParams("orgId", app.getOrgId())
                .addParams("vipId", app.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.i("PatrolActivity", "楼栋列表:" + response);
                Gson gson = new Gson();
                Type entityType = new TypeToken<BasicEntity<List<BuildingListEntity>>>() {
                }.getType();
                BasicEntity<List<BuildingListEntity>> listBasicEntity = gson.fromJson(response, entityType);
                // Gson returns null for an empty body, so this check catches an empty response as
                // a server error.
                if (null == listBasicEntity) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                    return;
                }
                if ("success".equals(listBasicEntity.getStatus())) {
                    List<BuildingListEntity> entityList = listBasicEntity.getData();
                    if (null != entityList && entityList.size() > 0) {
                        // For building id B1 with floors "1" and "2", this adds one building entry
                        // and three second-column rows: all floors of B1, "1层" and "2层". Each row
                        // carries B1 as its building.
                        for (BuildingListEntity entity : entityList) {
                            String id1 = entity.getBuildId();
                            singleRowItems.add(new DropdownItemObject(id1, entity.getBuildingName(), entity.getBuildingName()));
                            doubleRowItems.add(new DropdownItemObject(id1, "", "全部", "全部"));
                            List<String> floorList = entity.getFloorList();
                            if (null != floorList && floorList.size() > 0) {
                                for (String floorId : floorList) {
                                    doubleRowItems.add(new DropdownItemObject(id1, floorId, floorId + "层", floorId + "层"));
                                }
                            }
                        }
                        // Rebinds the dropdown so it picks up the newly added entries. An empty
                        // building list skips this and keeps the earlier binding.
                        setupDoubleFilter();
                    }
                } else {
                    ToastUtils.showMessage(getApplicationContext(), listBasicEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 加载巡诊列表
     */
    private void loadPatrolList() {
        // Filter parameters with null or empty values are left out, so the server gets no
        // constraint for them.
        Map<String, String> params = new HashMap<>();
        params.put("orgId", app.getOrgId());
        params.put("doctorId", app.getId());
        params.put("page", String.valueOf(page));
        // The page size of 20 must match the size check below, which uses it to detect the last
        // page.
        params.put("rows", "20");
        // visitFlag is sent only on the patrol screen.
        if (type == 1 && !TextUtils.isEmpty(visitFlag)) {
            params.put("isVisit", visitFlag);
        }
        if (!TextUtils.isEmpty(buildingId)) {
            params.put("buildingId", buildingId);
        }
        if (!TextUtils.isEmpty(floorId)) {
            params.put("floorId", floorId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("nameAndBedNum", keyword);
        }
        // Picks the endpoint by screen type: 1 uses the doctor list, and any other value uses the
        // visit list.
        OkHttpUtils.get().url(type == 1 ? UrlConstants.doctorListUrl : UrlConstants.visitListUrl)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showMessage(getApplicationContext(), "请求失败," + e.getMessage());
                e.printStackTrace();
                // Every failure path ends the active gesture, so the spinner does not stay on
                // screen.
                endRefreshOrLoadMore();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.d("PatrolActivity", "巡诊列表:" + response);
                Gson gson = new Gson();
                Type entityType = new TypeToken<BasicEntity<List<PatrolEntity>>>() {
                }.getType();
                BasicEntity<List<PatrolEntity>> listBasicEntity = gson.fromJson(response, entityType);
                if (null == listBasicEntity) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                    endRefreshOrLoadMore();
                    return;
                }
                if ("success".equals(listBasicEntity.getStatus())) {
                    // A page-1 response replaces the list. Later pages are appended to the rows
                    // already shown.
                    if (page == 1) {
                        mSwipeRefresh.finishRefresh();
                        patrolList.clear();
                    }
                    List<PatrolEntity> entityList = listBasicEntity.getData();
                    if (null != entityList && entityList.size() != 0) {
                        // Example: 20 rows on page 1 moves page to 2. Then 7 rows on page 2 leaves
                        // page at 2 and disables further load-more.
                        if (entityList.size() < 20) {//判断是不是最后一页数据
                            mSwipeRefresh.finishLoadMoreWithNoMoreData();
                        } else {
                            page++;
                            mSwipeRefresh.finishLoadMore();
                        }
                        patrolList.addAll(entityList);
                    } else {
                        // An empty page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        mSwipeRefresh.finishLoadMore();
                    }
                    adapter.updateData(patrolList);
                    // The empty view is chosen from the whole accumulated list, not just from this
                    // response.
                    if (patrolList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mRecycleList.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mRecycleList.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showMessage(getApplicationContext(), listBasicEntity.getErrorMsg());
                    endRefreshOrLoadMore();
                }
            }
        });
    }

    /**
     * 设置双列筛选
     */
    private void setupDoubleFilter() {
        // Called twice: first from setupViews with only the "all" entries, then again after
        // buildings load. Each call reattaches the same lists and listener.
        mDcv1.setSingleRowList(singleRowItems, "")
                .setDoubleRowList(doubleRowItems, "")
                .setButton(mTvPatrolFilter1)
                .setDoubleRow(new DropdownI.DoubleRow() {
                    @Override
                    public void onDoubleChanged(DropdownItemObject itemObject) {
                        //选择二级子列表触发
                        buildingId = itemObject.getParentId();
                        // The chosen row's parent id is used as the building and its own id as the
                        // floor. The top "all" row has both empty, so it clears both filters, and
                        // a building's "all floors" row keeps the building but clears the floor.
                        floorId = itemObject.getId();
                        mSwipeRefresh.autoRefresh();
                    }

                    // Picking only a building in the first column does not refresh; the list
                    // changes only once a second-column row is chosen.
                    @Override
                    public void onDoubleSingleChanged(DropdownItemObject itemObject) {
                        //选择一级母列表触发
                    }
                })
                .show();
        // Resets the button label because re-showing the dropdown after buildings load would
        // otherwise keep the earlier text.
        mTvPatrolFilter1.setText("全部");
    }

    @Override
    protected void setupViews() {
        //1、标题
        mActionbar.setTitle(getIntent().getStringExtra("title"));
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }

            @Override
            public int getBackIcon() {
                return -1;
            }
        });
        mClSearchBg.setBackgroundResource(R.drawable.rect_oval_gray_trans_shape);
        //2、空布局
        mEmptyHint.setText(type == 1 ? "没有巡诊信息" : "没有健康记录");
        //3、列表
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        // Each row is bound from one PatrolEntity. The click listeners capture that entity, so
        // they act on the row's data at bind time.
        adapter = SlimAdapter.create().register(R.layout.item_patrol, new SlimInjector<PatrolEntity>() {
            @Override
            public void onInject(PatrolEntity data, IViewInjector injector) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(data.getSex())) {
                    sb.append(data.getSex());
                }
                if (!TextUtils.isEmpty(data.getAge())) {
                    sb.append("　" + data.getAge() + "岁");
                }
                //1) 上次巡诊信息
                if (type == 1) {//巡诊：本周巡诊多少次
                    // Patrol rows hide the history link and show this week's visit count instead.
                    injector.gone(R.id.tv_item_patrol_history)
                            .visible(R.id.tv_item_followup_times)
                            .text(R.id.tv_item_followup_times, "本周巡诊" + data.getVisitCount() + "次");
                } else {//健康记录：巡诊时间
                    // Health record rows show the history link and show the visit time only when
                    // there is one.
                    injector.visible(R.id.tv_item_patrol_history)
                            .visibility(R.id.tv_item_followup_times, TextUtils.isEmpty(data.getVisitTime()) ? View.GONE : View.VISIBLE)
                            .text(R.id.tv_item_followup_times, data.getVisitTime())
                            .clicked(R.id.tv_item_patrol_history, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent patrolIntent = new Intent(PatrolActivity.this, PatrolHistoryActivity.class);
                                    patrolIntent.putExtra("id", data.getArchivesId());
                                    // The history link always opens in patrol type 1 read-only
                                    // mode, whatever this screen's type is.
                                    patrolIntent.putExtra("patrolType", 1);
                                    patrolIntent.putExtra("checkin", false);
                                    patrolIntent.putExtra("edit", false);
                                    startActivity(patrolIntent);
                                }
                            });
                }
                //2) 信息
                injector.visible(R.id.group_item_patrol)
                        .text(R.id.tv_item_patrol_name, data.getRealName())
                        .text(R.id.tv_item_patrol_sex, sb.toString())
                        .text(R.id.tv_item_patrol_floor, data.getBed())
                        .clicked(R.id.tv_item_patrol_checkIn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The check-in button opens QR scanning with this screen's type as
                                // patrolType and a fixed type of 3.
                                Intent patrolIntent = new Intent(PatrolActivity.this, QRScanActivity.class);
                                patrolIntent.putExtra("id", data.getArchivesId());
                                patrolIntent.putExtra("patrolType", type);
                                patrolIntent.putExtra("type", 3);
                                patrolIntent.putExtra("vipId", data.getVipId());//用户编号
                                // indexOf finds the row's position at click time, so it still
                                // matches after earlier rows were removed. It returns -1 if the
                                // entity is no longer in the list.
                                patrolIntent.putExtra("pos", patrolList.indexOf(data));
                                startActivity(patrolIntent);
                            }
                        })
                        .clicked(R.id.cv_item_patrol, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the card opens the history screen in edit mode with this
                                // screen's type.
                                Intent patrolIntent = new Intent(PatrolActivity.this, PatrolHistoryActivity.class);
                                patrolIntent.putExtra("patrolType", type);
                                patrolIntent.putExtra("checkin", false);
                                patrolIntent.putExtra("edit", true);
                                patrolIntent.putExtra("id", data.getArchivesId());
                                startActivity(patrolIntent);
                            }
                        });
                ImageLoader.loadHeadImage(PatrolActivity.this, data.getIcon(), (ImageView) injector.findViewById(R.id.iv_item_patrol));
            }
        }).attachTo(mRecycleList).updateData(patrolList);

        //4、下拉刷新、上拉加载
        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current page and last captured keyword; page was already advanced by
                // the previous full response.
                loadPatrolList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The keyword is read only here, so a search takes effect through a refresh.
                keyword = mEtSearch.getText().toString().trim();
                LogUtils2.d("开始搜索", keyword);
                //重置页码
                page = 1;
                loadPatrolList();
            }
        });
        // Starts the first load. The list request is sent through onRefresh with page 1.
        mSwipeRefresh.autoRefresh();
        //软键盘搜索键监听
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware Enter key. The event is
                // null for pure IME actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //隐藏输入法
                    KeyboardUtils.hideSoftInput(mEtSearch, PatrolActivity.this);
                    // Avoids starting a second refresh while one is already in flight.
                    if (!mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.autoRefresh();
                    }
                    // Returning true consumes the action so the editor does not handle it again.
                    return true;
                }
                return false;
            }
        });
        //获取键盘输入事件
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires when the box is cleared by code, such as the clear icon or the
                // reset in successRefresh, so clearing always reloads the unfiltered list.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSwipeRefresh.autoRefresh();//恢复原来列表
                } else if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                    mIvSearchClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //5、筛选
        singleRowItems.add(new DropdownItemObject("", "全部", "全部"));
        // The "all" entries go in before any building data, so they stay at the top of both
        // columns.
        doubleRowItems.add(new DropdownItemObject("", "", "全部", "全部"));
        setupDoubleFilter();

        // The status dropdown exists only on the patrol screen; for other types the second button
        // is never shown or bound.
        if (type == 1) {//巡诊
            mTvPatrolFilter2.setVisibility(View.VISIBLE);
            statusItems.add(new DropdownItemObject("", "全部", "全部"));
            // The ids "20" and "10" are what loadPatrolList sends as isVisit, and "20" is what
            // successRefresh checks to remove a row after a visit.
            statusItems.add(new DropdownItemObject("20", "本周未巡", "本周未巡"));
            statusItems.add(new DropdownItemObject("10", "本周已巡", "本周已巡"));
            mDcv2.setSingleRowList(statusItems, "").setButton(mTvPatrolFilter2)
                    .setSingleRow(new DropdownI.SingleRow() {
                        @Override
                        public void onSingleChanged(DropdownItemObject itemObject) {
                            // Selecting "all" sets an empty flag, which loadPatrolList then leaves
                            // out of the request.
                            visitFlag = itemObject.id;
                            mSwipeRefresh.autoRefresh();
                        }
                    }).show();
            mTvPatrolFilter2.setText("全部");
        }
    }

    @OnClick({R.id.iv_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear://清空搜索框
                // Clearing the text triggers the TextWatcher, which hides this icon and refreshes
                // the list.
                mEtSearch.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the EventBus registration in initialize, so the destroyed activity receives
        // no more events.
        super.onDestroy();
        //注销事件
        EventBus.getDefault().unregister(this);
    }
}
