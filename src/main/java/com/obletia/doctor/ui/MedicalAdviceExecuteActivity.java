/*
 * Shows one elderly resident's medical advice items, lets the user tick several of them, and
 * submits the ticked ids in one batch request. initView binds the views, reads the elderlyId extra
 * and calls initData. initData wires the row adapter and pull-to-refresh, then starts an automatic
 * refresh. Each refresh clears the list and the selection and calls loadAdvices, whose reply fills
 * the header and adviceList. Row taps and checkbox presses update checkedIds and selectedCount
 * together, and the commit button joins checkedIds into a comma-separated string for
 * executeAdvices, which on success posts a ConversationEvent and closes the screen.
 */
package com.obletia.doctor.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.MedicalAdviceEntity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import com.obletia.doctor.ui.UrlConstants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Description:医嘱执行界面
 */
public class MedicalAdviceExecuteActivity extends BaseActivity {


    @BindView(R.id.actionBar)
    ActionBar mActionBar;

    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.et_advice_execute)
    EditText mEt;
    @BindView(R.id.tv_advice_execute_commit)
    TextView mTvCommit;
    @BindView(R.id.iv_userInfo_avater)
    ImageView mIvUserInfoAvater;
    @BindView(R.id.tv_userInfo_info)
    TextView mTvUserInfoInfo;
    @BindView(R.id.tv_userInfo_bed)
    TextView mTvUserInfoBed;
    @BindView(R.id.tv_userInfo_state)
    MaterialButton mTvUserInfoState;

    /**
     * Created in initData and attached to mRecycleList; the load and refresh paths redraw rows
     * through it.
     */
    private SlimAdapter adapter;

    /**
     * Read once from the launching Intent in initView and sent as the only parameter of each load
     * request; it is null if the extra is absent.
     */
    private String elderlyId;
    /**
     * Stays empty until the first successful load builds it, so the header block is filled only
     * once even across later refreshes.
     */
    private String elderlyInfo;

    /**
     * Backing list for the rows; the row injector also calls indexOf on it to decide each row's
     * position styling.
     */
    private List<MedicalAdviceEntity.OlderEntity.AdviceEntity> adviceList = new ArrayList<>();
    private KYunHealthApplication app;
    /**
     * Number of ticked rows, moved by every toggle together with checkedIds and cleared with it on
     * refresh and on load. Zero greys the commit button and makes a commit tap do nothing.
     */
    private int selectedCount;
    /**
     * Advice ids of ticked rows. Ids are only put with the value true and are removed on untick,
     * so the commit loop's value check passes for every entry present.
     */
    private Map<String, Boolean> checkedIds = new HashMap<>();

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks up every @BindView id inside
        // it.
        setContentView(R.layout.activity_medical_advice_execute);
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        elderlyId = getIntent().getStringExtra("elderlyId");
        // Called after binding because initData uses the bound views.
        initData();
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("医嘱执行");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconResId() {
                return -1;
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        mEmptyHint.setText("该老人没有医嘱信息");
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        // Each row's background depends on its position. A lone item gets the single-item
        // background and no divider. The first of several gets the top shape with the divider
        // shown, the last gets the bottom shape without a divider, and middle rows are plain white
        // with the divider.
        adapter = SlimAdapter.create().register(R.layout.item_medical_advice_detail, new SlimInjector<MedicalAdviceEntity.OlderEntity.AdviceEntity>() {
            @Override
            public void onInject(MedicalAdviceEntity.OlderEntity.AdviceEntity data, IViewInjector injector) {
                CheckBox checkBox = injector.findViewById(R.id.cb_item_medical_advice_detail);
                ConstraintLayout cl = injector.findViewById(R.id.cl_item_medical_advice_detail_bg);
                // indexOf returns the first matching element in adviceList.
                int index = adviceList.indexOf(data);
                int size = adviceList.size();
                if (size == 1) {
                    injector.gone(R.id.v_item_medical_advice_detail);
                    cl.setBackgroundResource(R.drawable.alert_photo_dialog_cancel_bg_selector);
                } else {
                    if (index == 0) {
                        injector.visible(R.id.v_item_medical_advice_detail);
                        cl.setBackgroundResource(R.drawable.shape_top_ora_white);
                    } else {
                        // With 3 items, index 2 equals getItemCount() - 1 = 2 and takes the bottom
                        // styling, while index 1 falls through to the middle case.
                        if (index == adapter.getItemCount() - 1) {
                            cl.setBackgroundResource(R.drawable.shape_bottom_ora_white);
                            injector.gone(R.id.v_item_medical_advice_detail);
                        } else {
                            injector.visible(R.id.v_item_medical_advice_detail);
                            cl.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.default_white));
                        }
                    }
                }
                // An adviceType of "10" shows 长 and any other value shows 临, and an empty
                // updateTime shows "--". The dose text is dosage followed directly by
                // frequencyShow.
                injector.visible(R.id.cb_item_medical_advice_detail)
                        .visible(R.id.group_item_medical_advice_detail_time)
                        .text(R.id.tv_item_medical_advice_detail_type, TextUtils.equals("10", data.getAdviceType()) ? "长" : "临")
                        .text(R.id.tv_item_medical_advice_detail_time, TextUtils.isEmpty(data.getUpdateTime()) ? "--" : data.getUpdateTime())
                        .text(R.id.tv_item_medical_advice_detail_num, data.getProgressRate())
                        .text(R.id.tv_item_medical_advice_detail_title, data.getDoctorAdviceContent())
                        .text(R.id.tv_item_medical_advice_detail_frequency, data.getFrequencyNumShow())
                        .text(R.id.tv_item_medical_advice_detail_dose, data.getDosage() + data.getFrequencyShow())
                        .text(R.id.tv_item_medical_advice_detail_mode, data.getUseWayShow())
                        .checked(R.id.cb_item_medical_advice_detail, data.isChecked())
                        .clicked(R.id.cl_item_medical_advice_detail_bg, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The state is read before flipping, so isChecked is the old
                                // value. Tapping an unticked row stores its id and raises the
                                // count, and tapping a ticked row removes the id and lowers the
                                // count.
                                boolean isChecked = checkBox.isChecked();
                                data.setChecked(!isChecked);
                                // This programmatic change is not a press on the box itself, so
                                // the listener below ignores it and the count moves only once.
                                checkBox.setChecked(!isChecked);
                                if (isChecked) {
                                    checkedIds.remove(data.getId());
                                } else {
                                    checkedIds.put(data.getId(), true);
                                }
                                updateSelectionCount(!isChecked);
                            }

                        });
                // The listener is replaced on every injection and acts only when the box itself is
                // pressed (isPressed). Because of that check, the row-click path and the
                // checked(...) call above never change the count twice.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            data.setChecked(isChecked);
                            if (isChecked) {
                                checkedIds.put(data.getId(), true);
                            } else {
                                checkedIds.remove(data.getId());
                            }
                            updateSelectionCount(isChecked);
                        }
                    }
                });
            }
        }).attachTo(mRecycleList).updateData(adviceList);
        // Only pull-to-refresh is used; load-more is switched off.
        mSwipeRefresh.setEnableLoadMore(false);
        mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // List, count and map are cleared before the request, so a commit tap during
                // loading finds a count of zero and sends nothing stale.
                adviceList.clear();
                adapter.notifyDataSetChanged();
                selectedCount = 0;
                checkedIds.clear();
                loadAdvices();
            }
        });
        // autoRefresh fires the listener above, so the first load runs through the same path as a
        // manual pull.
        mSwipeRefresh.autoRefresh();
    }

    /**
     * Moves selectedCount one step in the given direction and recolours the button. Callers pass
     * the row's new checked state; for example, ticking two rows and then unticking one leaves 1.
     */
    private void updateSelectionCount(boolean b) {
        if (b) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateCommitButton(selectedCount);
    }

    /**
     * Recolours the button from the current count and hands adviceList to the adapter to redraw.
     */
    private void refreshAdviceList() {
        updateCommitButton(selectedCount);
        adapter.updateData(adviceList);
    }

    /**
     * 加载医嘱
     */
    private void loadAdvices() {
        // Posts elderlyId. Both callbacks end the refresh animation, so the spinner stops on
        // failure as well as on success.
        OkHttpUtils
                .post()
                .url(UrlConstants.doctorAdviceExecuteUrl)
                .addParams("elderlyId", elderlyId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        mSwipeRefresh.finishRefresh();
                        // onRefresh already cleared adviceList before this request, so a failed
                        // load shows the empty view.
                        updateEmptyState();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("MedicalAdviceExecuteActivity", "个人医嘱列表:" + response);
                        mSwipeRefresh.finishRefresh();
                        Gson gson = new Gson();
                        // A TypeToken is used so that the generic data field is parsed as an
                        // OlderEntity. Gson returns null for an empty body, which is handled
                        // below.
                        BasicEntity<MedicalAdviceEntity.OlderEntity> obj = gson.fromJson(response, new TypeToken<BasicEntity<MedicalAdviceEntity.OlderEntity>>() {
                        }.getType());

                        if (obj == null) {
                            ToastUtils.show(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            if ("success".equals(obj.getStatus())) {
                                adviceList.clear();
                                // selectedCount is reset here along with checkedIds, so the two
                                // stay in step on every load.
                                selectedCount = 0;
                                checkedIds.clear();
                                MedicalAdviceEntity.OlderEntity olderEntities = obj.getData();
                                if (olderEntities != null) {
                                    // The header is built only while elderlyInfo is still empty,
                                    // that is, on the first successful load. Later refreshes leave
                                    // the name, bed, avatar and state as they were.
                                    if (TextUtils.isEmpty(elderlyInfo)) {
                                        elderlyInfo = olderEntities.getElderlyName() + "　" + olderEntities.getSex()
                                                + "　" + olderEntities.getAge() + "岁";
                                        mTvUserInfoBed.setText(olderEntities.getBedInfo());
                                        mTvUserInfoInfo.setText(elderlyInfo);
                                        ImageLoader.loadHeadImage(MedicalAdviceExecuteActivity.this, olderEntities.getIcon(), mIvUserInfoAvater);
                                        String state = olderEntities.getState();
                                        ColorStateList color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.homePage_959595));
                                        // A null state falls to the default branch. Unknown codes
                                        // show the raw value with the default grey tint.
                                        switch (state == null ? "" : state) {
                                            // Each known code replaces the raw value with a
                                            // display label and picks its own tint.
                                            case "10":
                                                state = "在院";
                                                color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ky_theme_color));
                                                break;
                                            case "20":
                                                state = "退住";
                                                color = ColorStateList.valueOf(Color.parseColor("#BFBF00"));
                                                break;
                                            case "30":
                                                state = "请假";
                                                color = ColorStateList.valueOf(Color.parseColor("#81D3F8"));
                                                break;
                                            case "40":
                                                state = "就医";
                                                color = ColorStateList.valueOf(Color.parseColor("#EC808D"));
                                                break;
                                            case "50":
                                                state = "未住";
                                                color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ky_color_7a7a7a));
                                                break;
                                            default:
                                                break;
                                        }
                                        // For a null state, state is still null here, so the
                                        // button shows no text.
                                        mTvUserInfoState.setText(state);
                                        mTvUserInfoState.setBackgroundTintList(color);

                                    }
                                    List<MedicalAdviceEntity.OlderEntity.AdviceEntity> adviceRecordRestDtos = olderEntities.getAdviceRecordRestDtos();
                                    // An empty or missing list only redraws the adapter.
                                    // adviceList stays empty, so updateEmptyState below shows the
                                    // empty view.
                                    if (adviceRecordRestDtos == null || adviceRecordRestDtos.size() <= 0) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adviceList.addAll(adviceRecordRestDtos);
                                        // This also recolours the commit button, which is grey
                                        // here because the count was just reset to 0.
                                        refreshAdviceList();
                                    }
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), obj.getErrorMsg());
                            }
                        }
                        // Runs after every reply, including non-success statuses, so the empty
                        // view always matches what adviceList holds.
                        updateEmptyState();
                    }
                });
    }

    /**
     * Only zero versus non-zero matters: zero gives the grey background and any other count the
     * theme background.
     */
    private void updateCommitButton(int selectedCount) {
        if (selectedCount == 0) {
            mTvCommit.setBackgroundResource(R.drawable.ora_rect_gray_selector);
        } else {
            mTvCommit.setBackgroundResource(R.drawable.ora_rect_theme_selector);
        }
    }

    /**
     * Swaps the list and the empty view; an empty list also forces the grey commit button.
     */
    private void updateEmptyState() {
        if (adviceList.size() == 0) {
            updateCommitButton(0);
            mEmptyView.setVisibility(View.VISIBLE);
            mRecycleList.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecycleList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 批量确认
     */
    public void executeAdvices(String ids) {
        // The loading dialog stays up until either callback dismisses it.
        LoadingDialog.show(this, "批量执行中...", false, false, "2");
        Map<String, String> params = new HashMap<>();
        // The remark is optional; an empty field leaves it out of the form instead of sending an
        // empty value.
        String remark = mEt.getText().toString();
        params.put("adviceTaskIds", ids);
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        // docId comes from the application instance stored in initView.
        params.put("docId", app.getId());
        OkHttpUtils.post()
                .url(UrlConstants.doctorAdviceBatchUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                LoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.log("CareExecuteActivity", "批量执行医嘱结果:" + response);
                LoadingDialog.dismiss();
                Gson gson = new Gson();
                BasicEntity obj = gson.fromJson(response, new TypeToken<BasicEntity>() {
                }.getType());

                if (obj == null) {
                    ToastUtils.show(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    // On success a ConversationEvent is posted on the default EventBus and the
                    // screen closes. On a failure status the screen stays open with the same
                    // selection.
                    if ("success".equals(obj.getStatus())) {
                        ToastUtils.show(getApplicationContext(), "执行成功");
                        EventBus.getDefault().post(new ConversationEvent("15", null, true));
                        finish();
                    } else {
                        ToastUtils.show(getApplicationContext(), obj.getErrorMsg());
                    }

                }

            }
        });
    }

    @OnClick({R.id.tv_advice_execute_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_advice_execute_commit:
                // With nothing ticked the tap is ignored; this also keeps the trim below from
                // running on an empty builder.
                if (selectedCount == 0) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                Set<Map.Entry<String, Boolean>> entrySet = checkedIds.entrySet();
                // Joins the ids in HashMap iteration order, which need not match the order they
                // were ticked, with a comma after each.
                for (Map.Entry<String, Boolean> entry : entrySet
                ) {
                    if (entry.getValue()) {
                        sb.append(entry.getKey());
                        sb.append(",");
                    }
                }
                // Drops the trailing comma: ids a and b give "a,b," and then "a,b".
                String ids = sb.substring(0, sb.length() - 1);
                executeAdvices(ids);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; the commit button's click reaches onViewClicked through the binding class.
     */
    @Override
    public void onClick(View view) {
    }
}
