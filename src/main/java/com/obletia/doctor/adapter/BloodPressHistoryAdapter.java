/*
 * Fills the listitem_bp_history child row for a day's blood pressure record. The row shows the
 * time of day, the systolic, diastolic and pulse values, the conclusion and the source name, each
 * taken from the entity as it is.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.BloodPressHistoryEntity;

/**
 * Blood pressure history rows: systolic, diastolic and pulse.
 */
public class BloodPressHistoryAdapter extends BaseHistoryAdapter<BloodPressHistoryEntity> {

    public BloodPressHistoryAdapter(Context context, String title, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        super(context, title, leftIcon, textColor, middleIcon, rightIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_bp_history;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        BloodPressHistoryEntity info = getChild(groupPosition, childPosition);
        // Only a value of at least 19 characters is trimmed to characters 11 to 18, so substring
        // cannot run past the end. That is the time part of a yyyy-MM-dd HH:mm:ss value; anything
        // else is shown whole.
        String date = info.getRecordDate();
        ((TextView) holder.getView(R.id.tv_time)).setText(date != null && date.length() > 18 ? date.substring(11, 19) : date);
        ((TextView) holder.getView(R.id.tv_high_value)).setText(info.getHighPress());
        ((TextView) holder.getView(R.id.tv_low_value)).setText(info.getLowPress());
        ((TextView) holder.getView(R.id.tv_pluse_value)).setText(info.getPulse());
        ((TextView) holder.getView(R.id.tv_conclusion)).setText(info.getDescription());
        ((TextView) holder.getView(R.id.tv_from)).setText(info.getSourceName());
        return convertView;
    }
}
