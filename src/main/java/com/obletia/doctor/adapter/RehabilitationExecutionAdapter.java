/*
 * Backs an ExpandableListView: each group is one person from the list, and each child is one entry
 * of that person's recoveryExecuteDtoList. Group rows show the photo, name, sex and
 * building/floor/room/bed; child rows show the time, the project and a state badge. The done-time
 * line appears only for states 20 and 50, and the reason line only for 50. Rows are recycled, so
 * every field a state may change is reset before it is set.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.RehabilitationEntity;
import com.obletia.doctor.utils.ImageLoader;

import java.util.List;

/**
 * 康复工单二级列表: each group is one elderly person, its children the rehabilitation orders of the
 * day with their state (10 待执行, 20 已执行, 50 已作废). Laid out like the care list
 * (CareExpandableAdapter), whose group row it shares. The list is held by reference.
 */
public class RehabilitationExecutionAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<RehabilitationEntity> groups;

    public RehabilitationExecutionAdapter(Context context, List<RehabilitationEntity> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list counts as zero children, so the group expands empty. getChild has no such
        // check and is only asked for positions below this count.
        List<RehabilitationEntity.DutyEntity> list = groups.get(groupPosition).getRecoveryExecuteDtoList();
        return list == null ? 0 : list.size();
    }

    @Override
    public RehabilitationEntity getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public RehabilitationEntity.DutyEntity getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getRecoveryExecuteDtoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; a child id is unique only within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the list view sizes the row itself.
            convertView = View.inflate(context, R.layout.item_group_care1, null);
        }
        RehabilitationEntity user = getGroup(groupPosition);
        // The divider line, the selected background and the arrow turned 180 degrees all follow
        // the expanded state, and each is set both ways because the view is reused.
        convertView.findViewById(R.id.line_item_group_care1).setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.cl_item_group_care1_bg).setSelected(isExpanded);
        ((ImageView) convertView.findViewById(R.id.iv_item_group_care1_tag)).setRotation(isExpanded ? 180 : 0);
        // Below, sex "0" shows 女 and any other value, including null, shows 男; the location joins
        // four fields with "/", and a null field appears as the text "null".
        ImageLoader.loadHeadImage(context, user.getIcon(), (ImageView) convertView.findViewById(R.id.iv_item_group_care1));
        ((TextView) convertView.findViewById(R.id.tv_item_group_care1_name)).setText(user.getElderlyName());
        ((TextView) convertView.findViewById(R.id.tv_item_group_care1_sex)).setText(TextUtils.equals("0", user.getSex()) ? "女" : "男");
        ((TextView) convertView.findViewById(R.id.tv_item_group_care1_no)).setText(user.getBuildingName() + "/" + user.getFloorNum() + "/" + user.getRoomName() + "/" + user.getBedNum());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_child_rehabilitation, null);
        }
        RehabilitationEntity.DutyEntity duty = getChild(groupPosition, childPosition);
        View bg = convertView.findViewById(R.id.cl_item_child_rehabilitation_bg);
        // Both branches set the background because a recycled row may have been the last child of
        // another group.
        if (isLastChild) {
            bg.setBackgroundResource(R.drawable.shape_bottom_ora_white);
        } else {
            bg.setBackgroundColor(ContextCompat.getColor(context, R.color.default_white));
        }
        // The list only shows the orders; they are executed or cancelled on the member's page.
        convertView.findViewById(R.id.cb_item_child_rehabilitation).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_item_child_rehabilitation_cancel).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_item_child_rehabilitation_done).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_item_child_rehabilitation_time)).setText(duty.getTaskTime());
        ((TextView) convertView.findViewById(R.id.tv_item_child_rehabilitation_name)).setText(duty.getNursingProject());
        TextView status = convertView.findViewById(R.id.tv_item_child_rehabilitation_status);
        TextView reason = convertView.findViewById(R.id.tv_item_child_rehabilitation_reason);
        TextView doneTime = convertView.findViewById(R.id.tv_item_child_rehabilitation_done_time);
        // Hidden first so a recycled row that showed an executed or cancelled order does not keep
        // those lines for a pending one.
        reason.setVisibility(View.GONE);
        doneTime.setVisibility(View.GONE);
        // For example, state 20 shows 已执行 with the execute date, and 50 shows 已作废 with the remarks
        // and the cancel date.
        switch (duty.getState()) {
            case 10:
                status.setText("待执行");
                status.setBackgroundResource(R.drawable.rect_stroke_yellow_bg_yellow);
                break;
            case 20:
                status.setText("已执行");
                status.setBackgroundResource(R.drawable.rect_stroke_blue_bg_blue);
                doneTime.setVisibility(View.VISIBLE);
                doneTime.setText(duty.getExecuteDate());
                break;
            case 50:
                status.setText("已作废");
                status.setBackgroundResource(R.drawable.rect_stroke_gray_bg_gray);
                reason.setVisibility(View.VISIBLE);
                reason.setText(duty.getRemarks());
                doneTime.setVisibility(View.VISIBLE);
                doneTime.setText(duty.getCancelDate());
                break;
            default:
                // An unknown state only clears the text; the badge background keeps whatever an
                // earlier binding set.
                status.setText("");
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list's child-click listener receive taps on orders.
        return true;
    }
}
