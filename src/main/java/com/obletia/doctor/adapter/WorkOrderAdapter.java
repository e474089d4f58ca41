/*
 * Drives an expandable list of work orders. Each group is a WorkOrderEntity shown with avatar,
 * name, gender and bed number, and its children are the entries of its
 * getNursingOrderSpotCheckDtos list. A child whose order state is "20" gets an operate button that
 * opens WorkOrderCheckDialog. The chosen score is written into that child entity, the whole list
 * is redrawn, and a ConversationEvent with the score and both positions is posted on the default
 * EventBus. Every group and child lookup indexes into the one groups list passed to the
 * constructor.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.florent37.viewanimator.ViewAnimator;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.WorkOrderEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.widget.dialog.WorkOrderCheckDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WorkOrderAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The given list is stored as is, not copied; getGroup, getChild and the count methods all
     * index into it.
     */
    private List<WorkOrderEntity> groups;
    /**
     * Three result badge backgrounds are built once here and reused for every child row.
     */
    private GradientDrawable darkBlueBackground;
    private GradientDrawable yellowBackground;
    private GradientDrawable redBackground;

    public WorkOrderAdapter(Context context, List<WorkOrderEntity> groups) {
        this.context = context;
        this.groups = groups;
        // Each badge is a rounded rectangle from CaptchaUtils, filled with a color resource and
        // given corner argument 4. Dark blue is used for result "10", yellow for "20" and red for
        // "30".
        darkBlueBackground = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(context, R.color.colorDarkBlue), 4);
        yellowBackground = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(context, R.color.colorYellow), 4);
        redBackground = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(context, R.color.color_d9001b), 4);
    }

    /**
     * 抽查
     *
     * @param nursingOrderId
     * @param parentPosition 父组位置
     * @param position       位置
     */
    private void showSpotCheckDialog(String nursingOrderId, final int parentPosition, final int position) {
        // The listener captures parentPosition and position. When a score is picked, it updates
        // whichever child sits at those positions at that moment.
        WorkOrderCheckDialog dialog = new WorkOrderCheckDialog(context, new WorkOrderCheckDialog.OnCheckResultListener() {
            @Override
            public void onScoreSelected(int score) {
                LogUtils2.debug("抽查了" + parentPosition + "-" + position + ", " + "结果:" + score);
                WorkOrderEntity.WorkEntity workEntity = getChild(parentPosition, position);
                // Marks the child as checked and stores the score as its result. For example,
                // score 20 becomes checkResult "20", which getChildView shows as the yellow 合格
                // badge. Check status "10" also changes the button text to 修改.
                workEntity.setCheckStatus("10");//已抽检
                workEntity.setCheckResult(String.valueOf(score));
                refreshAfterCheck(parentPosition, position);

                //发送事件
                ConversationEvent event =
                        new ConversationEvent("17", score, true);
                event.setPosition1(parentPosition);
                event.setPosition2(position);
                EventBus.getDefault().post(event);
            }
        });
        // The order id is set before show so the dialog has it as soon as it appears.
        dialog.setNursingOrderId(nursingOrderId);
        dialog.show();
    }

    @Override
    public WorkOrderEntity.WorkEntity getChild(int groupPosition, int childPosition) {
        // Both positions must be in range and the group's check list must be non-null; otherwise
        // this throws.
        return groups.get(groupPosition).getNursingOrderSpotCheckDtos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LogUtils2.debug("getChildView");
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_child_workorder1, null);
            holder = new ChildHolder();
            holder.setTime((TextView) convertView.findViewById(R.id.tv_item_child_work_order1_time));
            holder.setName((TextView) convertView.findViewById(R.id.tv_item_child_work_order1_name));
            holder.setOperatorName((TextView) convertView.findViewById(R.id.tv_item_child_work_order1_operate1_name));
            holder.setOperate((TextView) convertView.findViewById(R.id.tv_item_child_work_order1_operate));
            holder.setResult((TextView) convertView.findViewById(R.id.tv_item_child_work_order1_result));
            holder.setRemark((TextView) convertView.findViewById(R.id.tv_item_child_work_order1_remark));
            holder.setBackground2(convertView.findViewById(R.id.cl_item_child_work_order1_bg));

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Both branches set the background because rows are recycled. The last child gets the
        // rounded-bottom drawable and any other child plain white, so a row reused from the last
        // position loses its rounded bottom.
        if (isLastChild) {
            holder.getBackground().setBackgroundResource(R.drawable.shape_bottom_ora_white);

        } else {
            holder.getBackground().setBackgroundColor(ContextCompat.getColor(context, R.color.default_white));
        }
        final WorkOrderEntity.WorkEntity child = getChild(groupPosition, childPosition);
        String executeDate = child.getExecuteDate();
        try {
            // Keeps the second space-separated part, so a value in the form "yyyy-MM-dd HH:mm"
            // shows as "HH:mm". A value with no space, an empty value or a null value is shown
            // unchanged.
            if (!TextUtils.isEmpty(executeDate)) {
                String[] split = executeDate.split(" ");
                if (split.length > 1) {
                    executeDate = split[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String nursingTime = child.getNursingTime();
        // Joins nursing time and project name with "/". A null part appears as the text "null"
        // because of string concatenation.
        holder.getName().setText(nursingTime + "/" + child.getProjectName());
        holder.getTime().setText(executeDate);
        holder.getRemark().setText(child.getRemarks());
        holder.getOperatorName().setText(child.getExecutorName());
        // The button shows only for order state "20". It reads 修改 once the child's check status is
        // "10" and 抽查 for any other status.
        if (TextUtils.equals("20", child.getOrderState())) {
            holder.getOperate().setVisibility(View.VISIBLE);
            holder.getOperate().setText(TextUtils.equals("10", child.getCheckStatus()) ? "修改" : "抽查");
        } else {
            holder.getOperate().setVisibility(View.GONE);
        }
        String result = "";
        String checkResult = child.getCheckResult();
        // An order not yet checked may come without a result; it is switched on as "", since a
        // switch on a null String throws NullPointerException.
        switch (checkResult == null ? "" : checkResult) {
            case "10":
                holder.getResult().setBackground(darkBlueBackground);
                result = "优秀";
                break;
            case "20":
                holder.getResult().setBackground(yellowBackground);
                result = "合格";
                break;
            case "30":
                holder.getResult().setBackground(redBackground);
                result = "不合格";
                break;
            // Any other value, including "", clears the badge and leaves the text empty, so a
            // recycled row keeps no old color.
            default:
                holder.getResult().setBackground(null);
                break;
        }
        holder.getResult().setText(result);
        // The listener is reattached on every bind, so a recycled row opens the dialog for the
        // child it now shows.
        holder.getOperate().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpotCheckDialog(child.getId(), groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getNursingOrderSpotCheckDtos().size();
    }

    @Override
    public WorkOrderEntity getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Both positions are ignored. notifyDataSetChanged rebinds every visible row, which is enough
     * because the new result is already stored in the entity.
     */
    public void refreshAfterCheck(int parentPosition, int position) {
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LogUtils2.debug("getGroupView");
        GroupHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_care1, null);
            holder = new GroupHolder();
            holder.setAvatar((ImageView) convertView.findViewById(R.id.iv_item_group_care1));
            holder.setTagIcon((ImageView) convertView.findViewById(R.id.iv_item_group_care1_tag));
            holder.setName((TextView) convertView.findViewById(R.id.tv_item_group_care1_name));
            holder.setSex((TextView) convertView.findViewById(R.id.tv_item_group_care1_sex));
            holder.setNo((TextView) convertView.findViewById(R.id.tv_item_group_care1_no));
            holder.setBackground3(convertView.findViewById(R.id.cl_item_group_care1_bg));
            holder.setLine(convertView.findViewById(R.id.line_item_group_care1));

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        WorkOrderEntity group = getGroup(groupPosition);
        // The tag icon turns to 180 degrees when expanded and back to 0 when collapsed, over 200
        // ms. Each bind starts a fresh animation, so a recycled row settles on the state of the
        // group it now shows.
        ViewAnimator.animate(holder.getTagIcon()).rotation(isExpanded ? 180f : 0f).duration(200).start();
        // The divider line shows only under an expanded group, and the background's selected state
        // follows expansion as well.
        holder.getLine().setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.getBackground().setSelected(isExpanded);

        ImageLoader.loadHeadImage(context, group.getElderlyIcon(), holder.getAvatar());
        holder.getName().setText(group.getName());
        // Gender "0" shows " 女" with a leading space; any other value, null included, shows 男.
        holder.getSex().setText(TextUtils.equals("0", group.getGender()) ? " 女" : "男");
        holder.getNo().setText(group.getBedNum());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the views of one group row. The setters run once right after inflation and the getters
     * on every bind.
     */
    final class GroupHolder {
        private View background;
        private ImageView avatar;
        private ImageView tagIcon;
        private TextView name;
        private TextView sex;
        private TextView no;
        private View line;

        public View getLine() {
            return line;
        }

        public void setLine(View line) {
            this.line = line;
        }

        public TextView getSex() {
            return sex;
        }

        public TextView getName() {
            return name;
        }

        public TextView getNo() {
            return no;
        }

        public ImageView getTagIcon() {
            return tagIcon;
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public View getBackground() {
            return background;
        }

        public void setBackground3(View background) {
            this.background = background;
        }

        public void setAvatar(ImageView avatar) {
            this.avatar = avatar;
        }

        public void setTagIcon(ImageView tagIcon) {
            this.tagIcon = tagIcon;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public void setSex(TextView sex) {
            this.sex = sex;
        }

        public void setNo(TextView no) {
            this.no = no;
        }
    }

    /**
     * Holds the views of one child row. It is filled once when the row is inflated and read back
     * from the tag on every later bind.
     */
    final class ChildHolder {

        private View background;
        private TextView time;
        private TextView name;
        private TextView remark;
        private TextView operatorName;
        private TextView operate;
        private TextView result;

        public TextView getOperate() {
            return operate;
        }

        public void setOperate(TextView operate) {
            this.operate = operate;
        }

        public void setBackground2(View background) {
            this.background = background;
        }

        public void setTime(TextView time) {
            this.time = time;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public void setRemark(TextView remark) {
            this.remark = remark;
        }

        public void setOperatorName(TextView operatorName) {
            this.operatorName = operatorName;
        }

        public void setResult(TextView result) {
            this.result = result;
        }

        public TextView getRemark() {
            return remark;
        }

        public TextView getOperatorName() {
            return operatorName;
        }

        public View getBackground() {
            return background;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getName() {
            return name;
        }

        public TextView getResult() {
            return result;
        }
    }
}
