/*
 * Fills each row of a reservation list from a ReservationEntity.ListBean: the person's name and
 * photo, the service item, the time, the notes, and a status label whose colour depends on the
 * status code. getView recycles rows through a ReservationViewHolder stored in the view tag.
 * getItem returns the bean itself rather than an index, so a caller gets the reservation directly.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.ReservationEntity;
import com.obletia.doctor.utils.ImageLoader;

import java.util.List;

public class ReservationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    public List<ReservationEntity.ListBean> beans;

    public ReservationAdapter(List<ReservationEntity.ListBean> beans, Context context) {
        this.context = context;
        this.beans = beans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReservationViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_my_reservation, null);
            holder = new ReservationViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_reservation_name);
            holder.projectText = (TextView) convertView.findViewById(R.id.tv_item_reservation_project);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_reservation_time);
            holder.remarksText = (TextView) convertView.findViewById(R.id.tv_item_reservation_remarks);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_item_reservation_state);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_item_reservation);
            convertView.setTag(holder);
        } else
            holder = (ReservationViewHolder) convertView.getTag();

        // Every field of the holder is overwritten for each position, which keeps a recycled row
        // from showing the previous reservation's values.
        ReservationEntity.ListBean bean = beans.get(position);
        holder.nameText.setText(bean.getRealName());
        // Project, time and notes each appear after a fixed label, while the name and status text
        // are set on their own.
        holder.projectText.setText("预约项目: " + bean.getServiceItemName());
        holder.timeText.setText("预约时间: " + bean.getReservationTime());
        holder.remarksText.setText("备注: " + bean.getNotes());
        holder.stateText.setText(bean.getStatusName());
        // ImageLoader is handed the bean's photo URL and the recycled ImageView to load it into.
        ImageLoader.loadHeadImage(context, bean.getUserPhotoUrl(), holder.photo);

        // Status codes are compared as strings. "1", "2" and "3" each select their own colour
        // resource, and any other code falls back to the default colour, so a new status shows
        // that default until a case is added for it.
        switch (bean.getStatus()) {
            case "1":
                holder.stateText.setTextColor(context.getResources().getColor(R.color.ky_color_3bb3a5));
                break;
            case "2":
                holder.stateText.setTextColor(context.getResources().getColor(R.color.ky_color_2992e1));
                break;
            case "3":
                holder.stateText.setTextColor(context.getResources().getColor(R.color.ky_color_fc5e3f));
                break;
            default:
                holder.stateText.setTextColor(context.getResources().getColor(R.color.homePage_959595));
                break;
        }
        return convertView;
    }

    /**
     * Holds one row's views so recycled rows skip the findViewById lookups.
     */
    class ReservationViewHolder {
        TextView nameText;
        TextView projectText;
        TextView timeText;
        TextView remarksText;
        TextView stateText;
        ImageView photo;
    }
}
