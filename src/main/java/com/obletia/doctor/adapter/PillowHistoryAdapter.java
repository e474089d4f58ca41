/*
 * Fills one pillow history row for the base history adapter; the three constructors pass their
 * arguments through unchanged. bindChildView takes the child entity and writes its sleep time,
 * snore count, stop count, snore rate, sleep ratio and source into the item_pillow_history layout.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.PillowEntity;

public class PillowHistoryAdapter extends BaseHistoryAdapter<PillowEntity> {

    public PillowHistoryAdapter(Context context, int valueType, int color, int lineColor, int textColor) {
        super(context, valueType, color, lineColor, textColor);
    }

    public PillowHistoryAdapter(Context context, String jumpUrl, int valueType, int color, int lineColor, int textColor) {
        super(context, jumpUrl, valueType, color, lineColor, textColor);
    }

    public PillowHistoryAdapter(Context context, int jumpResourcesId, int valueType, int color, int lineColor, int textColor) {
        super(context, jumpResourcesId, valueType, color, lineColor, textColor);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_pillow_history;
    }

    /**
     * Looks up all six text views through the holder on every bind and fills them from getChild
     * for this position.
     */
    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        TextView tv_sleep_time=(TextView) holder.findView(R.id.item_pillow_sleep_time);
        TextView tv_snore_num=(TextView) holder.findView(R.id.item_pillow_snore_num);
        TextView tv_stop_num=(TextView) holder.findView(R.id.item_pillow_stop_num);

        TextView tv_snore_rate=(TextView) holder.findView(R.id.item_pillow_snore_rate);
        TextView tv_sleep_rate=(TextView) holder.findView(R.id.item_pillow_sleep_rate);
        TextView tv_from=(TextView) holder.findView(R.id.item_pillow_from);

        PillowEntity info= this.getChild(groupPosition, childPosition);
        // Units are appended as text: a sleep time of 7.5 becomes "7.5h", a snore count of 12
        // becomes "12次" and a rate of 30 becomes "30%". A null value prints as "null" before its
        // unit.
        tv_sleep_time.setText(info.getSleepTime()+"h");
        tv_snore_num.setText(info.getSnoreCount()+"次");
        tv_stop_num.setText(info.getStopSnoreCount()+"次");

        tv_snore_rate.setText(info.getSnoreRate()+"%");
        tv_sleep_rate.setText(info.getSleepRatio()+"%");
        tv_from.setText(info.getSourceName());

        return convertView;

    }
}
