/*
 * Drives a screen that lists medical advice records, grouped per elderly resident in an expandable
 * list, with a current tab and a new tab, a keyword search box and a building/floor dropdown
 * filter. initContent binds views, registers for EventBus, reads an optional elderlyId from the
 * intent, wires the listeners and then fetches the building list that fills the dropdown. Most
 * reloads go through the pull-to-refresh control: searching, clearing the text, changing tab,
 * choosing a filter and tag "15" events call autoRefresh. The refresh listener captures the search
 * text and calls loadAdviceList. That method posts the current mode, filters and elderlyId, and
 * its callback refills adviceList, updates both tab counts and switches between the list and the
 * empty view.
 */
package com.obletia.doctor.ui;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.MedicalAdviceAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BuildingListEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.MedicalAdviceEntity;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.obletia.doctor.ui.UrlConstants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 医嘱-执行页面
 */
public class MedicalAdviceActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.layout_search)
    ConstraintLayout mClSearchBg;
    @BindView(R.id.tv_medical_filter1)
    @ViewInject(R.id.tv_medical_filter1)
    DropdownButton mTvFilter1;
    @BindView(R.id.dcv1)
    @ViewInject(R.id.dcv1)
    DropdownColumnView mDcv1;
    @BindView(R.id.rg_medical_tags)
    RadioGroup mRgTags;
    @BindView(R.id.rb_medical_now)
    RadioButton mRbNow;
    @BindView(R.id.rb_medical_new)
    RadioButton mRbNew;
    @BindView(R.id.elv_medical_advice)
    ExpandableListView mRecycleList;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.srl_medical_advice)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.mask)
    View mMask;

    /**
     * Application singleton that supplies the organisation id and the staff id sent with both
     * requests.
     */
    private KYunHealthApplication app;
    private int pageNo = 1;//当前医嘱信息所在的页面
    /**
     * Set together by the dropdown's two-row choice; empty or null values are left out of the
     * advice request.
     */
    private String buildingId, floorId;//楼栋信息，楼层信息
    private String searchContent;//搜索的关键字内容
    /**
     * Non-empty only when the screen is opened for one resident or redirected to one by an event;
     * it picks the starting tab and is sent as a filter.
     */
    private String elderlyId;//老人信息
    /**
     * Equals the index of the checked button inside mRgTags, so the current button must stay first
     * and the new button second in the layout. It also picks the request flag and the adapter
     * mode.
     */
    private int adviceType = 0;//0=现医嘱，1=新医嘱
    private MedicalAdviceAdapter adapter;//医嘱展示的Adapter

    private List<DropdownItemObject> buildingItems = new ArrayList<>();//楼栋信息集合
    private List<DropdownItemObject> floorItems = new ArrayList<>();//楼层信息集合
    /**
     * Cleared and refilled in place, never reassigned, because the adapter and the remove listener
     * were both handed this instance.
     */
    private List<MedicalAdviceEntity.OlderEntity> adviceList = new ArrayList<>();//医嘱内容集合
    /**
     * Setup runs in a fixed order: views are bound before the dropdown helper and the listeners
     * touch them. initListeners runs before loadBuildingList, so the "全部" placeholders head both
     * dropdown lists before building entries are appended.
     */
    @Override
    protected void initContent() {
        setContentView(R.layout.activity_medical_advice);
        ButterKnife.bind(this);
        DropdownUtils.init(this, mMask);
        // Paired with the unregister in onDestroy; without it successRefresh receives no events.
        EventBus.getDefault().register(this);
        app = KYunHealthApplication.getInstance();
        //通过老人信息判断进入全部还是新加
        elderlyId = getIntent().getStringExtra("elderlyId");
        // elderlyId must be read before this call, because initListeners uses it to choose which
        // tab is checked.
        initListeners();
        //获取楼栋信息
        loadBuildingList();
    }

    /**
     * Sets up the header, the adapter and every input listener, then checks the starting tab. That
     * check fires the tab listener, which starts the first advice load.
     */
    @Override
    protected void initListeners() {
        mActionbar.setTitle("医嘱执行");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        mClSearchBg.setBackgroundResource(R.drawable.rect_oval_gray_trans_shape);
        mEmptyHint.setText("没有医嘱信息");
        //设置适配器
        adapter = new MedicalAdviceAdapter(this, adviceList, adviceType);
        //删除执行项监听
        adapter.setListener(new MedicalAdviceAdapter.RemoveItemListener() {
            @Override
            public void removeItem(int position) {
                // The adapter reports a position to drop, and positions at or past the end are
                // ignored. The new-tab label is recomputed from what remains: with 3 items,
                // removing position 1 shows 医嘱(2). Reaching 0 swaps in the empty view.
                int size = adviceList.size();
                if (position < size) {
                    size = size - 1;
                    adviceList.remove(position);
                    adapter.notifyDataSetChanged();
                    mRbNew.setText("医嘱(" + size + ")");
                    if (size == 0)
                        //医嘱数据为0显示空页面
                        showEmptyView();
                }
            }
        });
        mRecycleList.setAdapter(adapter);
        //新医嘱模式下点击分组不折叠
        mRecycleList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the group click, so groups cannot be collapsed in the
                // new mode; in the current mode groups expand and collapse normally.
                return adviceType==1;
            }
        });
        mSwipeRefresh.setEnableLoadMore(false);
        //搜索刷新监听
        mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //重置医嘱项数据
                searchContent = mEtSearch.getText().toString().trim();
                // The box text is read only here, so typed text takes effect when a refresh
                // starts, not while the user is typing.
                LogUtils2.logDebug("开始搜索", searchContent);
                pageNo = 1;
                //加载对应模式下的医嘱
                loadAdviceList();
            }
        });
        //键盘搜索监听，点击搜索按钮收起键盘并刷新数据
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a hardware Enter key; event can
                // be null for keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideKeyboard(mEtSearch, MedicalAdviceActivity.this);
                    // Skips autoRefresh while a refresh is already running, so pressing search
                    // again does not restart it.
                    if(!mSwipeRefresh.isRefreshing())
                        mSwipeRefresh.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        //编辑变化监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by typing or by the clear icon, hides the icon and reloads
                // with no keyword, because onRefresh then reads an empty string.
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
        mRgTags.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to the button's child position: 0 for the current tab, 1 for
                // the new tab.
                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                adviceType = index;
                // The adapter learns the mode before the reload refills the list.
                adapter.setMode(adviceType);
                //刷新数据列表
                if (mSwipeRefresh.isRefreshing()) {
                    // While a refresh is running, the request is sent at once. The older response
                    // is then dropped by the requestType check in loadAdviceList.
                    loadAdviceList();
                } else {
                    mSwipeRefresh.autoRefresh();
                }
            }
        });
        // With no elderlyId the screen starts on the current tab; otherwise it starts on the new
        // tab.
        mRgTags.check(TextUtils.isEmpty(elderlyId) ? R.id.rb_medical_now : R.id.rb_medical_new);
        // The placeholder entries have empty ids and mean no filter, because loadAdviceList leaves
        // out empty building and floor ids.
        buildingItems.add(new DropdownItemObject("", "全部", "全部"));
        floorItems.add(new DropdownItemObject("", "", "全部", "全部"));
        // Shows the dropdown with only the placeholders until loadBuildingList calls this again
        // with real entries.
        setupDropdown();
    }

    /**
     * 客户端--查看楼栋住层信息
     */
    private void loadBuildingList() {
        // Fetches the buildings for this organisation and staff member and appends them to the two
        // dropdown lists; a failure only shows a toast and keeps the placeholders.
        OkHttpUtils.get().url(UrlConstants.visitBuildingDataUrl)
                //用户机构id
                .addParams("orgId", app.getOrgId())
                //医护人员ID
                .addParams("vipId", app.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.logInfo("MedicalActivity", "楼栋列表:" + response);
                        Type type = new TypeToken<BasicEntity<List<BuildingListEntity>>>() {
                        }.getType();
                        // Gson returns null for an empty body, and that case is reported as a
                        // server error below.
                        BasicEntity<List<BuildingListEntity>> entity = new Gson().fromJson(response, type);
                        if (entity == null) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            if ("success".equals(entity.getStatus())) {
                                List<BuildingListEntity> list = entity.getData();
                                if (list != null && list.size() > 0) {
                                    for (BuildingListEntity building : list) {
                                        String buildId = building.getBuildId();
                                        // Each building adds one single-row item, then a floor
                                        // item with an empty floor id that stands for the whole
                                        // building, then one item per floor. For building B with
                                        // floors "1" and "2", the floor list gains (B, "", 全部),
                                        // (B, "1", 1层) and (B, "2", 2层); choosing 2层 later sets
                                        // buildingId to B and floorId to "2".
                                        buildingItems.add(new DropdownItemObject(buildId, building.getBuildingName(), building.getBuildingName()));
                                        floorItems.add(new DropdownItemObject(buildId, "", "全部", "全部"));
                                        List<String> floors = building.getFloorList();
                                        if (floors != null && floors.size() > 0) {
                                            for (String floor : floors) {
                                                floorItems.add(new DropdownItemObject(buildId, floor, floor + "层", floor + "层"));
                                            }
                                        }
                                    }
                                    // The dropdown is rebuilt only when at least one building came
                                    // back; an empty list keeps the placeholder-only dropdown.
                                    setupDropdown();
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                            }
                        }
                    }
                });

    }

    /**
     * 医嘱列表
     */
    private void loadAdviceList() {
        // Builds the request from the current state; optional filters are added only when
        // non-empty, so a cleared filter is simply absent.
        Map<String, String> map = new HashMap<>();
        map.put("orgId", app.getOrgId());
        map.put("docId", app.getId());
        // The current tab sends flag "20" and the new tab sends "10".
        map.put("flag", adviceType == 0 ? "20" : "10");
        // Captures the mode the request was made for, so a response that arrives after a tab
        // switch can be recognised.
        final int requestType = adviceType;
        if (!TextUtils.isEmpty(buildingId)) {
            map.put("buildingId", buildingId);
        }
        if (!TextUtils.isEmpty(floorId)) {
            map.put("floorId", floorId);
        }
        if (!TextUtils.isEmpty(searchContent)) {
            map.put("searchContent", searchContent);
        }
        if (!TextUtils.isEmpty(elderlyId)) {
            map.put("elderlyId", elderlyId);
        }
        OkHttpUtils.post().url(UrlConstants.doctorAdviceListUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error path has no mode check: any failure shows the empty view and
                        // stops the refresh.
                        ToastUtils.showToast(getApplicationContext(), "请求失败," + e.getMessage());
                        e.printStackTrace();
                        showEmptyView();
                        mSwipeRefresh.finishRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.logDebug("MedicalAdviceActivity", "医嘱列表" + adviceType + ":" + response);
                        // A stale response is ignored entirely, including finishRefresh; the
                        // request for the newer tab ends the refresh when its own callback runs.
                        if (requestType != adviceType) {
                            return;
                        }
                        mSwipeRefresh.finishRefresh();
                        Type type = new TypeToken<BasicEntity<MedicalAdviceEntity>>() {
                        }.getType();
                        BasicEntity<MedicalAdviceEntity> entity = new Gson().fromJson(response, type);
                        if (entity == null) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                            showEmptyView();
                        } else if ("success".equals(entity.getStatus())) {
                            // Both tab counts are updated from every successful response,
                            // whichever tab made the request.
                            mRbNow.setText("执行中(" + entity.getData().getExecuteDoctorAdviceCount() + ")");
                            mRbNew.setText("医嘱(" + entity.getData().getNewDoctorAdviceCount() + ")");
                            // The list is replaced wholesale, so an empty or null record list
                            // leaves adviceList empty and shows the empty view.
                            adviceList.clear();
                            List<MedicalAdviceEntity.OlderEntity> list = entity.getData().getElderlyAdviceRecordRestDto();
                            if (list != null && list.size() > 0) {
                                adviceList.addAll(list);
                            }
                            if (adviceList.size() == 0) {
                                //如果空数据，显示空数据界面
                                showEmptyView();
                            }else{
                                //如果不是空数据，默认全部展开；显示列表
                                for (int i=0;i<adviceList.size();i++){
                                    // Every group is expanded after a load; together with the
                                    // consumed group clicks, this keeps the new tab fully open.
                                    mRecycleList.expandGroup(i);//默认展开
                                }
                                mEmptyView.setVisibility(View.GONE);
                                mRecycleList.setVisibility(View.VISIBLE);
                            }
                            // Runs on both the empty and the non-empty success paths, so rows from
                            // an earlier load are never left on screen.
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                            showEmptyView();
                        }
                    }
                });
    }

    /**
     * 配置筛选对应的选项
     */
    private void setupDropdown() {
        // Hands both lists to the dropdown column and ties it to the filter button; only the
        // two-row selection is acted on.
        mDcv1.setSingleRowList(buildingItems, "")
                .setDoubleRowList(floorItems, "")
                .setButton(mTvFilter1)
                .setDoubleRow(new DropdownI.DoubleRow() {
                    @Override
                    public void onDoubleChanged(DropdownItemObject dropdownItemObject) {
                        // The parent id is the building id and the id is the floor id. A
                        // building's 全部 entry gives an empty floor id, so only the building is
                        // filtered.
                        buildingId = dropdownItemObject.getParentId();
                        floorId = dropdownItemObject.getId();
                        mSwipeRefresh.autoRefresh();
                    }

                    @Override
                    public void onDoubleSingleChanged(DropdownItemObject dropdownItemObject) {

                    }
                })
                .show();
        // Resets the button label to the unfiltered text each time the dropdown is built.
        mTvFilter1.setText("全部");
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        // Hides the list without clearing it; the next non-empty load hides this view again.
        mEmptyView.setVisibility(View.VISIBLE);
        mRecycleList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the register in initContent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.iv_search_clear)
    public void onViewClicked(View view) {
        // Emptying the text fires the text watcher, which hides this icon and reloads.
        if (view.getId() == R.id.iv_search_clear) {
            //清空搜索框
            mEtSearch.setText("");
        }
    }

    /**
     * Events arrive on the main thread, so views can be touched directly; only tag "15" is
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void successRefresh(ConversationEvent event) {
        if (event != null) {
            LogUtils2.logDebug("MedicalAdviceActivity", "EventBus刷新"+event.toString());
            switch (event.getTag()) {
                case "15":
                    // A true result just reloads with the current filters.
                    if (event.isResult()) {
                        //更新界面
                        mSwipeRefresh.autoRefresh();
                    } else {
                        // Otherwise the event narrows the screen to one resident: the event data
                        // becomes elderlyId, and the building, floor and search filters are
                        // cleared.
                        elderlyId = String.valueOf(event.getData());
                        floorId = "";
                        buildingId = "";
                        mTvFilter1.setText("全部");
                        //清空搜索框
                        mEtSearch.setText("");
                        // On the new tab a reload is enough; otherwise checking the new tab fires
                        // the tab listener, which reloads in that mode.
                        if (adviceType == 1) {
                            mSwipeRefresh.autoRefresh();
                        } else {
                            mRgTags.check(R.id.rb_medical_new);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
