/*
 * Supplies child rows of a sleep history list to BaseHistoryAdapter, which provides the groups and
 * the holder passed to getChildView. Each child shows one SleepHistoryEntity, and its durations,
 * all given in minutes, go through formatDuration into zero-padded hour and minute text.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.SleepHistoryEntity;

public class SleepHistoryAdapter extends BaseHistoryAdapter<SleepHistoryEntity> {

    /**
     * Passes every argument to the base unchanged.
     */
    public SleepHistoryAdapter(Context context, int expandedGroupLayoutRes, int collapsedGroupLayoutRes, int leftTextRes, int rightTextRes) {
        super(context, expandedGroupLayoutRes, collapsedGroupLayoutRes, leftTextRes, rightTextRes);
    }

    public SleepHistoryAdapter(Context context, String nullMessage, int expandedGroupLayoutRes, int collapsedGroupLayoutRes, int leftTextRes, int rightTextRes) {
        super(context, nullMessage, expandedGroupLayoutRes, collapsedGroupLayoutRes, leftTextRes, rightTextRes);
    }

    /**
     * The parameter order differs from the first constructor, with the collapsed layout first and
     * a separate left text for the expanded state; all values are passed on as they are.
     */
    public SleepHistoryAdapter(Context context, int collapsedGroupLayoutRes, int expandedGroupLayoutRes, int collapsedLeftTextRes, int collapsedRightTextRes, int expandedLeftTextRes) {
        super(context, collapsedGroupLayoutRes, expandedGroupLayoutRes, collapsedLeftTextRes, collapsedRightTextRes, expandedLeftTextRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_sleep_history;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        TextView sleep_time =  holder.getView(R.id.item_sleep_time);
        TextView target_time = holder.getView(R.id.item_target_time);
        TextView light_sleep_time = holder.getView(R.id.item_light_sleep_time);
        TextView deep_sleep_time = holder.getView(R.id.item_deep_sleep_time);
        TextView asleep_time = holder.getView(R.id.item_asleep_time);
        TextView dreaming_time = holder.getView(R.id.item_dreaming_time);
        TextView awake_time = holder.getView(R.id.item_awake_time);
        TextView item_progress = holder.getView(R.id.item_progress);
        TextView item_from = holder.getView(R.id.item_from);

        final SleepHistoryEntity child = getChild(groupPosition, childPosition);
        String showSleepTime = formatDuration(child.getSleepTime());
        sleep_time.setText(showSleepTime);
        target_time.setText(formatDuration(child.getSleepGoal()));
        light_sleep_time.setText(formatDuration(child.getLightSleep()));
        deep_sleep_time.setText(formatDuration(child.getDeepSleep()));
        asleep_time.setText(formatDuration(child.getAsleepTime()));
        dreaming_time.setText(formatDuration(child.getDreamTime()));
        awake_time.setText(formatDuration(child.getAwakeTime()));
        // Progress is shown with a percent sign added, so 85 becomes "85%".
        item_progress.setText(child.getProgress() + "%");
        item_from.setText(child.getSourceName());
        return convertView;
    }

    /**
     * Whole hours, padded to two digits: 125 minutes gives 2, shown as "02"; 1500 gives "25", with
     * no cap at 24.
     */
    private String formatHours(int minute) {
        int hour = minute / 60;
        return hour < 10 ? "0" + hour : "" + hour;
    }

    /**
     * Leftover minutes after whole hours: 125 gives 5, shown as "05".
     */
    private String formatMinutes(int minute) {
        int min = minute % 60;
        return min < 10 ? "0" + min : "" + min;
    }
    /**
     * For example, 125 minutes gives "02时05分" and 0 gives "00时00分".
     */
    private String formatDuration(int minute) {
        return formatHours(minute) + "时" + formatMinutes(minute)  + "分";
    }
}
