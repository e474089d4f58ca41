/*
 * Binds one sport record to each child row of a history list whose groups, header and view holder
 * come from BaseHistoryAdapter; only the row layout and the child binding are defined here. Steps,
 * distance, calories and the source are shown as given, and progress gets a "%" appended, so a
 * null progress reads "null%".
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.SportHistoryEntity;

/**
 * Sport history rows: steps, distance, calories and goal progress.
 */
public class SportHistoryAdapter extends BaseHistoryAdapter<SportHistoryEntity> {

    public SportHistoryAdapter(Context context, String title, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        super(context, title, leftIcon, textColor, middleIcon, rightIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_sport_history;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        SportHistoryEntity info = getChild(groupPosition, childPosition);
        // A date longer than 18 characters is cut to characters 11 to 18, so "yyyy-MM-dd HH:mm:ss"
        // becomes "HH:mm:ss"; a shorter date or null is shown as it is.
        String date = info.getRecordDate();
        ((TextView) holder.getView(R.id.tv_time)).setText(date != null && date.length() > 18 ? date.substring(11, 19) : date);
        ((TextView) holder.getView(R.id.tv_steps_value)).setText(info.getRunSteps());
        ((TextView) holder.getView(R.id.tv_distance_value)).setText(info.getRunDistance());
        ((TextView) holder.getView(R.id.tv_calories_value)).setText(info.getActiveCalories());
        ((TextView) holder.getView(R.id.tv_progress_value)).setText(info.getProgress() + "%");
        ((TextView) holder.getView(R.id.tv_conclusion)).setText(info.getDescription());
        ((TextView) holder.getView(R.id.tv_from)).setText(info.getSourceName());
        // The row returned is the convertView passed in, which holds the views the holder found.
        return convertView;
    }
}
