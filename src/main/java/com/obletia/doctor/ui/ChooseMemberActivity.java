/*
 * Lets the user pick either several members or one message category, and returns the choice to the
 * calling activity. initView stores the application, inflates the layout, then runs
 * initScreenViews and initListeners. initListeners reads the "send" extra and calls switchMode,
 * which shows one list and starts loadMembers or loadSorts. Member pages arrive through
 * pull-to-refresh and load-more, which share the page counter, and each row's flag drives its
 * checkbox. A tab tap asks for confirmation, clears selectedIds and the other mode's selection,
 * then reloads; OK collects the flagged rows and finishes with result code 1 for members or 2 for
 * a category.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.MemberChooseAdapter;
import com.obletia.doctor.adapter.MemberSortAdapter;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MemberEntity;
import com.obletia.doctor.entity.MemberSortEntity;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.loadmore.LoadMoreContainer;
import com.obletia.doctor.view.loadmore.LoadMoreHandler;
import com.obletia.doctor.view.loadmore.LoadMoreListViewContainer;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChooseMemberActivity extends BaseActivity {

    /**
     * True while the member list is shown; onClick reads it to decide what OK returns. Only
     * switchMode sets it.
     */
    private boolean memberMode = true;
    /**
     * Read once from the "send" extra, default true. It picks the starting mode and how
     * selectedIds preselects rows: comma-separated member ids, or a single category id. Switching
     * tabs later leaves it unchanged.
     */
    private boolean sendMode;
    /**
     * Current member page, counted from 1; loadMembers moves it before each request.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Ids to preselect, taken from the "member" or "sort" extra. A confirmed tab switch sets it to
     * "", so the newly loaded list starts with nothing checked.
     */
    private String selectedIds = "";

    private ListView membersListView;
    private ListView sortListView;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ImageView backButton;
    private TextView memberTab;
    private TextView sortTab;
    private TextView okButton;
    private MemberChooseAdapter memberAdapter;
    private MemberSortAdapter sortAdapter;
    /**
     * Backing list for the category adapter. switchMode clears it before loadSorts appends to it,
     * so a reload does not duplicate entries.
     */
    private List<MemberSortEntity> sortList = new ArrayList<>();
    /**
     * Category that OK returns; set back to null when member mode is chosen.
     */
    private MemberSortEntity selectedSort;
    /**
     * Members that OK returns, filled from the flagged adapter rows and emptied when category mode
     * is chosen.
     */
    private List<MemberEntity> selectedMembers = new ArrayList<>();
    private KYunHealthApplication application;

    /**
     * Passing true resets to page 1 and replaces the list. Passing false asks for the next page
     * and appends to it. The page number goes up before the request is sent and goes back down
     * if the request fails or no network is connected.
     */
    private void loadMembers(final boolean isRefreshing) {
        // Example: after pages 1 and 2 have loaded, a load-more sets page to 3; if it fails, page
        // returns to 2, so the next attempt asks for page 3 again.
        if (isRefreshing) {
            page = 1;
        } else {
            page = page + 1;
        }
        if (NetworkUtils.isNetworkConnected(ChooseMemberActivity.this)) {
            // Requests one page of this doctor's members, with rows equal to pageSize (20).
            OkHttpUtils
                    .get()
                    .url(ApiConstants.UrlConstants.restServerUrl + "/rest/vip/listVip")
                    .addParams("docUserName", application.getDoctorUserName())
                    .addParams("page", page + "")
                    .addParams("rows", pageSize + "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            Toast.makeText(ChooseMemberActivity.this, "请求失败，请检查网络链接", Toast.LENGTH_SHORT).show();
                            // A failed refresh leaves page at 1, so only a load-more needs to be
                            // undone.
                            if (!isRefreshing) {
                                page = page - 1;
                            }
                            // Puts the load-more footer into its error state with a retry message
                            // and stops the refresh header.
                            loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                            ptrFrame.refreshComplete();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The refresh animation ends before parsing, so it stops even when the
                            // body yields no usable result or reports an error.
                            ptrFrame.refreshComplete();
                            Gson gson = new Gson();
                            // The body is parsed as a status/data/error wrapper around a member
                            // list; a null result is treated as a server error.
                            BasicEntity<List<MemberEntity>> result = gson.fromJson(response,
                                    new TypeToken<BasicEntity<List<MemberEntity>>>() {
                                    }.getType());
                            if (result == null) {
                                ToastUtils.showToast(ChooseMemberActivity.this, R.string.default_toast_server_back_error);
                                return;
                            }
                            if ("success".equals(result.getStatus())) {
                                List<MemberEntity> resultData = result.getData();
                                List<MemberEntity> list = new ArrayList<>();
                                for (int i = 0; i < resultData.size(); i++) {
                                    // Copies only the value, text and photo URL into a new entity,
                                    // so the checked state comes from the rules below and not from
                                    // the server.
                                    MemberEntity memberEntity = new MemberEntity();
                                    memberEntity.setValue(resultData.get(i).getValue());
                                    memberEntity.setText(resultData.get(i).getText());
                                    memberEntity.setPhotoUrl(resultData.get(i).getPhotoUrl());
                                    Log.e("ChooseMemberAct", "e.getId" + memberEntity.getValue() + "e.getText:" + memberEntity.getText());
                                    // Members are preselected only in send mode. selectedIds is
                                    // split on commas, and a member is flagged if its value
                                    // matches any id. Example: "12,34" flags members 12 and 34 and
                                    // leaves 56 unflagged. The else branch clears the flag while
                                    // scanning, and break stops a later id from clearing a match.
                                    if (sendMode) {
                                        if (!StringUtils.isEmpty(selectedIds)) {
                                            String[] ids = selectedIds.split(",");
                                            for (int j = 0; j < ids.length; j++) {
                                                if (resultData.get(i).getValue().equals(ids[j])) {
                                                    memberEntity.setFlag(true);
                                                    Log.e("ChooseMemberAct", "j:" + i + resultData.get(i).getValue() + ",k:" + ids[j]);
                                                    break;
                                                } else {
                                                    memberEntity.setFlag(false);
                                                }
                                            }
                                        } else {
                                            memberEntity.setFlag(false);
                                        }
                                    } else {
                                        memberEntity.setFlag(false);
                                    }
                                    Log.e("ChooseMemberAct", "e.getFlag:" + memberEntity.isFlag());
                                    list.add(memberEntity);
                                }
                                // A full page means more may exist: 20 rows report that more are
                                // available, while 13 rows report the end of the list.
                                if (list.size() > 0) {
                                    if (isRefreshing) {
                                        memberAdapter.replaceMembers(list);
                                    } else {
                                        memberAdapter.addMembers(list);
                                    }
                                    if (list.size() < pageSize) {
                                        loadMoreContainer.loadMoreFinish(false, false);
                                    } else {
                                        loadMoreContainer.loadMoreFinish(false, true);
                                    }
                                } else {
                                    // An empty refresh clears the adapter and reports an empty
                                    // list; an empty load-more only reports the end.
                                    if (isRefreshing) {
                                        memberAdapter.reset();
                                        loadMoreContainer.loadMoreFinish(true, false);
                                    } else {
                                        loadMoreContainer.loadMoreFinish(false, false);
                                    }
                                }
                            } else {
                                // On a non-success status the server's message is shown, and the
                                // list and footer stay as they were.
                                ToastUtils.showToast(ChooseMemberActivity.this, result.getErrorMsg());
                            }
                        }
                    });
        } else {
            if (!isRefreshing) {
                page = page - 1;
            }
            ToastUtils.showToast(ChooseMemberActivity.this, R.string.toast_please_open_network);
            ptrFrame.refreshComplete();
            loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
        }
    }

    /**
     * Loads the doctor's categories into sortList and builds a new MemberSortAdapter over them.
     * This method appends to sortList, so it relies on switchMode clearing the list first.
     */
    private void loadSorts() {
        if (NetworkUtils.isNetworkConnected(ChooseMemberActivity.this)) {
            OkHttpUtils
                    .get()
                    .url(ApiConstants.UrlConstants.restServerUrl + "/rest/msgPush/getCategories")
                    .addParams("doctorId", application.getId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure a toast is shown and any earlier list stays on screen.
                            ToastUtils.showToast(ChooseMemberActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BasicEntity<List<MemberSortEntity>> result = gson.fromJson(response,
                                    new TypeToken<BasicEntity<List<MemberSortEntity>>>() {
                                    }.getType());
                            if (result == null) {
                                ToastUtils.showToast(ChooseMemberActivity.this, R.string.default_toast_server_back_error);
                                return;
                            }
                            if ("success".equals(result.getStatus())) {
                                List<MemberSortEntity> resultData = result.getData();
                                for (int i = 0; i < resultData.size(); i++) {
                                    MemberSortEntity memberEntity = new MemberSortEntity();
                                    memberEntity.setSelected(resultData.get(i).isSelected());
                                    memberEntity.setGroup(resultData.get(i).getGroup());
                                    memberEntity.setText(resultData.get(i).getText());
                                    memberEntity.setValue(resultData.get(i).getValue());
                                    // Outside send mode, selectedIds holds one category id, so
                                    // only an exact match is flagged: "7" flags value 7, but "7,8"
                                    // flags nothing.
                                    if (!sendMode) {
                                        if (resultData.get(i).getValue().equals(selectedIds)) {
                                            memberEntity.setFlag(true);
                                        } else {
                                            memberEntity.setFlag(false);
                                        }
                                    } else {
                                        memberEntity.setFlag(false);
                                    }
                                    sortList.add(memberEntity);
                                }
                                // A new adapter is built on each load, and the click handler and
                                // OK read categories through this latest adapter.
                                sortAdapter = new MemberSortAdapter(sortList, ChooseMemberActivity.this);
                                sortListView.setAdapter(sortAdapter);
                            } else {
                                ToastUtils.showToast(ChooseMemberActivity.this, result.getErrorMsg());
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(ChooseMemberActivity.this, R.string.toast_please_open_network);
        }
    }

    /**
     * Empty; all setup happens in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // application must be set before initListeners calls switchMode, because both loaders read
        // the doctor's user name and id from it.
        application = KYunHealthApplication.getInstance();
        setContentView(R.layout.activity_choose_member);
        // initScreenViews runs first, because switchMode (called at the end of initListeners)
        // changes the tabs' selected state.
        initScreenViews();
        initListeners();
        // Category taps give a single choice. The tapped row's checkbox toggles and its flag
        // follows it. When the row becomes checked, every other row's flag is cleared; unchecking
        // leaves no category chosen. notifyDataSetChanged then redraws all rows from their flags.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberSortAdapter.MemberSortViewHolder holder = (MemberSortAdapter.MemberSortViewHolder) view.getTag();
                holder.checkBox.toggle();
                sortAdapter.sortList.get(position).setFlag(holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    for (int i = 0; i < sortAdapter.sortList.size(); i++) {
                        if (i == position) {
                            continue;
                        }
                        sortAdapter.sortList.get(i).setFlag(false);
                    }
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
                sortAdapter.notifyDataSetChanged();
            }

        });
        // Member taps allow many choices: the checkbox toggles, and the flag of the member at that
        // position stores the result for OK to read later.
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberChooseAdapter.MemberViewHolder holder = (MemberChooseAdapter.MemberViewHolder) view.getTag();
                holder.checkBox.toggle();
                memberAdapter.members.get(position).setFlag(holder.checkBox.isChecked());
                memberAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 组件
     */
    private void initScreenViews() {
        // The tabs and OK share this activity's onClick; the back button only finishes.
        backButton = (ImageView) findViewById(R.id.back);
        memberTab = (TextView) findViewById(R.id.member);
        sortTab = (TextView) findViewById(R.id.sort);
        okButton = (TextView) findViewById(R.id.ok);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sortTab.setOnClickListener(this);
        memberTab.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 监听
     */
    protected void initListeners() {
        // Beyond listeners, this finds the list views, sets up paging, reads the launch extras and
        // picks the start mode, which starts the first load.
        sortListView = (ListView) findViewById(R.id.lv_sort);
        sortListView.setVisibility(View.GONE);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_members);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        membersListView = (ListView) findViewById(R.id.list_view_members);
        ptrFrame.setLastUpdateTimeRelateObject(ChooseMemberActivity.this);
        // Keeps the refresh header visible for at least 1000 ms.
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMembers(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the member list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, membersListView, header);
            }
        });
        loadMoreContainer.useDefaultFooter();
        // Reaching the end of the member list asks for the next page.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadMembers(false);
            }
        });

        memberAdapter = new MemberChooseAdapter(ChooseMemberActivity.this);
        membersListView.setAdapter(memberAdapter);
        Intent intent = getIntent();
        // "send" defaults to true, so without that extra the screen opens in member mode.
        sendMode = intent.getBooleanExtra("send", true);
        if (sendMode) {
            selectedIds = intent.getStringExtra("member");
            switchMode(true);
        } else {
            selectedIds = intent.getStringExtra("sort");
            switchMode(false);
        }
    }

    /**
     * 设置模式修改显示（true：会员  false：分类）
     */
    private void switchMode(boolean mode) {
        if (mode) {
            // Member mode drops any chosen category, shows the paged list and reloads from page 1.
            selectedSort = null;
            memberMode = true;
            sortTab.setSelected(false);
            memberTab.setSelected(true);
            membersListView.setAdapter(memberAdapter);
            loadMoreContainer.setVisibility(View.VISIBLE);
            ptrFrame.setVisibility(View.VISIBLE);
            sortListView.setVisibility(View.GONE);
            loadMembers(true);
        } else {
            // Category mode drops collected members, hides the paging views and reloads categories
            // into an emptied list.
            selectedMembers.clear();
            memberMode = false;
            sortTab.setSelected(true);
            memberTab.setSelected(false);
            loadMoreContainer.setVisibility(View.GONE);
            ptrFrame.setVisibility(View.GONE);
            sortListView.setVisibility(View.VISIBLE);
            sortList.clear();
            loadSorts();
        }
    }

    /**
     * 显示对话框
     */
    private void showConfirmDialog(String title, String content, final boolean isChooseMember) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setConfirmText("确认");
        dialog.setCancelText("取消");
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                // Clearing selectedIds before switchMode stops the launch extras from preselecting
                // rows after a switch. Confirming the tab already shown also reloads it; cancel
                // only closes the dialog.
                selectedIds = "";
                switchMode(isChooseMember);
                dialog.dismiss();
            }
        });

        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both tabs ask first, because a switch discards the other mode's selection.
            case R.id.member:
                showConfirmDialog("您确定要选择会员吗？",
                        "（选择的分类会被清空）", true);
                break;
            case R.id.sort:
                showConfirmDialog("您确定要选择分类吗？",
                        "（选择的会员会被清空）", false);
                break;
            case R.id.ok:
                // Copies each flagged member into selectedMembers. With none flagged, a toast
                // appears and the screen stays open; otherwise the list goes back as the "member"
                // extra with result code 1.
                if (memberMode) {
                    for (int i = 0; i < memberAdapter.members.size(); i++) {
                        if (memberAdapter.members.get(i).isFlag()) {
                            selectedMembers.add(memberAdapter.members.get(i));
                        }
                    }
                    if (selectedMembers.size() == 0) {
                        ToastUtils.showToast(ChooseMemberActivity.this, "您还未选择！");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("member", (Serializable) selectedMembers);
                        ChooseMemberActivity.this.setResult(1, intent);
                        ChooseMemberActivity.this.finish();
                    }

                } else {
                    // sortAdapter is null until categories have loaded. If several rows are
                    // flagged, the last one wins; it is returned as "sort" with result code 2.
                    if (sortAdapter != null) {
                        for (int i = 0; i < sortAdapter.sortList.size(); i++) {
                            if (sortAdapter.sortList.get(i).isFlag()) {
                                selectedSort = sortAdapter.sortList.get(i);
                            }
                        }
                    }
                    if (selectedSort == null) {
                        ToastUtils.showToast(ChooseMemberActivity.this, "您还未选择！");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("sort", selectedSort);
                        ChooseMemberActivity.this.setResult(2, intent);
                        ChooseMemberActivity.this.finish();
                    }

                }
                break;
        }
    }


}
