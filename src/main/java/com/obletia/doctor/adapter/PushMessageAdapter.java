/*
 * Lists push messages, showing for each one its title, the part of its push time before the first
 * space, and either its category name with the group icon or its joined user names with the member
 * icon. Tapping a row opens KYHealthWebViewActivity on the message URL. The one-argument
 * constructor starts from an empty list filled by addMessages or replaceMessages. The two-argument
 * constructor adopts the caller's list, so those methods and the clear methods then change that
 * same list.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.entity.PushMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class PushMessageAdapter extends BaseAdapter {
    private List<PushMessageEntity> messages;
    private Context context;
    public PushMessageAdapter(Context context){
        messages = new ArrayList<>();
        this.context = context;
    }


    /**
     * Appends after the current messages and refreshes the list.
     */
    public void addMessages(List<PushMessageEntity> list){
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the data without notifying. Pair it with a later notifying call, or use
     * clearAndRefresh.
     */
    public void clearMessages() {
        messages.clear();
    }

    public void clearAndRefresh(){
        messages.clear();
        notifyDataSetChanged();
    }

    public void replaceMessages(List<PushMessageEntity> list){
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }




    @Override
    public int getCount() {
        // Only the two-argument constructor can leave messages null; in that case the list reports
        // no rows.
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * The list created on the first line is at once replaced by the argument, so the adapter
     * shares the caller's list.
     */
    public PushMessageAdapter(List<PushMessageEntity> messages, Context context) {
        this.messages = new ArrayList<>();
        this.messages = messages;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushMessageViewHolder viewHolder;
        View v;
        if (convertView == null) {
            viewHolder = new PushMessageViewHolder();
            v = View.inflate(context, R.layout.item_msg_list, null);
            viewHolder.timeView = (TextView) v.findViewById(R.id.item_time);
            viewHolder.titleView = (TextView) v.findViewById(R.id.item_tite);
            viewHolder.memberNameView = (TextView) v.findViewById(R.id.member_name);
            viewHolder.groupIcon = (ImageView) v.findViewById(R.id.iv_group);
            viewHolder.memberIcon = (ImageView) v.findViewById(R.id.iv_member);
            viewHolder.llMsg = (LinearLayout) v.findViewById(R.id.ll_msg);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (PushMessageViewHolder) v.getTag();
        }

        final PushMessageEntity entity = messages.get(position);
        viewHolder.titleView.setText(entity.getTitle());

        // Keeps the text before the first space. When the push time is null, a recycled row keeps
        // the time text from its previous message.
        if (entity.getPushTime() != null) {
            viewHolder.timeView.setText(entity.getPushTime().split(" ")[0]);
        }
        // A non-null category name selects the group style; otherwise the member icon is shown
        // with the joined user names.
        if (entity.getCategoryName() != null) {
            viewHolder.groupIcon.setVisibility(View.VISIBLE);
            viewHolder.memberIcon.setVisibility(View.INVISIBLE);
            viewHolder.memberNameView.setText(entity.getCategoryName());
        } else {
            viewHolder.groupIcon.setVisibility(View.INVISIBLE);
            viewHolder.memberIcon.setVisibility(View.VISIBLE);
            String str = "";
            if (entity.getUsers() != null) {
                // Joins the users with two spaces between names and none after the last, so users
                // A, B and C become "A  B  C". A null users list gives an empty name.
                for (int i = 0; i < entity.getUsers().size(); i++) {
                    str = str + entity.getUsers().get(i);
                    if (i != entity.getUsers().size() - 1) {
                        str = str + "  ";
                    }
                }
            }
            viewHolder.memberNameView.setText(str);
        }
        // The listener is set again on every bind, so a recycled row opens the URL of the entity
        // now bound to it. The entity is final so the listener can capture it.
        viewHolder.llMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KYHealthWebViewActivity.class);
                intent.putExtra("url", entity.getMsgUrl());
                intent.putExtra("title", "推送消息详情");
                context.startActivity(intent);
            }
        });
        return v;
    }

    private class PushMessageViewHolder {
        TextView timeView;
        TextView titleView;
        TextView memberNameView;
        ImageView groupIcon;
        ImageView memberIcon;
        LinearLayout llMsg;
    }
}
