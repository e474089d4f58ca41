/*
 * Shows a pull-to-refresh expandable list of care users, fetched from the server for the logged-in
 * user and filtered by the search box. Every reload goes through the refresh layout. The search
 * key, clearing the text, a push event and a tag "5" event without a child position all call
 * autoRefresh. Its listener snapshots the trimmed search text and calls loadCareUsers. Results
 * replace the contents of careUsers, the same list object the adapter holds. A tag "5" event that
 * carries a child position instead patches one row in place. View bindings and EventBus
 * registration last from onCreateView to onDestroyView, and unbinding nulls the view fields, which
 * the network callbacks check for.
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
import androidx.fragment.app.Fragment;

import api.ApiEndpoints;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.CareExpandableAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareUserEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Care1Fragment extends Fragment {

    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.elv_care1)
    ExpandableListView mElvCare1;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.srl_care1)
    SmartRefreshLayout mSrlCare1;
    private CareExpandableAdapter careUserAdapter;
    private Unbinder unbinder;
    private int pageIndex=1;
    /**
     * The adapter keeps this exact list, so it must be changed in place (clear/addAll/set) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<CareUserEntity> careUsers= new ArrayList<>();
    /**
     * This is a snapshot taken when a refresh starts, so text typed while a request is in flight
     * does not change the query that is sent.
     */
    private String searchText="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care1,container,false);
        unbinder=ButterKnife.bind(this, view);
        // This is paired with unregister in onDestroyView. EventBus rejects registering the same
        // subscriber twice, so every created view must be destroyed before the next registration.
        EventBus.getDefault().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the bound view fields to null. Network callbacks that arrive later must
        // therefore check mSrlCare1 before touching views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        mEmptyHint.setText("没有未执行项目");
        mEtSearch.setHint(R.string.str_hint_search_care_user);
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        // Only pull-down refresh is enabled, and each refresh reloads the whole list.
        mSrlCare1.setEnableLoadMore(false);
        mSrlCare1.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex=1;
                // The query is read here, at refresh time, so every path that calls autoRefresh
                // searches with the box's current contents.
                searchText=mEtSearch.getText().toString().trim();
                LogUtils2.logWithTag("开始搜索",searchText);
                loadCareUsers();
            }
        });
        careUserAdapter = new CareExpandableAdapter(getContext(),careUsers);
        mElvCare1.setAdapter(careUserAdapter);
        mElvCare1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        // The first load happens here, which is why the refresh listener must already be set.
        mSrlCare1.autoRefresh();
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or an Enter key event. The event is null
                // for plain IME actions, so it is checked before getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        ((event!=null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {
                    //隐藏输入法
                    KeyboardUtils.hideSoftInput(mEtSearch, getActivity());
                    // Skipping this while a refresh is running avoids starting a second
                    // overlapping request.
                    if (!mSrlCare1.isRefreshing()) {
                        mSrlCare1.autoRefresh();
                    }
                    // Returning true consumes the action so no other handler acts on it.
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
                // Emptying the box, for example with the clear icon's setText(""), hides the icon
                // and reloads with searchText "". That brings back the unfiltered list without the
                // user pressing search.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSrlCare1.autoRefresh();
                } else if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                    mIvSearchClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIvSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
            }
        });
    }

    private void loadCareUsers() {
        // Sends a GET with userId from the application instance and the snapshotted queryText.
        OkHttpUtils.get()
                .url(ApiEndpoints.nursingExecuteByElderlyUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("queryText", searchText)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(getActivity(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                // the view may already be destroyed
                if (mSrlCare1 == null) {
                    return;
                }
                // This stops the refresh spinner. On failure careUsers keeps its previous
                // contents, and the empty view reflects those.
                mSrlCare1.finishRefresh();
                updateEmptyView();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.logWithTag("护理计划按人员:",response);
                // If the view was destroyed while the request ran, the response is dropped.
                if (mSrlCare1 == null) {
                    return;
                }
                    mSrlCare1.finishRefresh();
                BasicEntity<List<CareUserEntity>> careUsersEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<CareUserEntity>>>() {
                }.getType());
                // Gson returns null for an empty response body, which is reported here as a server
                // error.
                if (careUsersEntity==null){
                    ToastUtils.showRes(getActivity(),R.string.default_toast_server_back_error);
                }else if ("success".equals(careUsersEntity.getStatus())) {
                    // Clearing before addAll replaces the list rather than appending to it. For
                    // example, 3 old users and 2 returned leaves 2.
                    careUsers.clear();
                    careUsers.addAll(careUsersEntity.getData());
                    LogUtils2.log("列表长度:"+careUsers.size());
                    careUserAdapter.notifyDataSetChanged();
                } else {
                    // A non-success status shows the server's message and leaves the old rows in
                    // place.
                    ToastUtils.showText(getActivity(),careUsersEntity.getErrorMsg());
                }
                // This runs after all three branches, so the empty view always matches careUsers.
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        if (careUsers.size()==0){
            mEmptyView.setVisibility(View.VISIBLE);
            mElvCare1.setVisibility(View.GONE);
        }else{
            mEmptyView.setVisibility(View.GONE);
            mElvCare1.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(ConversationEvent messageEvent) {
        if (messageEvent != null) {
            LogUtils2.logWithTag("Care1Fragment", "EventBus刷新" + messageEvent.toString());
            switch (messageEvent.getTag()) {
                case "5":
                    if (messageEvent.getPosition2()==-1){
                        mSrlCare1.autoRefresh();
                    }else{
                        CareUserEntity.DutyEntity data = (CareUserEntity.DutyEntity) messageEvent.getData();
                        LogUtils2.logWithTag("修改position:"+messageEvent.getPosition1()+"/"+messageEvent.getPosition2(), data.toString());
                        careUsers.get(messageEvent.getPosition1()).getNursingExecuteDtoList().set(messageEvent.getPosition2(),data);
                        careUserAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onPushEvent(NotificationEvent messageEvent) {
        if (messageEvent != null) {
            LogUtils2.logWithTag("Care1Fragment", "EventBus刷新" + messageEvent.toString());
            switch (messageEvent.getTag()) {
                case "6":
                    mSrlCare1.autoRefresh();
                    break;
            }
        }
    }
}
