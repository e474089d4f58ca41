/*
 * Shows a list of work orders in an expandable list with pull-to-refresh and a search box,
 * filtered by organization and optionally by search text, building and floor. onCreateView binds
 * the views, registers for EventBus and calls initViews, which wires the listeners and starts the
 * first refresh. Every refresh reads the search box and calls requestWorkOrders, whose callbacks
 * refill the workOrders list that the adapter shares and then update the empty view. A refresh can
 * come from pulling the list, the keyboard search action, emptying the box, an EventBus event or
 * setArguments.
 */
package com.obletia.doctor.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.WorkOrderAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.WorkOrderEntity;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiEndpoints;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class WorkOrder1Fragment extends Fragment {
    /**
     * Built over the same workOrders list, so the list is changed in place and the adapter is told
     * with notifyDataSetChanged.
     */
    private WorkOrderAdapter adapter;
    private Unbinder unbinder;
    private int page = 1;
    /**
     * Shared with the adapter; reassigning this field would leave the adapter showing the old
     * list.
     */
    private List<WorkOrderEntity> workOrders = new ArrayList<>();
    /**
     * Set only when a refresh starts, not on each keystroke, so a request uses the text as it was
     * at that moment.
     */
    private String searchText = "";
    /**
     * buildingId and floorId come from setArguments; an empty value means the filter is left out
     * of the request.
     */
    private String buildingId = "";
    private String floorId="";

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
    @BindView(R.id.elv_care1)
    ExpandableListView mElvCare1;
    @BindView(R.id.srl_care1)
    SmartRefreshLayout mSrlCare1;

    /**
     * 请求工单列表接口
     */
    private void requestWorkOrders() {
        // orgId is always sent, and the other filters only when non-empty. For example, with
        // searchText "" and buildingId "3", the query holds only orgId and buildingId.
        Map<String, String> params = new HashMap<>();
        params.put("orgId", KYunHealthApplication.getInstance().getOrgId());
        if (!TextUtils.isEmpty(searchText)) {
            params.put("queryText", searchText);
        }
        if (!TextUtils.isEmpty(buildingId)){
            params.put("buildingId", buildingId);
        }
        if (!TextUtils.isEmpty(floorId)){
            // The floor filter is sent under the key floorNum.
            params.put("floorNum", floorId);
        }
        OkHttpUtils
                .get()
                .url(ApiEndpoints.spotCheckOrderListUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // mSrlCare1 is nulled by unbind in onDestroyView, so a reply that arrives
                        // after the view is gone returns here without touching any view.
                        if (mSrlCare1 == null) return;
                        ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        mSrlCare1.finishRefresh();
                        // Failure leaves the old list in place, so the empty view appears only if
                        // that list was already empty.
                        toggleEmptyView();
                    }

                    @Override
                    public void onResponse(String dataJson, int id) {
                        if (mSrlCare1 == null) return;
                        LogUtils2.log("工单按人员:", dataJson);
                        mSrlCare1.finishRefresh();
                        Gson gson = new Gson();
                        // The TypeToken carries the generic type
                        // BasicEntity<List<WorkOrderEntity>>, which a plain class literal cannot
                        // express, so the data items are parsed as WorkOrderEntity.
                        BasicEntity<List<WorkOrderEntity>> entity = gson.fromJson(dataJson, new TypeToken<BasicEntity<List<WorkOrderEntity>>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtils.showToast(getActivity(), R.string.default_toast_server_back_error);
                        } else {
                            if ("success".equals(entity.getStatus())) {
                                // The whole list is replaced with the new result; a status other
                                // than "success" only shows the server's error message and keeps
                                // the old rows.
                                workOrders.clear();
                                workOrders.addAll(entity.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(getActivity(), entity.getErrorMsg());
                            }
                        }
                        // Runs after every parsed reply, so the empty view always matches the
                        // list's current size.
                        toggleEmptyView();
                    }
                });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mEmptyHint.setText("暂无工单");
        mEtSearch.setHint(R.string.str_hint_search_care_user);
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Load-more is off: each request replaces the full list instead of appending.
        mSrlCare1.setEnableLoadMore(false);
        mSrlCare1.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                searchText = mEtSearch.getText().toString().trim();
                LogUtils2.log("开始搜索", searchText);
                requestWorkOrders();
            }
        });

        adapter = new WorkOrderAdapter(getActivity(), workOrders);
        mElvCare1.setAdapter(adapter);
        mElvCare1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //不拦截组的点击事件,保留默认的展开/收起
                return false;
            }
        });
        // Starts the refresh animation, which fires the listener above and so makes the first
        // request.
        mSrlCare1.autoRefresh();
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a hardware Enter key; event is null for
                // plain IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideKeyboard(mEtSearch, getActivity());
                    // Skipped while a refresh is running, so a second request is not started on
                    // top of it.
                    if (!mSrlCare1.isRefreshing()) {
                        mSrlCare1.autoRefresh();
                    }
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
        //搜索框输入监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据字符串长度显示隐藏[清除输入按钮]
                if (TextUtils.isEmpty(s)) {
                    // Emptying the box reloads the list without a text filter.
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSrlCare1.autoRefresh();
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
        mIvSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides this button and triggers the
                // refresh.
                mEtSearch.setText("");
            }
        });
    }

    /**
     * 显示/隐藏空页面
     */
    private void toggleEmptyView() {
        // Switches between the empty view and the list based on the list's current size.
        if (workOrders.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mElvCare1.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mElvCare1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_care1, container, false);
        // Binding has to come before initViews, which uses the bound views; the Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        //注册EventBus
        EventBus.getDefault().register(this);
        initViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields that the network callbacks check, and the unregister
        // matches the register in onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(ConversationEvent event) {
        if (event == null) return;
        // Only tag "17" with position2 of -1 triggers a refresh; every other tag or position is
        // ignored.
        switch (event.getTag()) {
            case "17":
                switch (event.getPosition2()) {
                    case -1:
                        mSrlCare1.autoRefresh();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // A null bundle changes nothing; missing keys default to "", which drops that filter from
        // the next request.
        if (args != null) {
            buildingId = args.getString("buildingId","");
            floorId = args.getString("floorId","");
            // Reloads at once so the list reflects the new building and floor filters.
            mSrlCare1.autoRefresh();
        }
    }
}
