/*
 * Shows residents as group rows and their care duties as child rows of an expandable list, reading
 * both levels straight from the list passed to the constructor. Each group row shows a photo,
 * name, sex and a building/floor/room/bed location. Its arrow, divider and background follow the
 * expanded state. Each child row shows a duty's time and name, and switches between a pending look
 * with a scan button and a completed look with a done icon and a remark link. The scan and remark
 * buttons start QRScanActivity or CareRemarkActivity and pass the duty and both list positions as
 * extras. Row views are inflated once and cached in GroupHolder or ChildHolder through the view
 * tag.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.florent37.viewanimator.ViewAnimator;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.CareUserEntity;
import com.obletia.doctor.ui.CareRemarkActivity;
import com.obletia.doctor.ui.QRScanActivity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;

import java.util.List;

/**
 * 关爱二级列表界面
 */
public class CareExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows, resolve colors, load photos and start activities from the row buttons.
     */
    private Context context;
    /**
     * Held by reference, not copied, so changes to it appear only after notifyDataSetChanged, for
     * example through refresh.
     */
    private List<CareUserEntity> groups;

    public CareExpandableAdapter(Context context, List<CareUserEntity> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its duty list, so a resident with an empty list
        // expands to no rows; a null list throws here.
        return groups.get(groupPosition).getNursingExecuteDtoList().size();
    }

    @Override
    public CareUserEntity getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public CareUserEntity.DutyEntity getChild(final int groupPosition, final int childPosition) {
        return groups.get(groupPosition).getNursingExecuteDtoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only together with the group
        // position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void refresh(int pos1, int pos2) {
        // Rebinds every visible group and child row, whatever positions are passed.
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LogUtils2.log("getGroupView");
        GroupHolder gholder;
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // stored in its tag, so every view below must be set on each bind to overwrite the
        // previous resident's values.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_care1, null);
            gholder = new GroupHolder();
            GroupHolder.setIconView(gholder, (ImageView) convertView.findViewById(R.id.iv_item_group_care1));
            GroupHolder.setTagView(gholder, (ImageView) convertView.findViewById(R.id.iv_item_group_care1_tag));
            GroupHolder.setNameView(gholder, (TextView) convertView.findViewById(R.id.tv_item_group_care1_name));
            GroupHolder.setSexView(gholder, (TextView) convertView.findViewById(R.id.tv_item_group_care1_sex));
            GroupHolder.setNoView(gholder, (TextView) convertView.findViewById(R.id.tv_item_group_care1_no));
            GroupHolder.setBgView(gholder, convertView.findViewById(R.id.cl_item_group_care1_bg));
            GroupHolder.setLineView(gholder, convertView.findViewById(R.id.line_item_group_care1));
            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }

        //根据数据源，顺序初始化holder控件
        CareUserEntity careUser = getGroup(groupPosition);

        //设置二级列表是否展开的图标
        if (isExpanded) {
            // Rotation is an absolute angle: an expanded group's arrow turns to 180 degrees and a
            // collapsed one back to 0 over 200 ms. Rebinding a row already in that state leaves
            // the arrow where it is.
            ViewAnimator.animate(GroupHolder.getTagView(gholder)).rotation(180).duration(200).start();
        } else {
            ViewAnimator.animate(GroupHolder.getTagView(gholder)).rotation(0).duration(200).start();
        }

        //设置线是否可见
        GroupHolder.getLineView(gholder).setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        //设置背景
        GroupHolder.getBgView(gholder).setSelected(isExpanded);

        ImageLoader.loadHeadImage(context, careUser.getIcon(), GroupHolder.getIconView(gholder));
        GroupHolder.getNameView(gholder).setText(careUser.getElderlyName());
        // TextUtils.equals is null-safe, so only the exact string "0" gives the first label, and
        // null or any other value gives the second.
        GroupHolder.getSexView(gholder).setText(TextUtils.equals("0", careUser.getSex()) ? " 女" : "男");

        // Joins the four location parts with slashes: building "A", floor 3, room "301" and bed 2
        // give "A/3/301/2". String concatenation prints a null part as "null".
        GroupHolder.getNoView(gholder).setText(careUser.getBuildingName() + "/" + careUser.getFloorNum() + "/" + careUser.getRoomName() + "/" + careUser.getBedNum());

        return convertView;
    }

    /**
     * Lets the anonymous click listeners below reach the outer adapter's context.
     */
    static Context getContext(CareExpandableAdapter adapter) {
        return adapter.context;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LogUtils2.log("getChildView");

        ChildHolder cholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_child_care1, null);
            cholder = new ChildHolder();
            ChildHolder.setTimeView(cholder, (TextView) convertView.findViewById(R.id.tv_item_child_care1_time));
            ChildHolder.setNameView(cholder, (TextView) convertView.findViewById(R.id.tv_item_child_care1_name));
            ChildHolder.setOperateView(cholder, (TextView) convertView.findViewById(R.id.tv_item_child_care1_operate));
            ChildHolder.setDoneIcon(cholder, (ImageView) convertView.findViewById(R.id.iv_item_care1_done));
            ChildHolder.setBgView(cholder, convertView.findViewById(R.id.cl_item_child_care1_bg));
            ChildHolder.setRemarkView(cholder, (TextView) convertView.findViewById(R.id.iv_item_child_care1_remark));
            convertView.setTag(cholder);
        } else {
            cholder = (ChildHolder) convertView.getTag();
        }

        // The last duty row of a group gets the drawable background and the other rows get a plain
        // color. Both branches are needed because a recycled row may have been the last row of
        // another group.
        if (isLastChild) {
            ChildHolder.getBgView(cholder).setBackgroundResource(R.drawable.shape_bottom_ora_white);
        } else {
            ChildHolder.getBgView(cholder).setBackgroundColor(ContextCompat.getColor(context, R.color.default_white));
        }

        // Final so that the click listeners below capture the duty bound in this call.
        final CareUserEntity.DutyEntity duty = getChild(groupPosition, childPosition);

        //按顺序将数据绑定到对应控件
        ChildHolder.getTimeView(cholder).setText(duty.getNursingTime());
        ChildHolder.getNameView(cholder).setText(duty.getNursingProject());
        // State 20 takes the completed branch: scan button hidden, done icon and remark link
        // shown, grey text. Any other state gets the pending look. Each branch sets all five views
        // because a recycled row may still carry the other state.
        if (20 == duty.getState()) {
            //已完成的处理
            ChildHolder.getOperateView(cholder).setVisibility(View.GONE);
            ChildHolder.getDoneIcon(cholder).setVisibility(View.VISIBLE);
            ChildHolder.getRemarkView(cholder).setVisibility(View.VISIBLE);
            int colorDone = ContextCompat.getColor(context, R.color.homePage_959595);
            ChildHolder.getTimeView(cholder).setTextColor(colorDone);
            ChildHolder.getNameView(cholder).setTextColor(colorDone);
        } else {
            //待完成的处理
            int color = ContextCompat.getColor(context, R.color.color_333333);
            ChildHolder.getTimeView(cholder).setTextColor(color);
            ChildHolder.getNameView(cholder).setTextColor(color);
            ChildHolder.getOperateView(cholder).setVisibility(View.VISIBLE);
            ChildHolder.getDoneIcon(cholder).setVisibility(View.GONE);
            ChildHolder.getRemarkView(cholder).setVisibility(View.GONE);
        }

        //注册点击事件(打开扫一扫)
        ChildHolder.getOperateView(cholder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type 2, the duty, its group and child positions, and the resident's number
                // and name. The duty goes in as an extra, so DutyEntity must be Serializable or
                // Parcelable for this call to compile.
                Intent intent = new Intent(getContext(CareExpandableAdapter.this), QRScanActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("project", duty);
                intent.putExtra("pos1", groupPosition);
                intent.putExtra("pos2", childPosition);
                intent.putExtra("elderlyNum", getGroup(groupPosition).getElderlyNum());
                intent.putExtra("name", getGroup(groupPosition).getElderlyName());
                getContext(CareExpandableAdapter.this).startActivity(intent);
            }
        });
        //注册点击事件（打开备注页面）
        ChildHolder.getRemarkView(cholder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the remark page with the duty, the resident's name and both positions, but
                // without the type or resident number that the scanner receives.
                Intent intent = new Intent(getContext(CareExpandableAdapter.this), CareRemarkActivity.class);
                intent.putExtra("project", duty);
                intent.putExtra("name", getGroup(groupPosition).getElderlyName());
                intent.putExtra("pos1", groupPosition);
                intent.putExtra("pos2", childPosition);
                getContext(CareExpandableAdapter.this).startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's views so that findViewById runs once per inflated row. The fields are
     * reached only through the static getter and setter pairs that take the holder.
     */
    final class GroupHolder {

        private View lineView;
        private View bgView;
        private ImageView iconView;
        private ImageView tagView;//标签
        private TextView nameView;
        private TextView sexView;
        private TextView noView;

        static View getLineView(GroupHolder holder) {
            return holder.lineView;
        }

        static void setLineView(GroupHolder holder, View lineView) {
            holder.lineView = lineView;
        }

        static View getBgView(GroupHolder holder) {
            return holder.bgView;
        }

        static void setBgView(GroupHolder holder, View bgView) {
            holder.bgView = bgView;
        }

        static ImageView getIconView(GroupHolder holder) {
            return holder.iconView;
        }

        static void setIconView(GroupHolder holder, ImageView iconView) {
            holder.iconView = iconView;
        }

        static ImageView getTagView(GroupHolder holder) {
            return holder.tagView;
        }

        static void setTagView(GroupHolder holder, ImageView tagView) {
            holder.tagView = tagView;
        }

        static TextView getNoView(GroupHolder holder) {
            return holder.noView;
        }

        static void setNoView(GroupHolder holder, TextView noView) {
            holder.noView = noView;
        }

        static TextView getNameView(GroupHolder holder) {
            return holder.nameView;
        }

        static void setNameView(GroupHolder holder, TextView nameView) {
            holder.nameView = nameView;
        }

        static TextView getSexView(GroupHolder holder) {
            return holder.sexView;
        }

        static void setSexView(GroupHolder holder, TextView sexView) {
            holder.sexView = sexView;
        }
    }

    /**
     * Holder for one duty row; the time view is read through getTimeView.
     */
    final class ChildHolder {

        private TextView timeView;//时间文本
        private TextView nameView;//护理内容详情
        private TextView operateView;//点击扫码开始执行护理
        private TextView remarkView;//备注信息
        private ImageView doneIcon;//已完成的icon
        /**
         * Row container whose background is switched between the last-row drawable and the plain
         * color.
         */
        private View bgView;

        static View getBgView(ChildHolder holder) {
            return holder.bgView;
        }

        static void setBgView(ChildHolder holder, View bgView) {
            holder.bgView = bgView;
        }

        static ImageView getDoneIcon(ChildHolder holder) {
            return holder.doneIcon;
        }

        static void setDoneIcon(ChildHolder holder, ImageView doneIcon) {
            holder.doneIcon = doneIcon;
        }

        static TextView getOperateView(ChildHolder holder) {
            return holder.operateView;
        }

        static void setOperateView(ChildHolder holder, TextView operateView) {
            holder.operateView = operateView;
        }

        static TextView getRemarkView(ChildHolder holder) {
            return holder.remarkView;
        }

        static void setRemarkView(ChildHolder holder, TextView remarkView) {
            holder.remarkView = remarkView;
        }

        static TextView getTimeView(ChildHolder holder) {
            return holder.timeView;
        }

        static void setTimeView(ChildHolder holder, TextView timeView) {
            holder.timeView = timeView;
        }

        static TextView getNameView(ChildHolder holder) {
            return holder.nameView;
        }

        static void setNameView(ChildHolder holder, TextView nameView) {
            holder.nameView = nameView;
        }
    }


}
