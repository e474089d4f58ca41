/*
 * Shows a list of sort options by name and marks the chosen one with a checkbox. The list given to
 * the constructor is kept by reference, so edits the caller makes to it appear after
 * notifyDataSetChanged. Each row reads its entry's flag to set the checkbox and to show the
 * checkbox only when the flag is set.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.MemberSortEntity;

import java.util.ArrayList;
import java.util.List;

public class MemberSortAdapter extends BaseAdapter {
    public List<MemberSortEntity> sortList;
    private Context context;

    public MemberSortAdapter(List<MemberSortEntity> members, Context context) {
        super();
        this.sortList = new ArrayList<>();
        // Shares the caller's list. A null list is allowed and gives zero rows through getCount.
        this.sortList = members;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sortList != null ? sortList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberSortViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_choose_member_sort_list, null);
            holder = new MemberSortViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_choose);
            convertView.setTag(holder);
        } else {
            holder = (MemberSortViewHolder) convertView.getTag();
        }
        MemberSortEntity sort = sortList.get(position);

        holder.nameView.setText(sort.getText());
        holder.checkBox.setChecked(sort.isFlag());
        if (sort.isFlag()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space, so names line up whether or
            // not a row is flagged. The visibility is set in both branches because rows are
            // recycled.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class MemberSortViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;
    }
}
