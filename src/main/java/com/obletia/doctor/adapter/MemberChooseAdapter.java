/*
 * Backs a member picker list with a list the adapter owns, which callers fill page by page.
 * addMembers appends, replaceMembers swaps in a new page and reset empties the list, and each of
 * these redraws it. clearMembers empties the list without a redraw. Each row shows the member's
 * photo, or a default picture when no photo URL is set, plus the member's name and a checkbox that
 * mirrors the member's flag.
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
import com.obletia.doctor.entity.MemberEntity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberChooseAdapter extends BaseAdapter {
    public List<MemberEntity> members;
    private Context context;

    public MemberChooseAdapter(Context context) {
        super();
        // Starts empty; the add, clear and replace methods change this list in place.
        this.members = new ArrayList<>();
        this.context = context;
    }

    /**
     * 当前页增加列表
     *
     * @param members
     */
    public void addMembers(List<MemberEntity> members) {
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public void clearMembers(){
        // Empties the list without notifying, so the old rows stay on screen until a later call
        // such as addMembers triggers a redraw.
        members.clear();
    }

    /**
     * 重置列表
     */
    public void reset() {
        members.clear();
        notifyDataSetChanged();
    }

    /**
     * 当前页替换列表
     *
     * @param members
     */
    public void replaceMembers(List<MemberEntity> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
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
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_choose_member_list, null);
            holder = new MemberViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_choose);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        MemberEntity member = members.get(position);


        LogUtils2.logWithTag("member",member.getText()+"的头像是否没空："+member.getPhotoUrl());

        // A photo URL that StringUtils.isEmpty reports as empty shows the bundled default picture.
        // It is set explicitly so that a recycled row does not keep the previous member's photo.
        if(StringUtils.isEmpty(member.getPhotoUrl())){
            holder.iconView.setImageResource(R.drawable.pic_touxiang_huiyuan);
        }else{
            ImageLoader.loadHeadImage(context, member.getPhotoUrl(), holder.iconView);
        }
        holder.nameView.setText(member.getText());
        // The checkbox only reflects the flag; toggling it on screen does not change the member
        // held here.
        holder.checkBox.setChecked(member.isFlag());
        return convertView;
    }

    public class MemberViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;
    }
}
