/*
 * Fills one uric-acid history row for the base history adapter; the three constructors pass their
 * arguments through unchanged. It shares the listitem_gh_history layout with the waistline
 * adapter, and only the label written into tv_hint tells the two apart.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.UTWHistoryEntity;

public class UricAcidHistoryAdapter extends BaseHistoryAdapter<UTWHistoryEntity> {
    public UricAcidHistoryAdapter(Context context, int valueType, int color, int lineColor, int textColor) {
        super(context, valueType, color, lineColor, textColor);
    }

    public UricAcidHistoryAdapter(Context context, String jumpUrl, int valueType, int color, int lineColor, int textColor) {
        super(context, jumpUrl, valueType, color, lineColor, textColor);
    }

    public UricAcidHistoryAdapter(Context context, int jumpResourcesId, int valueType, int color, int lineColor, int textColor) {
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
        TextView tv_hint=(TextView) holder.findView(R.id.tv_hint);//尿酸值/腰围 -> 尿酸
        TextView tv_from=(TextView) holder.findView(R.id.tv_from);
        // The label is written on every bind because the layout is shared, so the shown text does
        // not depend on what the layout file holds.
        tv_hint.setText("尿酸");

        UTWHistoryEntity info= this.getChild(groupPosition, childPosition);
        // Keeps characters 11 to 18 of the record date, the HH:mm:ss part of a yyyy-MM-dd HH:mm:ss
        // value; shorter strings throw.
        tv_time.setText(info.getRecordDate().substring(11,19));
        tv_value.setText(info.getUricAcid());
        tv_conclusion.setText(info.getDescription());
        tv_from.setText(info.getSourceName());

        return convertView;
    }
}
