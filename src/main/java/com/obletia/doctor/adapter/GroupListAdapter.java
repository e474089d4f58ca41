/*
 * Backs a ListView of manager groups, each row showing the group name and description from a
 * ManagerGroupEntity. The list passed in is kept by reference. addGroups and clearGroups change it
 * without notifying, so the caller calls notifyDataSetChanged after them.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.ManagerGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private List<ManagerGroupEntity> groups = new ArrayList<>();
    private Context context;
    public LayoutInflater inflater;

    /**
     * Stores the list reference, so the list must be non-null for getCount and addGroups.
     */
    public GroupListAdapter(Context context, List<ManagerGroupEntity> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = list;
    }

    public void addGroups(List<ManagerGroupEntity> groups) {
        this.groups.addAll(groups);
    }

    public void clearGroups() {
        this.groups.clear();
    }

    @Override
    public ManagerGroupEntity getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManagerGroupViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Its holder is stored as the
        // tag, so later binds reuse the views found here.
        if (convertView == null) {
            holder = new ManagerGroupViewHolder();
            convertView = inflater.inflate(R.layout.listitem_manager_group, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_group_manager_title);
            holder.descText = (TextView) convertView.findViewById(R.id.ky_group_manager_message);
            convertView.setTag(holder);
        }else{
            holder = (ManagerGroupViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps another group's values.
        holder.titleText.setText(groups.get(position).getGroupName());
        holder.descText.setText(groups.get(position).getGroupDesc());
        return convertView;
    }

    public class ManagerGroupViewHolder {

        public TextView titleText;
        public TextView descText;
    }
}
