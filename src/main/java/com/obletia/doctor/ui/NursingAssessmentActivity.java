/*
 * Shows the nursing quality assessment records of one work group and lets the user search by name,
 * switch groups, and start, edit or delete an assessment. initLayout binds the views, registers
 * with EventBus, builds the views, then calls loadWorkGroups. The first group returned becomes
 * groupId, triggers a refresh and fills the group dropdown. Each refresh reads the search box into
 * searchName and calls loadAssessments, which refills nursingList, the same list the adapter
 * displays. Results from the web assessment page come back as a ConversationEvent tagged "18",
 * which patches one row in place by its position.
 */
package com.obletia.doctor.ui;

import android.content.DialogInterface;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.NursingAssessmentEntity;
import com.obletia.doctor.entity.WorkGroupEntity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.obletia.doctor.ui.UrlConstants;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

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

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 护理质量考核
 */

public class NursingAssessmentActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_nursing_assess_filter1)
    DropdownButton mTvNursingAssessFilter1;
    @BindView(R.id.rv_nursing_assess)
    RecyclerView mRv;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.srl_nursing_assess)
    SmartRefreshLayout mSrl;
    @BindView(R.id.mask)
    View mMask;
    @BindView(R.id.dcv2)
    DropdownColumnView mDcv2;
    /**
     * Read from the intent extra "type", defaulting to 10. A value of 10 gives the title "组内考核"
     * and any other value gives "组间考核". It is also sent with each list request and passed on to
     * the web page.
     */
    private int qualityType;

    private KYunHealthApplication app;

    private List<DropdownItemObject> dropdownItems = new ArrayList<>();

    private SlimAdapter adapter;
    /**
     * Null until loadWorkGroups succeeds with at least one group. After that it is replaced by
     * each dropdown selection and sent as the groupId parameter.
     */
    private String groupId;
    /**
     * Captured from the trimmed search box at the start of each refresh. The name parameter is
     * left out when it is empty.
     */
    private String searchName;
    /**
     * This same instance is handed to adapter.updateData, so loadAssessments changes it in place
     * and notifies the adapter instead of replacing it. Positions from indexOf and from events
     * index into this list.
     */
    private List<NursingAssessmentEntity.NursingEntity> nursingList = new ArrayList<>();

    /**
     * 删除考核
     */
    private void deleteAssessment(String id) {
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // fails or returns.
        LoadingDialog.show(this, true, false, "1");
        OkHttpUtils.post()
                .url(UrlConstants.intraEvaluationDeleteUrl)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showText(getApplicationContext(), "请求失败," + e.getMessage());
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LoadingDialog.dismiss();
                        LogUtils2.d("NursingAssessmentActivity", "删除结果:" + response);
                        // Parsed without a data type because only the status and error message are
                        // read here.
                        BasicEntity entity = new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                        }.getType());

                        if (entity == null) {
                            ToastUtils.showTextRes(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(entity.getStatus())) {
                            ToastUtils.showText(getApplicationContext(), "已删除");
                            // The list is reloaded from the server rather than having the row
                            // removed locally. The refresh also re-applies whatever text is
                            // currently in the search box.
                            mSrl.autoRefresh();
                        } else {
                            ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 显示删除确认框
     */
    private void showDeleteConfirm(final String id) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this)
                .setTitle("")
                .setContent("您确定要删除此条考核记录吗?")
                .setCancelText("取消")
                .setConfirmText(getString(R.string.toast_btn_confirm));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        // Confirm closes the dialog before starting the delete request. Cancel only closes it.
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog sad) {
                dialog.dismiss();
                deleteAssessment(id);
            }
        });
        dialog.show();
    }

    /**
     * 加载考核列表数据
     */
    private void loadAssessments() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("orgId", app.getOrgId());
        params.put("qualityType", String.valueOf(qualityType));
        // An empty or whitespace-only search sends no name filter, which lists everyone in the
        // group.
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }
        OkHttpUtils.post()
                .url(UrlConstants.intraEvaluationDataUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showText(getApplicationContext(), "请求失败," + e.getMessage());
                        e.printStackTrace();
                        showEmptyView();
                        // finishRefresh is called on both the error path and the response path so
                        // the refresh spinner always stops.
                        mSrl.finishRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.d("NursingAssessmentActivity", "考核列表:" + qualityType + ":" + response);
                        mSrl.finishRefresh();
                        // The nested TypeToken makes Gson build a NursingAssessmentEntity for
                        // data, which allows the cast below.
                        BasicEntity entity = new Gson().fromJson(response, new TypeToken<BasicEntity<NursingAssessmentEntity>>() {
                        }.getType());

                        if (entity == null) {
                            ToastUtils.showTextRes(getApplicationContext(), R.string.default_toast_server_back_error);
                            showEmptyView();
                        } else if ("success".equals(entity.getStatus())) {
                            // The list is cleared before it is filled. A success with null data,
                            // null rows or no rows therefore leaves it empty and shows the empty
                            // view. A non-success status does not clear the list, but the
                            // RecyclerView is hidden.
                            nursingList.clear();
                            NursingAssessmentEntity nursingAssessmentEntity = (NursingAssessmentEntity) entity.getData();
                            List<NursingAssessmentEntity.NursingEntity> rows = nursingAssessmentEntity == null ? null : nursingAssessmentEntity.getRows();
                            if (rows != null) {
                                if (rows.size() > 0) {
                                    nursingList.addAll(rows);

                                }
                            }
                            if (nursingList.size() == 0) {
                                showEmptyView();
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                                mRv.setVisibility(View.VISIBLE);
                            }
                            // A full notify is needed because the whole list content was replaced
                            // in place.
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
                            showEmptyView();
                        }
                    }
                });
    }

    /**
     * 加载医护组列表
     */
    private void loadWorkGroups() {
        OkHttpUtils.get()
                .url(UrlConstants.intraEvaluationGroupIdsUrl)
                .addParams("userId", app.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showTextRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.i("NursingAssessment", "医护组列表:" + response);
                        BasicEntity entity = new Gson()
                                .fromJson(response, new TypeToken<BasicEntity<List<WorkGroupEntity>>>() {
                                }.getType());

                        if (entity == null) {
                            ToastUtils.showTextRes(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(entity.getStatus())) {
                            // This unchecked cast relies on the TypeToken above deserializing data
                            // as a list of WorkGroupEntity.
                            List<WorkGroupEntity> groupEntities = (List<WorkGroupEntity>) entity.getData();
                            if (groupEntities != null) {
                                if (groupEntities.size() > 0) {
                                    // The first group is the default selection. If the list is
                                    // empty, groupId stays null and no assessment list is loaded.
                                    groupId = groupEntities.get(0).getId();
                                    mSrl.autoRefresh();
                                    for (WorkGroupEntity groupEntity : groupEntities) {
                                        dropdownItems.add(new DropdownItemObject(groupEntity.getId(), groupEntity.getText(), groupEntity.getText()));
                                    }

                                    // Called only after dropdownItems has at least one entry,
                                    // which buildFilterDropdown relies on for get(0).
                                    buildFilterDropdown();

                                }
                            }
                        } else {
                            ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
                        }
                    }
                });
    }

    private void buildFilterDropdown() {
        // The dropdown opens with groupId preselected. Choosing a row replaces groupId and
        // refreshes, so the list follows the selection.
        mDcv2.setSingleRowList(dropdownItems, groupId).setButton(mTvNursingAssessFilter1)
                .setSingleRow(new DropdownI.SingleRow() {
                    @Override
                    public void onSingleChanged(DropdownItemObject item) {
                        groupId = item.id;
                        mSrl.autoRefresh();
                    }
                }).show();
        // The button label is set to the first group, matching the default groupId chosen in
        // loadWorkGroups.
        mTvNursingAssessFilter1.setText(dropdownItems.get(0).getText());

    }

    /**
     * 显示空view
     */
    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
    }

    /**
     * Turns a deduction value into display text. Null or empty gives "--", and exactly "0" stays
     * "0". Text that already starts with "-" is kept as it is, and anything else gets a leading
     * minus. For example, "2.5" becomes "-2.5" and "-3" stays "-3".
     */
    private String formatDeductMarks(String deductMarks) {
        if (TextUtils.isEmpty(deductMarks)) {
            return "--";
        }
        if (TextUtils.equals("0", deductMarks)) {
            return ("0");
        }
        if (deductMarks.startsWith("-")) {
            return (deductMarks);
        }
        return ("-" + deductMarks);
    }

    /**
     * 打开考核页面
     */
    private void openAssessmentPage(NursingAssessmentEntity.NursingEntity entity, boolean flag, int position) {
        // When flag is true, instanceId is empty and a new assessment starts. When it is false,
        // the record's id is passed so the existing assessment is edited. pos travels with the
        // intent so the result can update the matching row through successRefresh.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("examineId", entity.getUserId());
        intent.putExtra("instanceId", flag ? "" : entity.getId());
        intent.putExtra("nursingGroupId", entity.getGroupId());
        intent.putExtra("qualityType", qualityType);
        intent.putExtra("pos", position);
        intent.putExtra("title", "考核");
        intent.putExtra("url", "https://web.example/pages/nursing-quality-assessment/nursing-quality-assessment");
        startActivity(intent);
    }

    /**
     * Clearing the text fires the TextWatcher's empty branch, which hides this icon and reloads
     * the unfiltered list.
     */
    @OnClick(R.id.iv_search_clear)
    public void onViewClicked() {
        mEtSearch.setText("");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_nursing_assessment);
        ButterKnife.bind(this);
        // The dropdown helper gets the mask view here, before buildFilterDropdown can run.
        DropdownUtils.init(this, mMask);
        qualityType = getIntent().getIntExtra("type", 10);
        app = KYunHealthApplication.getInstance();
        // Registration is required for successRefresh to receive the updates sent back from the
        // assessment page.
        EventBus.getDefault().register(this);
        // initViews runs before loadWorkGroups so the refresh listener and adapter already exist
        // when loadWorkGroups calls autoRefresh.
        initViews();
        loadWorkGroups();
    }


    /**
     * Delivered on the main thread because it changes list items and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void successRefresh(ConversationEvent event) {
        if (event != null) {
            LogUtils2.d("NursingAssessmentActivity", "EventBus刷新" + event.toString());
            switch (event.getTag()) {
                case "18":
                    Gson gson = new Gson();
                    // For tag "18", the event data is a JSON string of one record, and
                    // getPosition1 is the row index that openAssessmentPage sent as "pos".
                    NursingAssessmentEntity.NursingEntity entity = gson.fromJson((String) event.getData(), new TypeToken<NursingAssessmentEntity.NursingEntity>() {
                    }.getType());
                    int position = event.getPosition1();
                    NursingAssessmentEntity.NursingEntity listEntity = nursingList.get(position);
                    // Copying the new id means later edits and deletes act on the saved record. A
                    // non-empty createTime enables that row's edit and delete actions.
                    listEntity.setId(entity.getId());
                    listEntity.setCreateTime(entity.getCreateTime());
                    // The marks are formatted here, so a server value of "5" shows as "-5" and a
                    // missing value shows as "--".
                    listEntity.setComprehensiveQualityDeductMarks(formatDeductMarks(entity.getComprehensiveQualityDeductMarks()));
                    listEntity.setIndividualQualityDeductMarks(formatDeductMarks(entity.getIndividualQualityDeductMarks()));
                    listEntity.setNursingQualityDeductMarks(formatDeductMarks(entity.getNursingQualityDeductMarks()));
                    // Only the changed row is rebound instead of the whole list.
                    adapter.notifyItemChanged(position);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        mActionbar.setTitle(qualityType == 10 ? "组内考核" : "组间考核");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onBack(View v) {
                finish();
            }
        });
        mEtSearch.setHint("请输入姓名搜索");
        mEmptyHint.setText("没有考核信息");
        // Only pull-to-refresh is supported; the list is loaded in one request with no paging.
        mSrl.setEnableLoadMore(false);
        mSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Every refresh source, whether pull, search key, dropdown, delete or clear,
                // filters by the box's current text, because it is read here rather than at the
                // trigger.
                searchName = mEtSearch.getText().toString().trim();
                LogUtils2.d("开始搜索", searchName);
                loadAssessments();
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key. An ongoing refresh
                // is not restarted, and true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideSoftInput(mEtSearch, NursingAssessmentActivity.this);
                    if (!mSrl.isRefreshing()) {
                        mSrl.autoRefresh();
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
                // Emptying the field reloads the list without a name filter. Typing text only
                // shows the clear icon and does not search until the search key is pressed.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSrl.autoRefresh();
                } else if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                    mIvSearchClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list_10));
        mRv.addItemDecoration(itemDecoration);
        adapter = SlimAdapter.create().register(R.layout.item_nursing_assessment, new SlimInjector<NursingAssessmentEntity.NursingEntity>() {
            @Override
            public void onInject(final NursingAssessmentEntity.NursingEntity data, IViewInjector injector) {
                // The position comes from an equality lookup in nursingList. It is passed to the
                // web page so the returned event can locate this row.
                final int pos = nursingList.indexOf(data);
                // An empty createTime marks a member with no assessment yet. For that row, edit
                // and delete clicks are ignored and their labels are colored white.
                String createTime = data.getCreateTime();
                ImageLoader.loadHeadImage(getApplicationContext(), data.getUserPhoto(), (ImageView) injector.findViewById(R.id.iv_item_nursing_assess_avatar));
                injector.text(R.id.tv_item_nursing_assess_name, data.getName())
                        .text(R.id.tv_item_nursing_assess_time, createTime)
                        .text(R.id.tv_item_nursing_assess_skill, String.format(getString(R.string.str_nursing_skill), data.getIndividualQualityDeductMarks()))
                        .text(R.id.tv_item_nursing_assess_quality, String.format(getString(R.string.str_nursing_work), data.getNursingQualityDeductMarks()))
                        .text(R.id.tv_item_nursing_assess_all, String.format(getString(R.string.str_nursing_all), data.getComprehensiveQualityDeductMarks()))
                        .clicked(R.id.tv_item_nursing_assess_ass, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starting an assessment is always allowed, whether or not a
                                // record exists.
                                openAssessmentPage(data, true, pos);
                            }
                        })
                        .clicked(R.id.tv_item_nursing_assess_edit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(createTime)) {
                                    openAssessmentPage(data, false, pos);
                                }

                            }
                        }).clicked(R.id.tv_item_nursing_assess_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(createTime)) {
                            showDeleteConfirm(data.getId());
                        }
                    }
                });
                if (TextUtils.isEmpty(createTime)) {
                    injector.textColor(R.id.tv_item_nursing_assess_edit, ContextCompat.getColor(getApplicationContext(), R.color.default_white))
                            .textColor(R.id.tv_item_nursing_assess_delete, ContextCompat.getColor(getApplicationContext(), R.color.default_white));
                } else {
                    injector.textColor(R.id.tv_item_nursing_assess_edit, ContextCompat.getColor(getApplicationContext(), R.color.ky_theme_color))
                            .textColor(R.id.tv_item_nursing_assess_delete, ContextCompat.getColor(getApplicationContext(), R.color.ky_theme_color));
                }
            }
        }).attachTo(mRv);
        // This registers nursingList itself, which is why loadAssessments and successRefresh
        // mutate that same list.
        adapter.updateData(nursingList);
    }

    @Override
    public void onClick(View v) {

    }
}
