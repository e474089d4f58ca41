/*
 * Backs the left-hand list of a popup with one row per PopupGroupEntity, showing its text. The row
 * at selectedIndex is drawn in the highlight color and every other row in grey. The index starts
 * at 0, so the first group stays highlighted until a caller changes it.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.PopupGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class PopupLeftAdapter extends BaseAdapter {

    private Context context;
    private List<PopupGroupEntity> groups = new ArrayList<>();
    private int selectedIndex = 0;

    public PopupLeftAdapter(Context context, List<PopupGroupEntity> groupEntities) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.groups = groupEntities == null ? new ArrayList<PopupGroupEntity>() : groupEntities;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index. The highlight moves on screen only after the list is redrawn, for
     * example by notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_left_listview_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.left_item_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a color because rows are recycled; without the else, a reused row
        // could keep the highlight of the row it showed before.
        if (i == selectedIndex) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.ky_color_58cbbe));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.ky_color_959595));
        }
        holder.nameView.setText(groups.get(i).getText());

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
