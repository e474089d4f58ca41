/*
 * Shows a paged list of members queried by the doctor's user name, with pull-to-refresh, load-more
 * paging and three filter tabs whose choices fill the status, groupId, selectType and diseaseType
 * fields sent with each page request. onCreateView starts a groups request that chains into a
 * diseases request, and the disease-tab popup exists only after that chain succeeds. The first
 * page normally loads when onResume sees the application's members flag and starts the refresh
 * header, whose handler calls fetchCustomers. Filter picks go through refresh, which fires only
 * after an earlier list request has finished. Application-level members and groups flags, cleared
 * by successful responses, decide whether resuming or reshowing reloads groups and the list.
 */
package com.obletia.doctor.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.CustomerListAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.PopupGroupEntity;
import com.obletia.doctor.ui.CustomerDetailActivity;
import com.obletia.doctor.ui.ManagerGroupActivity;
import com.obletia.doctor.ui.MembersDataActivity;
import com.obletia.doctor.ui.OpenVipActivity;
import com.obletia.doctor.ui.PushMesageActivity;
import com.obletia.doctor.ui.SearchCustomersActivity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ScreenUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.AddMenuPopupWindow;
import com.obletia.doctor.view.DiseasePopupWindow;
import com.obletia.doctor.view.GroupPopupWindow;
import com.obletia.doctor.view.StatusPopupWindow;
import com.obletia.doctor.view.loadmore.LoadMoreContainer;
import com.obletia.doctor.view.loadmore.LoadMoreHandler;
import com.obletia.doctor.view.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import api.ApiEndpoints;

/**
 * 会员
 */

