/*
 * Shows a paged, searchable list of users for the account id held by the application. initViews
 * builds the row adapter over the shared customers list, hooks up the refresh layout and the
 * search box, and starts an automatic refresh. Each refresh or load-more calls requestUsers, which
 * posts pageIndex and searchQuery and merges the returned rows into customers; setRefreshState
 * then closes the indicator and advances pageIndex. Row taps record selectedPosition so that a
 * later "4" event from EventBus can replace that row, and "1" events redraw the unread badge.
 * Views are bound in onCreateView and cleared in onDestroyView, so network callbacks first check
 * for a null layout.
 */
package com.obletia.doctor.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.UserListEntity;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.mimc.ui.ChatActivity;
import com.obletia.doctor.ui.CustomerDetailActivity;
import com.obletia.doctor.ui.DeviceHomeActivity;
import com.obletia.doctor.ui.MessagesActivity;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.mimc.common.MIMCConstant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Must be hosted by MainActivity, because updateUnreadCount casts the host activity to it.
 */
public class UsersFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind; calling unbind on it nulls every bound view field below.
     */
    private Unbinder unbinder;

    @BindView(R.id.unread_msg_number)
    TextView mTvUnread;
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;

    // 用户集合
    private List<CustomerEntity> customers = new ArrayList<>();
    /**
     * Renders customers. requestUsers calls updateData after merging a page, while onRefreshEvent
     * only notifies a single changed row.
     */
    private SlimAdapter adapter;
    /**
     * Page sent as startIndex. It is reset to 1 on refresh and advanced only by setRefreshState,
     * after a successful page that was full.
     */
    private int pageIndex = 1;        // 页码
    /**
     * Index in customers of the row last opened in the detail screen, or -1 before any row tap; a
     * "4" event replaces the entry at this index.
     */
    private int selectedPosition = -1;
    /**
     * Captured at the start of each refresh. Load-more requests reuse it, so later pages match the
     * first page even if the box text has changed since.
     */
    private String searchQuery = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);

        // Binding must come before initViews, which reads every bound field.
        unbinder = ButterKnife.bind(this, view);

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and its bound fields exist.
        EventBus.getDefault().register(this);

        initViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps onRefreshEvent from touching views after their fields
        // are nulled.
        EventBus.getDefault().unregister(this);

        // Nulls the bound views; pending network callbacks detect this through mSwipeRefresh being
        // null.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The adapter and the refresh listener must be set up before autoRefresh, which starts the
     * first page load.
     */
    private void initViews() {
        // 设置搜索框提示信息
        mEtSearch.setHint(R.string.str_hint_search_care_user);
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

        // 用户列表
        mRecycleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 用户状态背景色
        final ColorStateList stsTheme = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ky_theme_color));
        // Fixed tints for the status badge; onInject picks one of these for each row.
        final ColorStateList stsSuccess = ColorStateList.valueOf(Color.parseColor("#00BFBF"));
        final ColorStateList stsInfo = ColorStateList.valueOf(Color.parseColor("#81D3F8"));
        final ColorStateList stsDanger = ColorStateList.valueOf(Color.parseColor("#EC808D"));
        final ColorStateList stsLight = ColorStateList.valueOf(Color.parseColor("#dfd3d3"));
        final ColorStateList stsWarning = ColorStateList.valueOf(Color.parseColor("#FACD91"));
        final ColorStateList stsYellow = ColorStateList.valueOf(Color.parseColor("#BFBF00"));
        final ColorStateList stsGray = ColorStateList.valueOf(Color.parseColor("#7F7F7F"));
        // onInject runs for each bound row and reuses recycled views, so both branches explicitly
        // set the visibility of groupBed, groupDis and ivHealthData.
        adapter = SlimAdapter.create()
                .register(R.layout.item_user, new SlimInjector<CustomerEntity>() {
                    @Override
                    public void onInject(CustomerEntity data, IViewInjector injector) {
                        // Type 2 rows show bed address, care status and disease list; every other
                        // type goes through the subscription-status branch.
                        int type = data.getType();

                        String txtSex = "";
                        String userName = "";
                        String disName = null;
                        // The theme tint is the fallback when no status code matches, in both
                        // branches.
                        ColorStateList backgroundTintList = stsTheme;

                        Group groupDis = (Group) injector.findViewById(R.id.group_item_user_dis);
                        Group groupBed = (Group) injector.findViewById(R.id.group_item_user_bed);
                        ImageView ivHealthData = (ImageView) injector.findViewById(R.id.iv_item_user_healthData);
                        MaterialButton tvState = (MaterialButton) injector.findViewById(R.id.tv_item_user_state);
                        ImageView ivChat = (ImageView) injector.findViewById(R.id.iv_item_user_chat);

                        ImageView ivCover = (ImageView) injector.findViewById(R.id.iv_item_user);
                        ImageLoader.loadHeadImage(getContext(), data.getUserPhotoUrl(), ivCover);

                        // Joined with slashes: building "A", floor 3, room "301" and bed 2 give
                        // "A/3/301/2". It is shown only for type 2.
                        String strAddress = data.getBuildingName() + "/" + data.getFloorNum() + "/" + data.getRoomName() + "/" + data.getBedNum();
                        // Shown after the number label only for type 2; other types show
                        // getUserName in that slot.
                        String bedNo = data.getElderlyNum();

                        if (type == 2) {
                            //  看护用户
                            groupBed.setVisibility(View.VISIBLE);
                            ivHealthData.setVisibility(View.VISIBLE);
                            injector.text(R.id.tv_item_user_bed_No, strAddress);
                            tvState.setText(data.getYlylStatus());
                            // The code picks only the tint. The text comes from getYlylStatus, so
                            // an unlisted code keeps its text but gets the theme tint.
                            switch (data.getYlylStatusNumber()) {
                                case "10": backgroundTintList = stsSuccess; break;
                                case "30": backgroundTintList = stsInfo; break;
                                case "40": backgroundTintList = stsDanger; break;
                                default: backgroundTintList = stsTheme; break;
                            }
                            tvState.setBackgroundTintList(backgroundTintList);

                            userName = data.getRealName();
                            List<String> diseaseTypes = data.getDiseaseTypes();
                            // A non-empty list is joined with ", ", so ["a","b"] becomes "a, b". A
                            // null or empty list hides the disease group.
                            if (diseaseTypes != null && diseaseTypes.size() > 0) {
                                disName = TextUtils.join(", ", diseaseTypes);
                                groupDis.setVisibility(View.VISIBLE);
                                injector.text(R.id.tv_item_user_dis_No, disName.trim())
                                        .text(R.id.tv_item_user_dis, "疾病人群");
                            } else {
                                groupDis.setVisibility(View.GONE);
                            }
                            StringBuilder builder = new StringBuilder();
                            if (!TextUtils.isEmpty(data.getSex())) {
                                if (TextUtils.equals("1", data.getSex())) {
                                    builder.append("\u3000");
                                    builder.append("男");
                                } else {
                                    builder.append("\u3000");
                                    builder.append("女");
                                }
                            }
                            if (!TextUtils.isEmpty(data.getAge())) {
                                builder.append("\u3000");
                                builder.append(data.getAge());
                                builder.append("岁");
                            }
                            txtSex = builder.toString();
                        } else {
                            // Hidden here by default; only status "2" shows the health data icon
                            // again below.
                            ivHealthData.setVisibility(View.GONE);

                            // The real name is preferred, with the nickname used when it is empty.
                            if (TextUtils.isEmpty(data.getRealName())) {
                                userName = data.getNickName();
                            } else {
                                userName = data.getRealName();
                            }
                            groupBed.setVisibility(View.GONE);
                            // The group name fills the same slot under a group label, and it also
                            // drives the divider check below.
                            disName = data.getGroupName();
                            if (TextUtils.isEmpty(disName)) {
                                groupDis.setVisibility(View.GONE);
                            } else {
                                groupDis.setVisibility(View.VISIBLE);
                                injector.text(R.id.tv_item_user_dis_No, disName.trim())
                                        .text(R.id.tv_item_user_dis, "所属团体");
                            }

                            // Codes "0" to "4" pick the label and tint. Any other value leaves the
                            // label empty and keeps the theme tint.
                            String txtState = "";
                            String status = data.getStatus();
                            switch (status) {
                                case "0":
                                    // 0/未开通
                                    txtState = "未开通";
                                    backgroundTintList = stsLight;
                                    break;
                                case "1":
                                    // 1/待开通
                                    txtState = "待开通";
                                    backgroundTintList = stsWarning;
                                    break;
                                case "2":
                                    // 2/已开通
                                    txtState = "已开通";
                                    ivHealthData.setVisibility(View.VISIBLE);
                                    backgroundTintList = stsSuccess;
                                    break;
                                case "3":
                                    // 3/拒绝
                                    txtState = "已拒绝";
                                    backgroundTintList = stsYellow;
                                    break;
                                case "4":
                                    // 4/过期
                                    txtState = "已过期";
                                    backgroundTintList = stsGray;
                                    break;
                            }
                            tvState.setText(txtState);
                            tvState.setBackgroundTintList(backgroundTintList);
                        }

                        // INVISIBLE keeps the icon's space in the layout. Chat is shown only with
                        // a user id and either type 2 or status "2".
                        if (TextUtils.isEmpty(data.getUserId())) {
                            // userId为空，不让进聊天界面
                            ivChat.setVisibility(View.INVISIBLE);
                        } else {
                            if (type == 2 || TextUtils.equals("2", data.getStatus())) {
                                ivChat.setVisibility(View.VISIBLE);
                            } else {
                                // 尚未开通，不让进聊天界面
                                ivChat.setVisibility(View.INVISIBLE);
                            }
                        }

                        // The divider is hidden only for non-type-2 rows with no group name; type
                        // 2 rows always show it.
                        if (TextUtils.isEmpty(disName) && type != 2) {
                            injector.gone(R.id.line);
                        } else {
                            injector.visible(R.id.line);
                        }
                        // Asks each group to lay out again after the visibility changes made
                        // above.
                        groupDis.requestLayout();
                        groupBed.requestLayout();

                        // The click listeners capture this row's data, so each rebind replaces
                        // them with listeners for the new item.
                        injector.text(R.id.tv_item_user_name, userName)
                                .text(R.id.tv_item_user_sex, txtSex)
                                .text(R.id.tv_item_user_no, (type == 2) ? "编号\u3000" + bedNo : data.getUserName())
                                .clicked(R.id.cv_item_user, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Type 1 users can be opened only once their status is
                                        // "2"; every other type always opens the detail screen.
                                        if (type == 1 && !TextUtils.equals("2", data.getStatus())) {
                                            ToastUtils.showText(getContext(), "您暂无权限查看此用户信息");
                                        } else {
                                            // Remembered so a "4" event can replace this entry
                                            // once the detail screen reports changes; indexOf
                                            // gives -1 if the item is no longer in the list.
                                            selectedPosition = customers.indexOf(data);
                                            Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("customer", data);
                                            bundle.putBoolean("fromChat", false);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .clicked(R.id.iv_item_user_chat, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Chat opens only while the chat client reports ONLINE;
                                        // otherwise a not-connected toast is shown.
                                        if (MimcUserManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                                            intent.putExtra("userId", data.getUserId());
                                            intent.putExtra("userName", AppUtils.getDisplayName(data));
                                            intent.putExtra("userAvatar", data.getUserPhotoUrl());
                                            intent.putExtra("chatType", 1);
                                            intent.putExtra("userEntity", data);
                                            startActivity(intent);
                                        } else {
                                            ToastUtils.showRes(getContext(), R.string.not_connect_to_server);
                                        }
                                    }
                                })
                                .clicked(R.id.iv_item_user_healthData, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), DeviceHomeActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("user", data);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                    }
                })
                .attachTo(mRecycleList)
                .updateData(customers);

        // Load-more keeps pageIndex and searchQuery; refresh resets to page 1 and reads the search
        // box again.
        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                requestUsers();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageIndex = 1;
                searchQuery = mEtSearch.getText().toString().trim();
                requestUsers();
            }
        });
        // Triggers onRefresh, which performs the first load.
        mSwipeRefresh.autoRefresh();

        // 输入框搜索或回车监听
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search IME action or a hardware Enter; returning true consumes the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 隐藏键盘
                    KeyboardUtils.hideSoftInput(mEtSearch, getActivity());
                    // A search made during a running refresh or load-more is ignored, not queued.
                    if (!mSwipeRefresh.isRefreshing()
                            && !mSwipeRefresh.isLoading()) {
                        mSwipeRefresh.autoRefresh();
                    }
                    return true;
                }
                return false;
            }
        });

        // 搜索框内容变化回调
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, including through the clear button, reloads the full list.
                // Typing only shows the clear icon; a search runs only from the IME action.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    // 刷新列表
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

        // 清除按钮点击回调
        mIvSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which hides this icon and
                // refreshes.
                mEtSearch.setText("");
            }
        });

        // 更新未读计数
        updateUnreadCount();
    }

    /**
     * 刷新列表状态
     *
     * @param success    请求是否成功
     * @param noMoreData 是否没有更多数据
     */
    private void setRefreshState(boolean success, boolean noMoreData) {
        // The layout's loading state picks which indicator to finish.
        if (!mSwipeRefresh.isLoading()) {
            // 刷新
            mSwipeRefresh.finishRefresh(0, success, noMoreData);
        } else {
            // 加载
            mSwipeRefresh.finishLoadMore(0, success, noMoreData);
        }
        // The page advances only after a successful, full page. With 10 rows pageIndex goes from 1
        // to 2; with 7 rows or a failure it stays, so a retry asks for the same page.
        if (success) {
            if (!noMoreData) {
                pageIndex++;
            }
        }
    }

    /**
     * 获取用户列表
     */
    private void requestUsers() {
        // Posts the application's account id, the current page as startIndex, and the query
        // captured at the last refresh.
        OkHttpUtils.post()
                .url(ApiEndpoints.vipPageQueryNewUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("startIndex", pageIndex + "")
                .addParams("queryText", searchQuery)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Views are unbound once the fragment's view is destroyed.
                        if (mSwipeRefresh == null) {
                            return;
                        }
                        ToastUtils.showRes(getActivity(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        // A failure keeps the current list and page, and the indicator finishes as
                        // failed.
                        setRefreshState(false, false);
                        updateEmptyState();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.debug("全部用户列表:", response);
                        // Views are unbound once the fragment's view is destroyed.
                        if (mSwipeRefresh == null) {
                            return;
                        }

                        // Gson returns null for an empty body. Malformed JSON is caught and
                        // treated the same way.
                        BasicEntity<UserListEntity> res;
                        try {
                            res = new Gson().fromJson(response, new TypeToken<BasicEntity<UserListEntity>>() {
                            }.getType());
                        } catch (JsonParseException ex) {
                            res = null;
                        }
                        // Null covers both an empty body and malformed JSON. Both are handled as a
                        // server error and leave the list untouched.
                        if (res == null) {
                            ToastUtils.showRes(getActivity(), R.string.default_toast_server_back_error);
                            setRefreshState(false, false);
                        } else {
                            // Only status "success" changes the data; any other status shows the
                            // server's error message.
                            if ("success".equals(res.getStatus())) {
                                List<CustomerEntity> data = res.getData().getData().getRows();
                                // pageIndex still holds the requested page here, because
                                // setRefreshState advances it afterwards. Page 1 replaces the list
                                // and later pages append to it.
                                if (pageIndex == 1) {
                                    customers.clear();
                                }
                                customers.addAll(data);
                                adapter.updateData(customers);
                                // 数据是否加载完毕
                                boolean noMoreData = (data.size() < 10);
                                // A page of fewer than 10 rows is treated as the last one: 10 rows
                                // means more may follow, and 3 rows ends loading.
                                setRefreshState(true, noMoreData);
                            } else {
                                ToastUtils.showText(getActivity(), res.getErrorMsg());
                                setRefreshState(false, false);
                            }
                        }
                        // Runs after every parsed response, successful or not, so the empty view
                        // matches the current list.
                        updateEmptyState();
                    }
                });
    }

    /**
     * 更新列表为空状态
     */
    private void updateEmptyState() {
        // The empty view appears whenever customers is empty, including after a failed first load.
        if (customers.size() > 0) {
            mRecycleList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyHint.setText("您还没有用户");
            mRecycleList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新未读计数小圆点
     */
    private void updateUnreadCount() {
        // The count comes from the host activity. Zero hides the badge; otherwise AppUtils formats
        // the text.
        int unreadCount = ((MainActivity) requireActivity()).getMimcUnreadCount();
        if (unreadCount == 0) {
            mTvUnread.setVisibility(View.GONE);
        } else {
            mTvUnread.setVisibility(View.VISIBLE);
            mTvUnread.setText(AppUtils.formatUnreadCount(unreadCount));
        }
    }

    /**
     * Reached through the view binding's debounced click on cl_right; opens messages with tag 1.
     */
    @OnClick(R.id.cl_right)
    public void onViewClicked() {
        Intent intent = new Intent(getActivity(), MessagesActivity.class);
        intent.putExtra("tag", 1);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread, and only while registered between onCreateView and
     * onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(ConversationEvent event) {
        if (event != null) {
            LogUtils2.debug("UsersFragment", "EventBus刷新" + event.getTag());
            // Tag "1" with a true result redraws the badge and tag "4" replaces the last opened
            // row; other tags are ignored.
            switch (event.getTag()) {
                case "1":
                    // 刷新未读计数
                    if (event.isResult()) {
                        updateUnreadCount();
                    }
                    break;
                case "4": {
                    // 更新用户数据
                    if (selectedPosition != -1) {
                        // The payload is cast to CustomerEntity, and only that row is redrawn; the
                        // list size does not change.
                        CustomerEntity data = (CustomerEntity) event.getData();
                        customers.set(selectedPosition, data);
                        adapter.notifyItemChanged(selectedPosition);
                    }
                    break;
                }
            }
        }
    }

}
