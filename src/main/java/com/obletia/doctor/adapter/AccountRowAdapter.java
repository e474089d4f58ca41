/*
 * Backs a ListView of account rows, each showing a name, an amount and a creation time written
 * relative to the current clock. The adapter keeps the caller's list itself, so addRecords and
 * clearRecords change the caller's data, and the caller must call notifyDataSetChanged afterwards
 * for the list to redraw. getView reuses row views through a holder stored as the view's tag, and
 * it parses each record's time string on every bind.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.AccountRowEntity;
import com.obletia.doctor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountRowAdapter extends BaseAdapter {

    private Context context;
    private List<AccountRowEntity> records = new ArrayList<>();

    /**
     * Keeps the passed list by reference. The list must be non-null and mutable, because getCount,
     * addRecords and clearRecords use it directly.
     */
    public AccountRowAdapter(Context context, List<AccountRowEntity> records) {
        this.context = context;
        this.records = records;
    }

    public void addRecords(List<AccountRowEntity> records) {
        this.records.addAll(records);
    }

    public void clearRecords() {
        this.records.clear();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A holder is created once per inflated row and stored as the view's tag, so recycled rows
        // skip the findViewById lookups.
        AccountViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_my_account, null);
            holder = new AccountViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.lv_item_title);
            holder.timeText = (TextView) view.findViewById(R.id.lv_item_time);
            holder.amountText = (TextView) view.findViewById(R.id.lv_item_money);
            view.setTag(holder);
        } else {
            holder = (AccountViewHolder) view.getTag();
        }
        AccountRowEntity entity = records.get(i);
        holder.nameText.setText(entity.getName());
        holder.amountText.setText(entity.getAmount());
        // Expects text shaped like "yyyy-MM-dd HH:mm:ss": one space between date and time, dashes
        // in the date and colons in the time. A missing part throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String createTime = entity.getCreateTime();
        String[] datetime = createTime.split(" ");
        String[] date = datetime[0].split("-");
        String[] time = datetime[1].split(":");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        int second = Integer.parseInt(time[2]);

        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to compare it with the 1-based month
        // parsed from the record.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.HOUR_OF_DAY is the 24-hour field (0–23), matching the record hour.
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);

        // Records from an earlier year show year, month and day.
        if (year < currentYear) {
            String formatDate = DateUtil.formatYmd(year, month, day);
            holder.timeText.setText(formatDate);
        } else if (year == currentYear) {
            // "Yesterday" needs the same month and a day exactly one less, e.g. day 9 against
            // today's 10. Day 31 of last month against today's 1 fails the month check and falls
            // through to the month-day format.
            if (month == currentMonth && (currentDay - day) == 1) {
                holder.timeText.setText("昨天");
            } else if (month == currentMonth && day == currentDay) {
                // 与当前小时(24小时制)比较
                if (hour == currentHour
                        && (DateUtil.toMinutes(currentMinute, currentSecond) - DateUtil.toMinutes(minute, second) <= 60)) {
                    // "Just now" needs the same hour and a DateUtil.toMinutes difference of at
                    // most 60. Any other time today shows hour and minute.
                    holder.timeText.setText("刚刚");
                } else {
                    String formatTime = DateUtil.formatTime(hour, minute);
                    holder.timeText.setText(formatTime);
                }
            } else {
                // Other days of this year show only month and day.
                String formatDate = DateUtil.formatMonthDay(month, day);
                holder.timeText.setText(formatDate);
            }
        }

        return view;
    }

    /**
     * Caches the three text views of one inflated row.
     */
    private class AccountViewHolder {
        TextView nameText;
        TextView timeText;
        TextView amountText;
    }

}