public class MembersFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    // titlbar
    private LinearLayout titleBar;
    /**
     * Visible and clickable only when ScreenUtils.canReadIdCard allows it; otherwise it stays
     * GONE.
     */
    private ImageView readIdCardIcon;
    /**
     * Shown in place of refreshLayout when a first-page request returns no rows; the two swap
     * visibility whenever a first page arrives.
     */
    private LinearLayout emptyLayout;

    // popupWindow
    private StatusPopupWindow statusPopup;
    private GroupPopupWindow groupPopup;
    /**
     * Null until the first successful diseases response, and replaced by a new DiseasePopupWindow
     * on each later success, so the disease tab does nothing but retry while it is null.
     */
    private PopupWindow diseasePopup;
    /**
     * Rebuilt on every tap of the add icon, so it picks up the current open-VIP permission each
     * time.
     */
    private AddMenuPopupWindow addMenuPopup;

    // 健康状态选择 - group - 分组
    private TextView conditionSelectTextView;
    private TextView groupSelectTextView;
    private TextView selectTextView;
    // divider
    private View searchRegionDivider;

    // listView
    private ListView membersListView;
    private LoadMoreListViewContainer loadMoreContainer;
    private CustomerListAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;

    // 数据
    private String status = "2";        // 状态
    /**
     * "-1" keeps the parameter out of the list request; the condition tab sets "3", and a status
     * pick or a group pick from the disease popup turns "3" back into "-1".
     */
    private String selectType = "-1";   // 筛选标识
    /**
     * Sent as groupId only when not "-1"; set from the disease popup's group choices.
     */
    private String groupId = "-1";      // 分组
    /**
     * Sent only when not empty, so the default requests all disease types.
     */
    private String diseaseType = "";    // 疾病类型
    /**
     * Set to true after the disease request finishes, whether it succeeds or fails, or after the
     * groups request fails on the network. It lets
     * the disease tab start one new groups-then-diseases fetch while no popup exists, and stops it
     * from starting a second one while that fetch is still running.
     */
    private boolean groupsPending = false;
    private boolean reloadPending = false;
    /**
     * False while a list request is in flight and before the first one completes; refresh() is
     * ignored while it is false.
     */
    private boolean isLoading = false;
    /**
     * Cleared in onCreateView, so onHiddenChanged reacts to every show that happens after the view
     * exists.
     */
    private boolean isFirstLoad = true;

    // 分页
    private boolean isFirstPage = true;
    /**
     * One-based page number sent as startIndex; reset to 1 for a first page and advanced by one
     * for each load-more.
     */
    private int pageIndex = 1;
    /**
     * Both the page size requested and the threshold for deciding whether more pages remain.
     */
    private int pageSize = 20;

    /**
     * Reused buffer for getLocationOnScreen in showPopup, reallocated on each call on Android N
     * and later.
     */
    private int[] location;

    /**
     * Filled in place by fetchGroups with clear and addAll, and the same list object is handed to
     * every DiseasePopupWindow built in fetchDiseases.
     */
    private ArrayList<PopupGroupEntity> groupList = new ArrayList<>();

    /**
     * Callback of the status popup opened by the group tab: it changes status and the label of
     * groupSelectTextView, not the condition label.
     */
    private StatusPopupWindow.StatusCallback conditionCallback = new StatusPopupWindow.StatusCallback() {
        @Override
        public void onDismiss() {
            groupSelectTextView.setTextColor(getResources().getColor(R.color.ky_color_7a7a7a));
            Drawable dra = getResources().getDrawable(R.drawable.members_icon_bottom);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; unset bounds would leave the arrow invisible.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            groupSelectTextView.setCompoundDrawables(null, null, dra, null);
        }

        @Override
        public void onSelected(String value, String text) {
            // 筛选标识为3时重置为-1
            selectType = TextUtils.equals("3", selectType) ? "-1" : selectType;

            // The chosen status goes into the next request's status parameter unless it is "-1".
            status = value;
            groupSelectTextView.setText(text);
            // 刷新
            refresh();
        }
    };

    /**
     * Writes groupId and relabels conditionSelectTextView before reloading.
     */
    private GroupPopupWindow.GroupCallback groupCallback = new GroupPopupWindow.GroupCallback() {
        @Override
        public void onDismiss() {
            conditionSelectTextView.setTextColor(getResources().getColor(R.color.ky_color_7a7a7a));
            Drawable dra = getResources().getDrawable(R.drawable.members_icon_bottom);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            conditionSelectTextView.setCompoundDrawables(null, null, dra, null);
        }

        @Override
        public void onSelected(String value, String text) {
            groupId = value;
            conditionSelectTextView.setText(text);
            // 刷新
            refresh();
        }
    };

    /**
     * Callback of the disease popup, which lists both groups and disease types and reports which
     * kind was picked.
     */
    private DiseasePopupWindow.DiseaseCallback selectCallback = new DiseasePopupWindow.DiseaseCallback() {
        @Override
        public void onDismiss() {
            selectTextView.setTextColor(getResources().getColor(R.color.ky_color_7a7a7a));
            Drawable dra = getResources().getDrawable(R.drawable.members_icon_bottom);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            selectTextView.setCompoundDrawables(null, null, dra, null);
        }

        @Override
        public void onSelected(int type, String value, String text) {
            // Type 1 is a group pick and also clears a selectType of "3"; type 2 is a disease
            // pick; any other type only changes the label and reloads.
            if (type == 1) {
                groupId = value;
                selectType = TextUtils.equals("3", selectType) ? "-1" : selectType;
            } else if (type == 2) {
                diseaseType = value;
            }

            selectTextView.setText(text);

            // 刷新
            refresh();
        }
    };

    /**
     * Second half of the chain started by fetchGroups: it builds diseasePopup from the server's
     * disease types together with the current groupList.
     */
    private void fetchDiseases() {
        OkHttpUtils.get().url(ApiEndpoints.diseaseTypeListUrl)
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure leaves diseasePopup as it was but lets the next disease-tab
                // tap start the chain again.
                groupsPending = true;
                ToastUtils.showRes(getActivity(), R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                // Set before parsing, so a null parse result or a server error also allows a retry
                // from the disease tab.
                groupsPending = true;

                LogUtils2.debug("getDisease", response);
                Gson gson = new Gson();
                BasicEntity<List<PopupGroupEntity>> groupEntity = gson.fromJson(response, new TypeToken<BasicEntity<List<PopupGroupEntity>>>() {
                }.getType());

                if (groupEntity == null) {
                    ToastUtils.showRes(getActivity(), R.string.default_toast_server_back_error);
                    return;
                }

                if ("success".equals(groupEntity.getStatus())) {
                    // Only a successful response replaces the popup; on a server error any earlier
                    // popup stays in use.
                    diseasePopup = new DiseasePopupWindow(getActivity(), selectCallback, groupList, groupEntity.getData());
                } else {
                    ToastUtils.showText(getActivity(), groupEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * The groups request always chains into fetchDiseases, even on a parse error or a server
     * error. The chain is skipped only on a network error, and then groupsPending is set so the
     * disease tab can retry.
     */
    private void fetchGroups() {
        // 获取分组列表
        OkHttpUtils.get()
                .url(ApiEndpoints.selectGroupListUrl)
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Sets the retry flag without calling fetchDiseases, so a network failure
                        // here ends the chain.
                        groupsPending = true;
                        ToastUtils.showRes(getActivity(), R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.debug("getListGroups", response);
                        // 解析
                        Gson gson = new Gson();
                        BasicEntity<List<PopupGroupEntity>> groupEntity = gson.fromJson(response, new TypeToken<BasicEntity<List<PopupGroupEntity>>>() {
                        }.getType());

                        if (groupEntity == null) {
                            ToastUtils.showRes(getActivity(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(groupEntity.getStatus())) {
                            // Clears the application's groups flag so onResume and onHiddenChanged
                            // stop reloading groups until something sets it again.
                            KYunHealthApplication.getInstance().setMembersGroup(false);
                            // Cleared and refilled in place rather than replaced, because existing
                            // disease popups hold this same list object.
                            groupList.clear();
                            groupList.addAll(groupEntity.getData());
                        } else {
                            ToastUtils.showText(getActivity(), groupEntity.getErrorMsg());
                        }

                        // Reached after a null parse result, a success or a server error, so the
                        // diseases request starts even when the group list was not updated.
                        fetchDiseases();
                    }
                });
    }

    /**
     * Requests one page of members. A true argument means page 1, with the adapter cleared when
     * rows arrive; false means the next page, appended. The caller sets the isFirstPage field
     * first to choose whether a loading dialog is shown.
     */
    private void fetchCustomers(boolean isFirstPage) {
        final boolean tempIsFirstPage = isFirstPage;
        // Blocks refresh() for the length of this request; onAfter, onError and onResponse set it
        // back.
        isLoading = false;
        // 是否刷新、加载更多
        if (isFirstPage) {
            // Example: after loading pages 1 to 3, a pull-to-refresh starts again from startIndex
            // 1, while a load-more would have sent 4.
            pageIndex = 1;
        } else {
            pageIndex++;
        }


        // 获取会员列表信息
        PostFormBuilder params = OkHttpUtils.post().url(ApiEndpoints.vipPageQueryUrl)
                .addParams("userName", KYunHealthApplication.getInstance().getDoctorUserName())
                .addParams("startIndex", pageIndex + "")
                .addParams("pageSize", pageSize + "");

        // "-1" for status, groupId and selectType, and an empty diseaseType, mean no filter and
        // leave the parameter out of the form.
        if (!"-1".equals(status))
            params.addParams("status", status);
        if (!"-1".equals(groupId))
            params.addParams("groupId", groupId);
        if (!"-1".equals(selectType))
            params.addParams("selectType", selectType);
        if (!TextUtils.isEmpty(diseaseType))
            params.addParams("diseaseType", diseaseType);

        LogUtils2.log("startIndex:" + pageIndex
                + "\n status:" + status
                + "\n groupId:" + groupId
                + "\n selectType:" + selectType
                + "\n diseaseType:" + diseaseType
        );


        params.build()
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after success or failure, so the dialog that onBefore may have
                        // shown is closed in both cases.
                        isLoading = true;
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Both the argument and the field must be true, which holds only on the
                        // refresh() path; pull-to-refresh sets the field false so only the header
                        // animates, and load-more passes false.
                        if (tempIsFirstPage && MembersFragment.this.isFirstPage) {
                            LoadingDialog.show(getActivity(), true, false, "1");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showRes(getActivity(), R.string.default_toast_net_request_failed);
                        isLoading = true;

                        membersListView.setEnabled(true);
                        // The footer shows a retry text. Tapping it triggers onLoadMore, which
                        // requests the failed page again.
                        if (!tempIsFirstPage) {
                            // Example: a load-more moved pageIndex from 2 to 3 and failed; it goes
                            // back to 2, so the retry's increment asks for page 3 again. A failed
                            // first page keeps 1.
                            pageIndex--;
                        }
                        // Leaves the footer in an error state; tapping it calls onLoadMore, which
                        // requests the page again.
                        loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("queryVipByPage:" + response);
                        isLoading = true;

                        // 取消刷新
                        refreshLayout.refreshComplete();
                        // 解析
                        Gson gson = new Gson();
                        BasicEntity<List<CustomerEntity>> customerEntity = gson.fromJson(response, new TypeToken<BasicEntity<List<CustomerEntity>>>() {
                        }.getType());

                        // A null parse result shows a toast and returns, leaving the list, the
                        // footer and the members flag unchanged.
                        if (customerEntity == null) {
                            ToastUtils.showRes(getActivity(), R.string.default_toast_server_back_error);
                            return;
                        }

                        if ("success".equals(customerEntity.getStatus())) {
                            // Clears the application's members flag so later resumes skip the
                            // automatic refresh until it is set again.
                            KYunHealthApplication.getInstance().setMembersFragment(false);
                            if (customerEntity.getData() != null && customerEntity.getData().size() > 0) {
                                // Inside this callback isFirstPage is the fetchCustomers
                                // parameter, which hides the field, so a pull-to-refresh (field
                                // false, argument true) still clears the old rows.
                                if (isFirstPage) {
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    adapter.clearItems();
                                }
                                adapter.addItems(customerEntity.getData());
                                // Example: 20 rows equal pageSize, so the footer offers more; 13
                                // rows mean the end. If the next page then returns 0 rows, the
                                // non-first-page branch below also marks the end.
                                if (customerEntity.getData().size() < pageSize) {
                                    // 没有更多
                                    loadMoreContainer.loadMoreFinish(false, false);
                                } else {
                                    // 还有更多
                                    loadMoreContainer.loadMoreFinish(false, true);
                                }
                            } else {
                                // An empty first page hides the list, shows emptyLayout and
                                // empties the adapter; an empty later page keeps the rows already
                                // shown.
                                if (isFirstPage) {
                                    refreshLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    adapter.resetItems();
                                    loadMoreContainer.loadMoreFinish(true, false);      // 设置加载为空状态
                                } else {
                                    // 没有更多
                                    loadMoreContainer.loadMoreFinish(false, false);
                                }
                            }
                        } else {
                            // On a server error the rows already shown stay as they are.
                            ToastUtils.showText(getActivity(), customerEntity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // While a request is in flight, or before the first one finishes, a filter change still
        // updates the fields and labels but does not reload; the next request sends the new
        // values.
        if (isLoading) {
            isFirstPage = true;
            fetchCustomers(true);
        }
    }


    /*
    * 初始化界面
    * */
    private void initViews(View rootView) {

        titleBar = (LinearLayout) rootView.findViewById(R.id.ll_titleBar);
        readIdCardIcon = (ImageView) rootView.findViewById(R.id.iv_read_IDCard);
        if (ScreenUtils.canReadIdCard(getActivity())) {
            readIdCardIcon.setVisibility(View.VISIBLE);
            readIdCardIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MembersDataActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            readIdCardIcon.setVisibility(View.GONE);
        }
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // Created once per view and reused by every tap of the group tab.
        statusPopup = new StatusPopupWindow(getActivity(), conditionCallback);

        rootView.findViewById(R.id.rlayout_members_condition).setOnClickListener(this);
        rootView.findViewById(R.id.rlayout_members_group).setOnClickListener(this);
        rootView.findViewById(R.id.rlayout_members_select).setOnClickListener(this);

        rootView.findViewById(R.id.rl_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_add_member).setOnClickListener(this);

        conditionSelectTextView = (TextView) rootView.findViewById(R.id.tv_members_condition_select); // 选择健康状态
        groupSelectTextView = (TextView) rootView.findViewById(R.id.tv_members_group_select); // 选择分组
        selectTextView = (TextView) rootView.findViewById(R.id.tv_members_select);   // 选择疾病

        membersListView = (ListView) rootView.findViewById(R.id.list_view_members);
        searchRegionDivider = rootView.findViewById(R.id.view_search_doctor_region_divider);

        // 下拉刷新
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_members);
        // Keeps the refresh header shown for at least 1000 ms even when the response comes back
        // sooner.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, membersListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The field is set false before loading page 1, which skips the loading dialog
                // because the header already shows progress.
                isFirstPage = false;
                fetchCustomers(true);
            }
        });
        adapter = new CustomerListAdapter(getActivity());
        membersListView.setAdapter(adapter);
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose status is "2" open CustomerDetailActivity; the row itself is
                // passed as a Serializable "customer" with "fromChat" false.
                if (adapter.getItem(position) != null) {
                    // 状态为2才可点击
                    if (adapter.getItem(position).getStatus().equals("2")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("customer", adapter.getItem(position));
                        bundle.putBoolean("fromChat", false);
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), CustomerDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The field is set false so load-more never shows the loading dialog.
                isFirstPage = false;
                fetchCustomers(false);
            }
        });
    }

    /*
    * 适配低版本
    * */
    private void showPopup(PopupWindow popup, View v) {
        // Below Android N the popup drops down from the anchor; from N on, its height and position
        // are worked out by hand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popup.showAsDropDown(v);
        } else {
            location = new int[2];
            v.getLocationOnScreen(location);
            // Example: an anchor whose top is at y 300 and which is 60 pixels high gives 360; on a
            // 1920-pixel screen the popup becomes 1560 high and is placed at y 360, filling the
            // space below the anchor.
            int height = location[1] + v.getHeight();
            popup.setHeight(ScreenUtils.getScreenHeight(getActivity()) - height);
            popup.showAtLocation(v, Gravity.NO_GRAVITY, 0, height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索：进入搜索界面
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchCustomersActivity.class));
                break;
            // 加号：菜单(管理分组、群发消息、开通)弹窗
            case R.id.iv_add_member:
                // Menu picks -1, 1 and 2 open OpenVipActivity, ManagerGroupActivity and
                // PushMesageActivity; any other value does nothing.
                addMenuPopup = new AddMenuPopupWindow(getActivity(), KYunHealthApplication.getInstance().getOpenVipPermission(), new AddMenuPopupWindow.AddMenuCallback() {
                    @Override
                    public void onSelected(int type) {
                        if (-1 == type) {
                            startActivity(new Intent(getActivity(), OpenVipActivity.class));
                        }
                        if (1 == type) {
                            startActivity(new Intent(getActivity(), ManagerGroupActivity.class));
                        }
                        if (2 == type) {
                            startActivity(new Intent(getActivity(), PushMesageActivity.class));
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

                addMenuPopup.setAnimationStyle(R.style.MyDialogStyle);
                // Anchored under the title bar, unlike the filter popups, which hang under
                // searchRegionDivider.
                showPopup(addMenuPopup, titleBar);
                break;
            case R.id.rlayout_members_condition:
                conditionSelectTextView.setTextColor(getResources().getColor(R.color.ky_theme_color));
                groupSelectTextView.setTextColor(getResources().getColor(R.color.ky_color_7a7a7a));
                // This tab opens no popup: it only sets selectType to "3" and reloads, and the
                // reload is skipped if a request is still running.
                selectType = "3";
                refresh();
                break;
            // 分组选择
            case R.id.rlayout_members_group:
                conditionSelectTextView.setTextColor(getResources().getColor(R.color.ky_color_7a7a7a));
                // A second tap closes the open status popup instead of showing it again.
                if (statusPopup.isShowing()) {
                    statusPopup.dismiss();
                } else {
                    groupSelectTextView.setTextColor(getResources().getColor(R.color.ky_theme_color));

                    Drawable dra = getResources().getDrawable(R.drawable.members_icon_top);
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    groupSelectTextView.setCompoundDrawables(null, null, dra, null);
                    statusPopup.setAnimationStyle(R.style.MyDialogStyle);
                    showPopup(statusPopup, searchRegionDivider);
                    statusPopup.update();
                }
                break;
            // 疾病选择
            case R.id.rlayout_members_select:
                conditionSelectTextView.setTextColor(getResources().getColor(R.color.ky_color_7a7a7a));
                groupSelectTextView.setTextColor(getResources().getColor(R.color.ky_color_7a7a7a));

                // A built popup toggles open and closed like the status popup does.
                if (null != diseasePopup) {
                    if (diseasePopup.isShowing()) {
                        diseasePopup.dismiss();
                    } else {
                        selectTextView.setTextColor(getResources().getColor(R.color.ky_theme_color));
                        Drawable dra = getResources().getDrawable(R.drawable.members_icon_top);
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        selectTextView.setCompoundDrawables(null, null, dra, null);
                        diseasePopup.setAnimationStyle(R.style.MyDialogStyle);
                        showPopup(diseasePopup, searchRegionDivider);
                        diseasePopup.update();
                    }
                } else {
                    // 疾病列表尚未生成时重新获取
                    if (groupsPending) {
                        // Cleared before starting, so repeated taps during the fetch start no
                        // second chain; when the flag is false and no popup exists yet, a tap does
                        // nothing.
                        groupsPending = false;
                        fetchGroups();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memebers, container, false);

        // Set false before anything else, so every later show passes the onHiddenChanged guard.
        isFirstLoad = false;
        // Starts the groups-then-diseases chain at once; its callbacks touch only groupList,
        // toasts and diseasePopup, so running before initViews does no harm.
        fetchGroups();
        // Raising this flag makes onResume start the refresh header, which is what loads the first
        // page of members.
        KYunHealthApplication.getInstance().setMembersFragment(true);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils2.debug("MembersFragment", "onHiddenChanged:" + hidden + "\tisFirst:" + isFirstLoad);

        // hidden:false 则是切换到该Fragment时调用
        if (!hidden && !isFirstLoad) {
            // Runs when a hide/show switch makes the fragment visible again, and repeats the
            // onResume checks for that case.
            if (KYunHealthApplication.getInstance().isMembersGroup()) {
                fetchGroups();
            }

            LogUtils2.debug("MembersFragment", "refresh 3" + KYunHealthApplication.getInstance().isMembersFragment());
            // 如果分组或非本界面信息变更 则更新列表
            if (KYunHealthApplication.getInstance().isMembersFragment() || KYunHealthApplication.getInstance().isMembersGroup()) {
                LogUtils2.debug("MembersFragment", "refresh 1");
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug("MembersFragment", "onResume  isHidden:" + isHidden());
        // 切换到该界面 分组有待更新 先更新分组
        if (!isHidden()) {
            if (KYunHealthApplication.getInstance().isMembersGroup()) {
                fetchGroups();
            }
            LogUtils2.print("MembersFragment", "data onResume" + KYunHealthApplication.getInstance().isMembersFragment());
            // 如果分组或非本界面信息变更 则更新列表
            if (KYunHealthApplication.getInstance().isMembersFragment() || KYunHealthApplication.getInstance().isMembersGroup()) {
                LogUtils2.debug("MembersFragment", "refresh 1");
                // autoRefresh runs the header's onRefreshBegin, which loads page 1 without the
                // loading dialog.
                refreshLayout.autoRefresh();
            }
        }
    }
}
