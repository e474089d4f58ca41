/*
 * Fills the listitem_bl_history child row for a day's blood lipid record. The row shows the time
 * of day, the TC, TG, HDL and LDL values, the conclusion text and the source name, each read
 * straight from the entity.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.BloodLipidHistoryEntity;

/**
 * Blood lipid history rows: TC, TG, HDL and LDL.
 */
public class BloodLipidHistoryAdapter extends BaseHistoryAdapter<BloodLipidHistoryEntity> {

    public BloodLipidHistoryAdapter(Context context, String title, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        super(context, title, leftIcon, textColor, middleIcon, rightIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_bl_history;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        BloodLipidHistoryEntity info = getChild(groupPosition, childPosition);
        // Values of 19 or more characters are cut to characters 11 to 18, which for a value laid
        // out as yyyy-MM-dd HH:mm:ss is the time of day. Null or shorter values are shown
        // unchanged.
        String date = info.getRecordDate();
        ((TextView) holder.getView(R.id.tv_time)).setText(date != null && date.length() > 18 ? date.substring(11, 19) : date);
        ((TextView) holder.getView(R.id.tv_tc_value)).setText(info.getTc());
        ((TextView) holder.getView(R.id.tv_tg_value)).setText(info.getTg());
        ((TextView) holder.getView(R.id.tv_hdl_value)).setText(info.getHdl());
        ((TextView) holder.getView(R.id.tv_ldl_value)).setText(info.getLdl());
        ((TextView) holder.getView(R.id.tv_conclusion)).setText(info.getDescription());
        ((TextView) holder.getView(R.id.tv_from)).setText(info.getSourceName());
        return convertView;
    }
}
