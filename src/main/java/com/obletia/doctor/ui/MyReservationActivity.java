/*
 * Shows one day's reservations for the signed-in doctor and lets the user move a day back or
 * forward, or pick a date. currentDate holds the shown day. Each navigation path clears the shared
 * reservations list, resets the count text, changes currentDate and calls loadReservations, which
 * fetches that day from the server and appends the result to the list the adapter reads. The
 * starting day comes from the "date" extra. An EventBus event with tag "5" replaces that day and
 * reloads, which is why the activity registers in initViews and unregisters in onDestroy.
 */
package com.obletia.doctor.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.ReservationAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.entity.ReservationEntity;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.DatePickerFragment;
import com.obletia.doctor.view.OnDateSelectedListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import com.obletia.doctor.ui.UrlConstants;

public class MyReservationActivity extends BaseActivity {
    @BindView(R.id.actionBar)
    ActionBar actionBar;
    @BindView(R.id.tv_reservation_prv)
    TextView tv_Prv;
    @BindView(R.id.tv_reservation_duration)
    TextView tv_Duration;
    @BindView(R.id.tv_reservation_next)
    TextView tv_Next;
    @BindView(R.id.tv_reservation_count)
    TextView tv_Count;
    @BindView(R.id.lv_my_reservation)
    ListView lv;

    /**
     * The day currently displayed and requested; it is set in initData and changed by the
     * navigation handlers.
     */
    private Date currentDate;
    private ReservationAdapter adapter;
    /**
     * Used only to parse dates returned by the date picker, in yyyy-MM-dd form.
     */
    private SimpleDateFormat dateFormat;

    /**
     * A single list instance shared with the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List<ReservationEntity.ListBean> reservations = new ArrayList<>();

    /**
     * The starting day as yyyy-MM-dd text; empty or null means today.
     */
    private String dateParam = "";

    /**
     * Requests reservations for currentDate. When there is no network, nothing is sent and a toast
     * is shown instead.
     */
    private void loadReservations() {
        String dateStr = DateUtil.formatDate(currentDate);
        boolean isOpen = NetworkUtils.isNetworkConnected(this);
        if (isOpen) {
            // The loading dialog is dismissed first in both onError and onResponse.
            LoadingDialog.show(this, "加载中...", false, true, "1");
            OkHttpUtils.get()
                    .url(UrlConstants.reservationExpertListUrl)
                    .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                    .addParams("reservationDate", dateStr)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToast(MyReservationActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoadingDialog.dismiss();
                            // A body that Gson parses to null, such as an empty string, shows the
                            // server error toast.
                            BasicEntity<ReservationEntity> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<ReservationEntity>>() {
                            }.getType());

                            if (entity == null) {
                                ToastUtils.showToast(MyReservationActivity.this, R.string.default_toast_server_back_error);
                            } else {
                                if ("success".equals(entity.getStatus())) {
                                    // The total plus a suffix is inserted into the formatted count
                                    // resource, and the result is rendered as HTML.
                                    tv_Count.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_yu_yue_count), entity.getData().getTotal() + "人")));
                                    // Results are appended, not replaced, so every caller clears
                                    // the list before loading; otherwise a reload would show the
                                    // day's entries twice.
                                    reservations.addAll(entity.getData().getList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showToastMessage(MyReservationActivity.this, entity.getErrorMsg());
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(this, R.string.toast_please_open_network);
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        KYActivityMannger.getInstance().restartApp(this);

        super.onDestroy();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event) {
        //刷新预约
        if (TextUtils.equals("5", event.getTag())) {
            // The event data must be a String date in yyyy-MM-dd form. initData then rebuilds
            // currentDate, the action bar and a new adapter over the cleared list before the load.
            dateParam = (String) event.getData();
            reservations.clear();
            initData();
            loadReservations();
        }
    }

    @OnClick({R.id.tv_reservation_prv, R.id.tv_reservation_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both buttons clear the rows and show a zero count before loading, so the old day's
            // rows are gone while the request runs. The two branches differ only in the DateUtil
            // call that moves currentDate.
            case R.id.tv_reservation_prv:
                reservations.clear();
                adapter.notifyDataSetChanged();
                currentDate = DateUtil.previousDay(currentDate);
                tv_Duration.setText(DateUtil.formatWeekDay(currentDate));
                tv_Count.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_yu_yue_count), "0人")));
                loadReservations();
                break;
            case R.id.tv_reservation_next:
                reservations.clear();
                adapter.notifyDataSetChanged();
                currentDate = DateUtil.nextDay(currentDate);
                tv_Duration.setText(DateUtil.formatWeekDay(currentDate));
                tv_Count.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_yu_yue_count), "0人")));
                loadReservations();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_reservation);
        ButterKnife.bind(this);

        // This is null when the extra is absent, which initData treats the same as empty.
        dateParam = getIntent().getStringExtra("date");

        initData();
        loadReservations();

        // onDestroy unregisters this subscription.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initData() {
        actionBar.setTitle("我的预约");

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        if (TextUtils.isEmpty(dateParam)) {
            currentDate = new Date();
        } else {
            currentDate = DateUtil.parseDate(dateParam, "yyyy-MM-dd");
        }

        // An exception while formatting the day is printed and swallowed, which leaves the
        // duration text unchanged.
        try {
            tv_Duration.setText(DateUtil.formatWeekDay(currentDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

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

        actionBar.setViewPlusTwoAction(new ActionBar.BackAction() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onAction(View v) {
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getFragmentManager(), "datePicker");
                datePicker.setListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String selectedDate) {
                        try {
                            tv_Count.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_yu_yue_count), "0人")));
                            reservations.clear();
                            adapter.notifyDataSetChanged();
                            // If parsing fails, the list has already been cleared and the count
                            // reset, but currentDate and the duration label stay on the previous
                            // day and nothing is loaded.
                            currentDate = dateFormat.parse(selectedDate);
                            tv_Duration.setText(DateUtil.formatWeekDay(currentDate));
                            loadReservations();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public int getIconRes() {
                return R.drawable.icon_me_rili;
            }
        });

        // The adapter wraps the shared list, so the notifyDataSetChanged call after each change is
        // what refreshes the ListView.
        adapter = new ReservationAdapter(reservations, this);

        lv.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {

    }
}
