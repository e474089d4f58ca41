/*
 * Fills one waistline history row for the base history adapter; the three constructors pass their
 * arguments through unchanged. It uses the same listitem_gh_history layout and UTWHistoryEntity
 * type as the uric-acid adapter, but labels the value 腰围 and shows getWaistline.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.UTWHistoryEntity;

public class WaistlineHistoryAdapter extends BaseHistoryAdapter<UTWHistoryEntity> {
    public WaistlineHistoryAdapter(Context context, int valueType, int color, int lineColor, int textColor) {
        super(context, valueType, color, lineColor, textColor);
    }

    public WaistlineHistoryAdapter(Context context, String jumpUrl, int valueType, int color, int lineColor, int textColor) {
        super(context, jumpUrl, valueType, color, lineColor, textColor);
    }

    public WaistlineHistoryAdapter(Context context, int jumpResourcesId, int valueType, int color, int lineColor, int textColor) {
        super(context, jumpResourcesId, valueType, color, lineColor, textColor);
    }

    @Override
    public int getItemLayout() {
        return R.layout.listitem_gh_history;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder){
        TextView tv_time=(TextView) holder.findView(R.id.tv_time);
        TextView tv_conclusion=(TextView) holder.findView(R.id.tv_conclusion);
        TextView tv_value=(TextView) holder.findView(R.id.tv_value);
        TextView tv_hint=(TextView) holder.findView(R.id.tv_hint);//尿酸值/腰围 -> 腰围
        TextView tv_from=(TextView) holder.findView(R.id.tv_from);
        // Set on every bind because the layout is shared with the uric-acid rows. The value view
        // below is filled from the waistline field of the same entity type.
        tv_hint.setText("腰围");

        UTWHistoryEntity info= this.getChild(groupPosition, childPosition);
        // Shows only characters 11 to 18 of the record date, the time part of a yyyy-MM-dd
        // HH:mm:ss value. A shorter string throws StringIndexOutOfBoundsException.
        tv_time.setText(info.getRecordDate().substring(11,19));
        tv_conclusion.setText(info.getDescription());
        tv_value.setText(info.getWaistline());
        tv_from.setText(info.getSourceName());

        return convertView;
    }

}
