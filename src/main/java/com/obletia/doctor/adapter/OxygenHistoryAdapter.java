/*
 * Fills one blood-oxygen history row for the base history adapter; the three constructors pass
 * their arguments through unchanged. getItemLayout names the row layout, and bindChildView writes
 * the child entity's time, SpO2, PR, PI, description and source into it.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.OxygenEntity;

public class OxygenHistoryAdapter extends BaseHistoryAdapter<OxygenEntity> {
    public OxygenHistoryAdapter(Context context, int valueType, int color, int lineColor, int textColor) {
        super(context, valueType, color, lineColor, textColor);
    }

    public OxygenHistoryAdapter(Context context, String jumpUrl, int valueType, int color, int lineColor, int textColor) {
        super(context, jumpUrl, valueType, color, lineColor, textColor);
    }

    public OxygenHistoryAdapter(Context context, int jumpResourcesId, int valueType, int color, int lineColor, int textColor) {
        super(context, jumpResourcesId, valueType, color, lineColor, textColor);
    }

    @Override
    public int getItemLayout() {
        return R.layout.oxgen_listitem_history;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        TextView tv_time = (TextView) holder.findView(R.id.tv_time);
        TextView tv_high_value = (TextView) holder.findView(R.id.tv_high_value);
        TextView tv_low_value = (TextView) holder.findView(R.id.tv_low_valuue);
        TextView tv_value = (TextView) holder.findView(R.id.tv_pluse_value);

        TextView tv_conclusion = (TextView) holder.findView(R.id.tv_conclusion);
        TextView tv_from = (TextView) holder.findView(R.id.tv_from);

        OxygenEntity info = this.getChild(groupPosition, childPosition);
        // Keeps characters 11 to 18 of the record date, which for a value laid out as yyyy-MM-dd
        // HH:mm:ss is the HH:mm:ss part. A string shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        tv_time.setText(info.getRecordDate().substring(11,19));
        // The views are reused with other meanings: the high-value view gets SpO2, the low-value
        // view gets PR and the pulse view gets PI.
        tv_high_value.setText(info.getSpo2());
        tv_low_value.setText(info.getPr());
        tv_conclusion.setText(info.getDescription());
        tv_value.setText(info.getPi());
        tv_from.setText(info.getSourceName());

        return convertView;
    }
}
