/*
 * Shows a month calendar in a dialog where only days that the server reports as having data can be
 * picked, and hands the chosen day back as a zero-padded year-month-day string. Each time the
 * shown month changes, loadAvailableDays asks the server for that month's day numbers, fills the
 * shared days list and marks those days on the calendar. The intercept listener then blocks every
 * other day. The year and month fields are shared by the listeners and the request callback, which
 * reads them to build the markers. setUserInfo must be called before the dialog is shown, because
 * onCreateView sends the first request with userId and vipId.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import api.ApiEndpoints;

//单选日历
public class CalendarDialog extends com.flyco.dialog.widget.base.BaseDialog<CalendarDialog> {

    private CalendarView calendarView;
    private Context context;
    /**
     * Year and month currently shown or selected; onAfter reads them when it builds the day
     * markers, so they must match the month whose days were loaded.
     */
    private int year, month;
    private TextView monthDayText, yearText, lunarText, monthText;

    /**
     * Set by the select listener in year-MM-dd form; it stays empty until a day is selected, and
     * the OK button refuses to close while it is empty.
     */
    private String selectedDate = "";
    /**
     * Day-of-month numbers that have data for the month last requested; cleared when each request
     * starts and refilled from the response.
     */
    private List<Integer> days = new ArrayList<>();
    /**
     * Year-month of the latest request; callbacks whose dateStr differs are dropped, so a slow
     * reply for a month already left behind cannot overwrite the current markers.
     */
    private String loadingDate;

    private OnDateSelectListener selectListener;
    private String userId;
    private String vipId;

    public CalendarDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * userId, vipId
     */
    public void setUserInfo(String uid, String vid) {
        // Both values are sent as request parameters, so they must be set before the dialog builds
        // its view and sends the first request.
        userId = uid;
        vipId = vid;
    }

    /**
     * 获取指定月份有历史数据的
     */
    private void loadAvailableDays(final String dateStr) {
        // Recorded before the request is sent so the callbacks below can tell whether they still
        // belong to the month on screen.
        loadingDate = dateStr;
        ApiHeaders.getWithHeaders("https://www.health-api.example/api/everyDay/getAvailableSleepBeltReportDays")
                .addParams("serverAddress", ApiEndpoints.restServerFallbackUrl)
                .addParams("yearMonth", dateStr)
                .addParams("userId", userId)
                .addParams("vipId", vipId)
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Clearing here means that while a request is in flight, the intercept
                        // listener sees an empty list and blocks every day.
                        days.clear();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Markers are built from the days that onResponse has added; a reply for
                        // an older month leaves the calendar unchanged.
                        if (!dateStr.equals(loadingDate)) {
                            return;
                        }
                        HashMap<String, Calendar> map = new HashMap<>();
                        // Each day becomes a Calendar carrying a scheme text, keyed by that
                        // Calendar's string form; an empty days list gives an empty map, so no day
                        // is marked.
                        for (Integer day : days) {
                            map.put(createScheme(year, month, day, "有").toString(), createScheme(year, month, day, "有"));
                        }
                        calendarView.setSchemeDate(map);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(context.getApplicationContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.debug("SingleCalendarDialog", "睡眠带数据:" + response);
                        if (!dateStr.equals(loadingDate)) {
                            return;
                        }

                        // The reply is read as an envelope whose code "200" means success and
                        // whose detail holds the day list; a null detail or a null day list adds
                        // nothing.
                        MBaseEntity<SimpleEntity> data = new Gson().fromJson(response, new TypeToken<MBaseEntity<SimpleEntity>>() {
                        }.getType());
                        if (data == null) {
                            ToastUtils.showToastRes(context.getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("200".equals(data.getCode())) {
                            SimpleEntity entity = data.getDetail();
                            if (entity != null) {
                                if (entity.getDays() != null) {
                                    days.addAll(entity.getDays());
                                }
                            }
                        } else {
                            ToastUtils.showToast(context.getApplicationContext(), data.getDescription());
                        }
                    }
                });
    }

    /**
     * Builds one calendar cell for the given date, with pull as the scheme text that the calendar
     * view draws as its marker.
     */
    private Calendar createScheme(int y, int m, int d, String pull) {
        Calendar calendar = new Calendar();
        calendar.setYear(y);
        calendar.setMonth(m);
        calendar.setDay(d);
        calendar.setScheme(pull);
        return calendar;
    }

    @Override
    public View onCreateView() {
        // The dialog is sized to 0.86 of the screen width.
        widthScale(0.86f);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        View inflate = View.inflate(context, R.layout.layout_calendar, null);
        CalendarLayout calendarLayout = inflate.findViewById(R.id.calendarLayout);
        calendarView = inflate.findViewById(R.id.calendarView);
        monthDayText = inflate.findViewById(R.id.tv_month_day);
        yearText = inflate.findViewById(R.id.tv_year);
        TextView todayText = inflate.findViewById(R.id.tv_calendar_today);
        lunarText = inflate.findViewById(R.id.tv_lunar);
        monthText = inflate.findViewById(R.id.tv_calendar_current_month);
        year = calendarView.getCurYear();
        yearText.setText(String.valueOf(year));
        month = calendarView.getCurMonth();
        monthText.setText(year + "-" + month);
        int curDay = calendarView.getCurDay();
        monthDayText.setText(month + "月" + curDay + "日");
        lunarText.setText("今日");
        // Days before the start of 2000 or after today cannot be reached or selected.
        calendarView.setRange(2000, 1, 1, year, month, curDay);
        calendarView.scrollToCurrent(true);

        todayText.setText(String.valueOf(curDay));

        // The month is padded to two digits, so month 3 gives year-03, the same form onMonthChange
        // builds; this keeps the loadingDate comparisons matching.
        loadAvailableDays(year + "-" + (month < 10 ? "0" + month : month));

        inflate.findViewById(R.id.tv_calendar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        inflate.findViewById(R.id.tv_calendar_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(selectedDate)) {
                    ToastUtils.showToast(context.getApplicationContext(), "请选择日期");
                    return;
                }
                dismiss();
                if (selectListener != null) {
                    selectListener.onDateSelected(selectedDate);
                }
            }
        });

        inflate.findViewById(R.id.iv_calendar_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre(true);
            }
        });
        inflate.findViewById(R.id.iv_calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext(true);
            }
        });

        inflate.findViewById(R.id.iv_calendar_next_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthViewPager viewPager = calendarView.getMonthViewPager();
                // Each pager page is one month, so moving 12 pages forward jumps one year.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 12, true);
            }
        });

        inflate.findViewById(R.id.iv_calendar_pre_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthViewPager viewPager = calendarView.getMonthViewPager();
                // The same jump backward, twelve pages for twelve months.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 12, true);
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        // only days with data can be selected
        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                int day = calendar.getDay();
                // An empty list blocks every day, whether the month has no data or its request has
                // not answered yet.
                if (days.size() == 0) {
                    return true;
                }
                // Returning true blocks the day. Only the day of the month is compared, because
                // days holds numbers for the month loaded last.
                return !days.contains(day);
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
                ToastUtils.showToast(context.getApplicationContext(), calendar.toString() + "没有历史记录");
            }
        });

        calendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
            @Override
            public void onYearChange(int y) {
                year = y;
                yearText.setText(String.valueOf(year));
                LogUtils2.debug("onYearChange", " 年份变化 " + y);
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int y, int m) {
                // Same zero-padded form as the first request: month 9 gives year-09.
                String date = y + "-" + (m < 10 ? "0" + m : m);
                month = m; // the marks of the loaded days are made for the month shown
                monthText.setText(date);
                //获取带数据
                loadAvailableDays(date);
            }
        });

        //监听日期选择
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                year = calendar.getYear();
                month = calendar.getMonth();
                int day = calendar.getDay();
                monthDayText.setText(month + "月" + day + "日");
                yearText.setText(String.valueOf(year));
                lunarText.setText(calendar.getLunar());
                // Month and day are both zero-padded, so month 7 day 5 gives year-07-05.
                selectedDate = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                LogUtils2.debug("onDateSelected", selectedDate + "  --" + isClick);

                // For a day that the calendar reports as unavailable, the header shows an
                // invalid-date label instead of the year and lunar text.
                if (!calendar.isAvailable()) {
                    lunarText.setText("");
                    yearText.setText("");
                    monthDayText.setText("无效日期");
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }
        });
    }

    /**
     * The listener receives the date string when OK is pressed with a day selected.
     */
    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

}
