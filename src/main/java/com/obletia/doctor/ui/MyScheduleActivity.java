/*
 * Shows the signed-in doctor's weekly schedule in a calendar table and pages between weeks.
 * loadSchedule sends a direction ("", "prev" or "next") together with weekStart, the first day of
 * the week the server last returned. The response then replaces weekStart, the range label and the
 * three lists handed to the calendar. The week moved to is therefore relative to the last
 * successful load, and the first load sends an empty weekStart.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.TextView;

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
import com.obletia.doctor.entity.ScheduleEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.CalendarTableView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import com.obletia.doctor.ui.UrlConstants;

public class MyScheduleActivity extends BaseActivity {
    @BindView(R.id.actionBar)
    ActionBar actionBar;
    @BindView(R.id.tv_schedule_prv)
    TextView tv_Prv;
    @BindView(R.id.tv_schedule_duration)
    TextView tv_Duration;
    @BindView(R.id.calendar_schedule)
    CalendarTableView tv_cs;

    private int scheduleMode;
    private String dayLabel = "", viewMode = "", weekStart = "";
    /**
     * These are reused list instances, cleared and refilled on every successful load.
     */
    private List<String> types = new ArrayList<>();
    private List<String> days = new ArrayList<>();
    /**
     * Holds one entry per schedule time row, at the same index as that row's type in types; each
     * entry is that row's list of status values.
     */
    private List<List<String>> statuses = new ArrayList<>();

    /**
     * prevStr is sent as the "view" parameter. A failed or non-success response leaves weekStart
     * unchanged, so the next tap pages from the same week again.
     */
    private void loadSchedule(final String prevStr) {
        boolean isOpen = NetworkUtils.isNetworkConnected(this);
        if (isOpen) {
            LoadingDialog.show(this, "加载中...", false, true, "1");
            OkHttpUtils.get()
                    .url(UrlConstants.scheduleUrl)
                    .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                    .addParams("view", prevStr)
                    .addParams("weekFirstDay", weekStart)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToast(MyScheduleActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Logs the raw response body before it is parsed.
                            LogUtils2.error(response);
                            LoadingDialog.dismiss();

                            BasicEntity<ScheduleEntity> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<ScheduleEntity>>() {
                            }.getType());

                            if (entity == null) {
                                ToastUtils.showToast(MyScheduleActivity.this, R.string.default_toast_server_back_error);
                            } else {
                                if ("success".equals(entity.getStatus())) {
                                    ScheduleEntity scheduleEntity = entity.getData();
                                    // Saved from the response so the next prev or next request
                                    // starts from this week.
                                    weekStart = scheduleEntity.getWeekStart();

                                    types.clear();
                                    statuses.clear();
                                    days.clear();

                                    // The label is the server's start and end dates joined by a
                                    // hyphen.
                                    tv_Duration.setText(weekStart + "-" + scheduleEntity.getWeekEnd());
                                    days.addAll(scheduleEntity.getDays());

                                    // Walking the rows once keeps types and statuses aligned by
                                    // index: row 2's type goes to types index 2 and its statuses
                                    // to statuses index 2.
                                    for (ScheduleEntity.ScheduleTimeListBean listBean : scheduleEntity.getScheduleTimeList()) {
                                        types.add(listBean.getType());
                                        statuses.add(listBean.getStatus());
                                    }

                                    // The same list objects are passed on every call, and the
                                    // calendar receives them only after they are fully rebuilt.
                                    tv_cs.setData(days, types, statuses);
                                } else {
                                    ToastUtils.showToastMessage(MyScheduleActivity.this, entity.getErrorMsg());
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(this, R.string.toast_please_open_network);
        }
    }

    @OnClick({R.id.tv_schedule_prv, R.id.tv_schedule_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_schedule_prv:
                loadSchedule("prev");
                break;
            case R.id.tv_schedule_next:
                loadSchedule("next");
                break;
            default:
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_schedule);
        ButterKnife.bind(this);

        initData();
        // The first load sends an empty view value while weekStart is still empty.
        loadSchedule("");
    }

    @Override
    protected void initData() {
        actionBar.setTitle("我的排班");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View v) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
