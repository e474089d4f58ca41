/*
 * Binds one temperature record to each child row of a BaseHistoryAdapter list, on a generic
 * measurement layout. The label is set in code to 体温 because the layout does not carry it, and the
 * time is cut out of the record date.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.UTWHistoryEntity;

/**
 * Temperature history rows; shares its layout with the uric acid and waistline adapters.
 */
public class TemperatureHistoryAdapter extends BaseHistoryAdapter<UTWHistoryEntity> {

    public TemperatureHistoryAdapter(Context context, String title, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        super(context, title, leftIcon, textColor, middleIcon, rightIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_gh_history;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        UTWHistoryEntity info = getChild(groupPosition, childPosition);
        // A date longer than 18 characters shows only characters 11 to 18 ("yyyy-MM-dd HH:mm:ss"
        // becomes "HH:mm:ss"); shorter or null dates are shown unchanged.
        String date = info.getRecordDate();
        ((TextView) holder.getView(R.id.tv_time)).setText(date != null && date.length() > 18 ? date.substring(11, 19) : date);
        ((TextView) holder.getView(R.id.tv_hint)).setText("体温");
        ((TextView) holder.getView(R.id.tv_value)).setText(info.getTemperature());
        ((TextView) holder.getView(R.id.tv_conclusion)).setText(info.getDescription());
        ((TextView) holder.getView(R.id.tv_from)).setText(info.getSourceName());
        // Returns the convertView the holder's views belong to.
        return convertView;
    }
}
