/*
 * Shows the care tasks for one selected date, fetched from the server and narrowed by the search
 * text, with controls to step back a day, step forward a day or pick a date. Every reload goes
 * through the refresh layout: date changes, the search action, a cleared search field and a tag
 * "6" event all call autoRefresh(), whose listener reads the search field, empties dutyList and
 * calls loadDuties(). dutyList is the one list shared by the adapter, the row binder, the event
 * handlers and updateEmptyState(). Row taps open a remark screen or a scan screen and pass the
 * row's index in dutyList. Event bus delivery is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package com.obletia.doctor.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareUserEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.ui.CareRemarkActivity;
import com.obletia.doctor.ui.QRScanActivity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiEndpoints;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class Care2Fragment extends Fragment {

    /**
     * Binding made in onCreateView. Its unbind() in onDestroyView nulls the bound view fields,
     * which is why the network callbacks test mRefreshLayout for null before touching views.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_care2_date)
    TextView mTvCare2Date;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.cb_care2_all)
    CheckBox mCbCare2All;
    @BindView(R.id.tv_car_total)
    TextView mTvCarTotal;
    @BindView(R.id.tv_car_commit)
    TextView mTvCarCommit;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mClBottom;


    /**
     * Created in initView and attached to mRecyclerView with dutyList as its data, so changes to
     * dutyList show after a notify or updateData call.
     */
    private SlimAdapter adapter;
    //选择的日期
    private Date selectedDate;

    // 格式化后的日期字符串
    private String dateString = "";
    //搜索
    private String queryText = "";
    //选项
    private List <CareUserEntity.DutyEntity> dutyList = new ArrayList <>();
    /**
     * Resolved in initView because a Context is needed. Rows in state 20 that meet the date
     * condition use the gray color, and all other rows use the dark one.
     */
    private int textColorDark; //深色字体
    private int textColorGray; //灰色字体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_care2, container, false);
        // Must run before initView(), which reads every bound view field.
        unbinder = ButterKnife.bind(this, view);
        // Registering here and unregistering in onDestroyView limits delivery to the time the
        // views exist, since both handlers call into mRefreshLayout.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // After this line every bound field is null until the next onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //EventBus 订阅属性 粘性事件（sticky）：默认false  接收的线程（threadMode）：Android中默认POSTING
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onPushEvent(NotificationEvent event) {
        if (event != null) {
            LogUtils2.info("Care2Fragment", "EventBus刷新" + event.toString());
            // Only tag "6" triggers a reload. Any other tag is logged and ignored.
            switch (event.getTag()) {
                case "6":   //刷新所有护理项目
                    mRefreshLayout.autoRefresh();
                    break;
            }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ConversationEvent event) {
        if (event != null) {
            LogUtils2.info("Care2Fragment", "EventBus刷新" + event.toString());
            switch (event.getTag()) {
                case "5":
                    // A position2 other than -1 calls autoRefresh() for a full reload. A position2 of -1
                    // replaces one row in place, so position1 must be within 0..size-1 or set()
                    // throws, and getData() must hold a DutyEntity or the cast fails.
                    if (event.getPosition2() != -1) {
                        mRefreshLayout.autoRefresh();
                    } else {
                        CareUserEntity.DutyEntity userEntity = (CareUserEntity.DutyEntity) event.getData();
                        LogUtils2.info("修改position:" + event.getPosition1() + "/" + event.getPosition2(), userEntity.toString());
                        dutyList.set(event.getPosition1(), userEntity);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    // 根据日期拉取数据
    private void loadDuties() {
        LogUtils2.info("当前选择日期:", dateString);
        // GET with userId, dateString and queryText as parameters. Both fields are read when the
        // request is built, so callers set them before calling autoRefresh().
        OkHttpUtils.get()
                   .url(ApiEndpoints.nursingExecuteByTimeUrl)
                   .addParams("userId", KYunHealthApplication.getInstance().getId())
                   .addParams("dateString", dateString)
                   .addParams("queryText", queryText)
                   .build()
                   .execute(new StringCallback() {
                       @Override
                       public void onError(Call call, Exception e, int id) {
                           // A null field means unbind() has run, so the callback stops before it
                           // touches any view.
                           if (mRefreshLayout == null) {
                               return;
                           }
                           ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                           e.printStackTrace();
                           // The spinner is stopped and the empty state is checked on failure too.
                           // dutyList was already emptied by onRefresh, so a failed load shows the
                           // empty view.
                           mRefreshLayout.finishRefresh();
                           updateEmptyState();
                       }

                       @Override
                       public void onResponse(String response, int id) {
                           LogUtils2.info("护理计划按时间:", response);
                           if (mRefreshLayout == null) {
                               return;
                           }
                           // Runs before parsing so the spinner stops whatever the status is.
                           mRefreshLayout.finishRefresh();
                           // The TypeToken makes Gson build DutyEntity objects inside the list.
                           // BasicEntity is held raw, which is why getData() is cast to Collection
                           // below.
                           BasicEntity data = new Gson().fromJson(response,
                                   new TypeToken <BasicEntity <List <CareUserEntity.DutyEntity>>>() {
                                   }.getType());
                           // Gson returns null for an empty body, and that case gets the
                           // server-error toast.
                           if (data == null) {
                               ToastUtils.showToast(getActivity(), R.string.default_toast_server_back_error);
                           } else if ("success".equals(data.getStatus())) {
                               dutyList.clear();
                               dutyList.addAll((Collection) data.getData());
                               adapter.updateData(dutyList);
                           } else {
                               ToastUtils.showMessage(getActivity(), data.getErrorMsg());
                           }
                           // Reached on every branch, so the empty view always matches the final
                           // list size.
                           updateEmptyState();
                       }
                   });
    }

    private void initView() {
        selectedDate = new Date();
        // loadDuties sends this string, and the label shows the same text.
        dateString = DateUtil.formatDate(selectedDate);
        mTvCare2Date.setText(dateString);
        mEmptyHint.setText("没有未执行项目");
        mEtSearch.setHint(R.string.str_hint_search_user_time);
        textColorDark = ContextCompat.getColor(getContext(), R.color.color_333333);  //深色字体
        textColorGray = ContextCompat.getColor(getContext(), R.color.homePage_959595);  //灰色字体
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each DutyEntity in dutyList is bound to an item_care2 row by onInject.
        adapter = SlimAdapter.create().register(R.layout.item_care2, new SlimInjector <CareUserEntity.DutyEntity>() {
            @Override
            public void onInject(CareUserEntity.DutyEntity dutyEntity, IViewInjector injector) {

                TextView mOperateBtn = injector.findViewById(R.id.tv_item_care2_operate);
                ImageView mRightRed = injector.findViewById(R.id.iv_item_care2_right);
                TextView mIvRemark = injector.findViewById(R.id.iv_item_care2_remark);
                TextView mProjectTv = injector.findViewById(R.id.tv_item_care2_title);
                TextView mTimeTv = injector.findViewById(R.id.tv_item_care2_time);
                TextView mNameTv = injector.findViewById(R.id.tv_item_care2_name);
                ConstraintLayout mBg = injector.findViewById(R.id.cl_item_care2_bg);
                // indexOf matches by equals and returns the first match, so rows equal to an
                // earlier row get that earlier index.
                int pos1 = dutyList.indexOf(dutyEntity);

                //背景
                if (dutyList.size() == 1) {//唯一一项
                    mBg.setBackgroundResource(R.drawable.alert_photo_dialog_cancel_bg_selector);
                } else if (pos1 == 0) {//第一项
                    mBg.setBackgroundResource(R.drawable.shape_top_ora_white);
                } else if (pos1 == adapter.getItemCount() - 1) {//最后一项
                    mBg.setBackgroundResource(R.drawable.shape_bottom_ora_white);
                } else {
                    //白色背景
                    mBg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_white));
                }

                mNameTv.setText(dutyEntity.getElderlyName());
                mTimeTv.setText(dutyEntity.getNursingTime());
                mProjectTv.setText(dutyEntity.getNursingProject());

                // Listeners are set again on every bind so each one captures the entity now shown
                // in this recycled row.
                injector.clicked(R.id.iv_item_care2_remark, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { //点击备注按钮
                        Intent intent = new Intent(getActivity(), CareRemarkActivity.class);
                        intent.putExtra("project", dutyEntity);
                        intent.putExtra("name", dutyEntity.getElderlyName());
                        // The index is found at click time rather than bind time, so it matches
                        // dutyList as it stands when tapped. It is the same kind of index
                        // onRefreshEvent passes to set().
                        intent.putExtra("pos1", dutyList.indexOf(dutyEntity));
                        startActivity(intent);
                    }
                }).clicked(R.id.tv_item_care2_operate, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { //点击完成按钮
                        Intent intent1 = new Intent(getActivity(), QRScanActivity.class);
                        intent1.putExtra("type", 2);
                        intent1.putExtra("project", dutyEntity);
                        intent1.putExtra("pos1", dutyList.indexOf(dutyEntity));
                        intent1.putExtra("elderlyNum", dutyEntity.getElderlyNum());
                        startActivity(intent1);
                    }
                });

                // 执行状态
                int status = dutyEntity.getState();
                // 日期状态
                int dateStatus = dutyEntity.getDateStatus();
                //是否允许执行历史任务，"10"为允许
                String allow = dutyEntity.getAllowedExecuteHistory();

                // State 20 hides the operate button and shows the red marker. State 20 with
                // dateStatus 1 shows the remark button and gray text. State 20 with dateStatus 0
                // and allow "20" hides the remark button and uses dark text.
                switch (status) {
                    case 20:
                        mOperateBtn.setVisibility(View.GONE);
                        mRightRed.setVisibility(View.VISIBLE);
                        if (1 == dateStatus || (0 == dateStatus && TextUtils.equals("10", allow))) {
                            mIvRemark.setVisibility(View.VISIBLE);
                            mTimeTv.setTextColor(textColorGray);
                            mProjectTv.setTextColor(textColorGray);
                            mNameTv.setTextColor(textColorGray);
                        } else {  //隐藏备注
                            mIvRemark.setVisibility(View.GONE);
                            mTimeTv.setTextColor(textColorDark);
                            mProjectTv.setTextColor(textColorDark);
                            mNameTv.setTextColor(textColorDark);
                        }
                        break;
                    // Any other state hides the marker and the remark button. A dateStatus of 2
                    // hides the button entirely. State 10 with dateStatus 0 and a null allow fails
                    // TextUtils.equals("10", null), so the button shows disabled with "未完成".
                    default:
                        // Each branch sets every view it depends on because rows are recycled. A
                        // skipped setter would keep the previous row's visibility, color or
                        // enabled state.
                        mRightRed.setVisibility(View.GONE);
                        mIvRemark.setVisibility(View.GONE);
                        if (2 == dateStatus) {//隐藏完成按钮
                            mOperateBtn.setVisibility(View.GONE);
                        } else {
                            mOperateBtn.setVisibility(View.VISIBLE);
                            //历史任务  允许执行的
                            if (1 == dateStatus || (0 == dateStatus && TextUtils.equals("10", allow))) {
                                mOperateBtn.setEnabled(true);
                                mOperateBtn.setText("完成");
                                mOperateBtn.setBackgroundResource(R.drawable.btn_post_personal_info_selector);
                            } else {
                                mOperateBtn.setEnabled(false);
                                mOperateBtn.setBackgroundResource(R.drawable.sw_gray_button_background);
                                mOperateBtn.setText("未完成");
                            }
                        }
                        // Text is dark whatever the button shows in this branch.
                        mTimeTv.setTextColor(textColorDark);
                        mProjectTv.setTextColor(textColorDark);
                        mNameTv.setTextColor(textColorDark);
                        break;
                }
            }
        }).attachTo(mRecyclerView).updateData(dutyList);

        // All rows come from a single request, so pull-up loading is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                // Reading the field here means every reload path, including date changes, uses the
                // current search text.
                queryText = mEtSearch.getText().toString().trim();
                // The old rows are cleared before the request so a slow or failed load never shows
                // the previous date's tasks.
                dutyList.clear();
                adapter.notifyDataSetChanged();
                loadDuties();
                LogUtils2.info("开始搜索", queryText);
            }
        });
        // The first load, for today's date.
        mRefreshLayout.autoRefresh();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Matches the IME search action or an Enter key event. keyEvent can be null for
                // IME actions, so it is checked first.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                    || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideKeyboard(mEtSearch, getActivity());
                    // The isRefreshing guard keeps a repeated Enter from starting a second load
                    // while one is running.
                    if (!mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.autoRefresh();
                    }
                    // Returning true consumes the action so the default editor handling does not
                    // also run.
                    return true;
                }
                return false;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text hides the clear icon and calls autoRefresh() at once. Non-empty text only shows
                // the icon, and the search waits for the IME search action or Enter.
                if (TextUtils.isEmpty(charSequence)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mRefreshLayout.autoRefresh();
                } else {
                    // The visibility check skips a redundant set call on every keystroke.
                    if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                        mIvSearchClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @OnClick({R.id.iv_care2_calender, R.id.iv_care2_pre, R.id.iv_care2_next, R.id.iv_search_clear, R.id.tv_car_commit})
    public void onViewClicked(View view) {
        // Each case maps one clicked view id to its date or search action.
        switch (view.getId()) {
            case R.id.iv_care2_calender:  //选择日期
                showDatePicker();
                break;
            case R.id.iv_care2_pre:  //上一天
                // loadDuties reads dateString, so it is updated before autoRefresh() is called.
                selectedDate = DateUtil.previousDay(selectedDate);
                dateString = DateUtil.formatDate(selectedDate);
                mTvCare2Date.setText(dateString);
                mRefreshLayout.autoRefresh();
                break;
            case R.id.iv_care2_next: //下一天
                // dateString is set before autoRefresh(), as for the previous-day case.
                selectedDate = DateUtil.nextDay(selectedDate);
                dateString = DateUtil.formatDate(selectedDate);
                mTvCare2Date.setText(dateString);
                mRefreshLayout.autoRefresh();
                break;
            case R.id.iv_search_clear: //清除搜索
                // Goes through onTextChanged, which hides this icon and calls autoRefresh() as it does for
                // any emptied field.
                mEtSearch.setText("");
                break;
        }
    }

    private void showDatePicker() {
        // The picker opens on the date already shown. Calendar.MONTH is zero-based, which is why
        // onDateSet adds 1.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        DatePickerDialog dpd = new DatePickerDialog(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Month index 2 and day 5 give a month of 3 and a day of 5 with no zero
                        // padding. The result is parsed with the "yyyy-MM-dd" pattern.
                        String dateStr = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                        selectedDate = DateUtil.parseDate(dateStr, "yyyy-MM-dd");
                        // The parsed date is formatted again through formatDate so dateString has
                        // the same form as on the other date paths.
                        dateString = DateUtil.formatDate(selectedDate);
                        mTvCare2Date.setText(dateString);
                        mRefreshLayout.autoRefresh();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show();
    }

    // 刷新空view
    private void updateEmptyState() {
        // Called after each load result. Only the size of dutyList decides which of the two views
        // is visible.
        if (dutyList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
