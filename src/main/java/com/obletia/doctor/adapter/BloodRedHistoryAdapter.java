/*
 * Fills the shared listitem_gh_history child row for a day's HbA1c record. It sets a fixed hint
 * label, the HbA1c value, the record's time of day, its conclusion and its source name.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.GlycosylatedHemoglobinEntity;

/**
 * HbA1c history rows.
 */
public class BloodRedHistoryAdapter extends BaseHistoryAdapter<GlycosylatedHemoglobinEntity> {

    public BloodRedHistoryAdapter(Context context, String title, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        super(context, title, leftIcon, textColor, middleIcon, rightIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_gh_history;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        GlycosylatedHemoglobinEntity info = getChild(groupPosition, childPosition);
        // Records of 19 or more characters show only characters 11 to 18, the time of day in a
        // yyyy-MM-dd HH:mm:ss value. Null or shorter values appear unchanged.
        String date = info.getRecordDate();
        ((TextView) holder.getView(R.id.tv_time)).setText(date != null && date.length() > 18 ? date.substring(11, 19) : date);
        ((TextView) holder.getView(R.id.tv_hint)).setText("糖化值");
        ((TextView) holder.getView(R.id.tv_value)).setText(info.getHbA1c());
        ((TextView) holder.getView(R.id.tv_conclusion)).setText(info.getDescription());
        ((TextView) holder.getView(R.id.tv_from)).setText(info.getSourceName());
        return convertView;
    }
}
