/*
 * Lets the user search a patient list and pick one patient, then returns that patient's ids and
 * name to the calling screen as the activity result. initViews inflates and binds the layout,
 * reads a preselected patientId from the intent and calls initData. initData sets up the list
 * adapter, pull-to-refresh and the search box. Every refresh runs loadPatientList, which sends the
 * search text to the server and replaces the shared entities list. selectedIndex, patientId,
 * patientName and appUserId together track the single checked row, and both the checkbox listener
 * and the reload keep them in step.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.obletia.doctor.entity.InviteToMeetingEntity;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import api.ApiEndpoints;

public class InviteToMeetingActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Backing list shared with the adapter. The row binder looks up positions in it, and the
     * checkbox listener flips the checked flag on its items.
     */
    private List<InviteToMeetingEntity> entities = new ArrayList<>();
    private SlimAdapter adapter;
    private String tag = "InviteToMeetingActivity";

    /**
     * Current selection. patientId may come from the intent before any row is checked, while an
     * empty patientName is what the confirm button treats as no selection.
     */
    private String patientId;
    private String patientName;
    private String appUserId;
    /**
     * Index in entities of the checked row, or -1 when no row is checked.
     */
    private int selectedIndex = -1;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_invite_to_meeting);
        ButterKnife.bind(this);
        // A patientId passed in is matched against each loaded list so that its row starts out
        // checked.
        patientId = getIntent().getStringExtra("patientId");
        initData();
    }

    @Override
    protected void initData() {
        mActionbar.setTitle("\u60a3\u8005");
        mEmptyHint.setText("\u672a\u67e5\u8be2\u5230\u7ed3\u679c");//修改空数据文字
        mEtSearch.setHint(R.string.str_hint_name_idcard);
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_invite_to_meeting, new SlimInjector<InviteToMeetingEntity>() {
                    @Override
                    public void onInject(final InviteToMeetingEntity data, IViewInjector injector) {
                        // The position is looked up in entities when the row is bound. indexOf
                        // returns the first item equal to data, so each item is expected to appear
                        // once.
                        final int pos = entities.indexOf(data);
                        CheckBox checkBox = (CheckBox) injector.findViewById(R.id.cb_item_invite);
                        checkBox.setChecked(data.isChecked());
                        // The masked id number is shown, and that segment of the label is left out
                        // when maskIdCard returns empty.
                        final String idnum = StringUtils.maskIdCard(data.getIdnum());
                        checkBox.setText(data.getRealName() + "/" + data.getUserName() + (TextUtils.isEmpty(idnum) ? "" : "/" + idnum));
                        // A recycled row still carries the listener from its previous binding
                        // while setChecked runs above, so isPressed is checked first to ignore
                        // changes that did not come from a touch.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                // 判断是否为手动选择
                                if (!compoundButton.isPressed()) {
                                    return;
                                }
                                if (checked) {//选中
                                    // Only one row may be checked: the old row is unchecked in the
                                    // data and redrawn, while the new row's checkbox already shows
                                    // as checked. Example: with row 2 checked, ticking row 5 sets
                                    // row 2's flag to false, notifies position 2 and makes
                                    // selectedIndex 5.
                                    int notifyItemPosition = -1;
                                    if (selectedIndex != -1) {
                                        notifyItemPosition = selectedIndex;
                                        entities.get(notifyItemPosition).setChecked(false);
                                    }
                                    selectedIndex = pos;
                                    patientId = data.getId();
                                    patientName = data.getRealName();
                                    appUserId = data.getUserId();
                                    entities.get(selectedIndex).setChecked(true);
                                    if (notifyItemPosition != -1) {
                                        adapter.notifyItemChanged(notifyItemPosition);
                                    }
                                } else {
                                    //将原先选中的条目设置为false
                                    entities.get(selectedIndex).setChecked(false);
                                    // Unticking clears all four selection fields, so confirm will
                                    // then ask the user to pick a patient.
                                    selectedIndex = -1;
                                    patientId = "";
                                    patientName = "";
                                    appUserId = "";
                                }
                            }
                        });
                    }
                })
                .attachTo(mRecyclerView)
                .updateData(entities);

        // Only pull-down refresh is used. Each refresh, whether pulled by the user or started by
        // autoRefresh, reloads the list from the server with the current search text.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPatientList();
            }
        });
        // Starts the first load as soon as the screen is set up.
        mRefreshLayout.autoRefresh();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Handles both the keyboard's search action and a hardware Enter key. The key
                // event may be null for keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideKeyboard(mEtSearch, InviteToMeetingActivity.this);
                    // A search submitted while a load is running does not start another refresh.
                    if (!mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.autoRefresh();//刷新列表
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Emptying the box, whether by typing or through the clear icon, hides the icon
                // and reloads the unfiltered list. The icon is shown again as soon as the box
                // holds text.
                if (TextUtils.isEmpty(charSequence)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mRefreshLayout.autoRefresh();//刷新列表
                } else if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                    mIvSearchClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @OnClick({R.id.iv_search_clear, R.id.btn_invite_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Setting empty text also fires the text watcher, which calls autoRefresh as well.
                mEtSearch.setText("");//搜索栏清空
                mRefreshLayout.autoRefresh();//刷新列表
                break;
            case R.id.btn_invite_ok://确定
                // patientName is set only by ticking a row or by the preselected id matching a
                // loaded row, so an empty name means no patient has been chosen.
                if (TextUtils.isEmpty(patientName)) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.str_select_patient_hint));
                    return;
                }
                // The caller receives appUserId, patientId and patientName under those keys,
                // together with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("appUserId", appUserId);
                intent.putExtra("patientId", patientId);
                intent.putExtra("patientName", patientName);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 加载PatientList信息
     */
    private void loadPatientList() {
        // Requests the patient list for the app's orgId, filtered by the search box text. Both
        // callbacks end the refresh indicator first.
        OkHttpUtils.get().url(ApiEndpoints.longConsultationPatientListUrl)
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .addParams("searchContent", mEtSearch.getText().toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mRefreshLayout.finishRefresh();
                // A request failure only shows the exception message, and the current list stays
                // as it was.
                ToastUtils.show(getBaseContext(), "\u5931\u8d25:" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                mRefreshLayout.finishRefresh();
                LogUtils2.log(tag, "\u9080\u8bf7\u60a3\u8005\u5217\u8868:" + response);
                Gson gson = new Gson();
                TypeToken<BasicEntity<List<InviteToMeetingEntity>>> token = new TypeToken<BasicEntity<List<InviteToMeetingEntity>>>() {
                };
                // Gson returns null for an empty response body, which is reported as a server
                // error.
                BasicEntity<List<InviteToMeetingEntity>> entity = gson.fromJson(response, token.getType());
                if (entity == null) {
                    ToastUtils.showRes(getBaseContext(), R.string.default_toast_server_back_error);
                    return;
                }
                // Any status other than success shows the server's error message and leaves the
                // list unchanged.
                if ("success".equals(entity.getStatus())) {
                    entities.clear();
                    // The old selection index refers to the previous list, so it is reset before
                    // the list is refilled.
                    selectedIndex = -1;
                    entities.addAll(entity.getData());
                    // Re-checks the row whose id equals patientId, so a selection survives a
                    // reload if that patient is still in the results. For example, if patientId
                    // matches the third item, selectedIndex becomes 2 and that item's name and
                    // user id are copied back.
                    if (!TextUtils.isEmpty(patientId)) {
                        for (int i = 0; i < entities.size(); i++) {
                            InviteToMeetingEntity invite = entities.get(i);
                            if (TextUtils.equals(patientId, invite.getId())) {
                                invite.setChecked(true);
                                selectedIndex = i;
                                patientName = invite.getRealName();
                                appUserId = invite.getUserId();
                                break;
                            }
                        }
                    }
                    adapter.updateData(entities);
                    // Shows the empty hint in place of the list when the search returned no
                    // patients.
                    if (entities.size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(getBaseContext(), entity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Empty override. Clicks on the bound views reach onViewClicked instead.
     */
    @Override
    public void onClick(View view) {
    }
}
