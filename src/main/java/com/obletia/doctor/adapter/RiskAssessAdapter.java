/*
 * Backs an ExpandableListView in which each group is a person from RiskAssEntity and each child is
 * one of that person's assessment results from getAssessments. Group rows show avatar, name, sex
 * with age and bed number, and they animate an arrow and show a divider according to the expanded
 * state. Child rows turn a result code into a label with one of four colored badges built once in
 * the constructor. They also shorten the questionnaire name, format the creation date, show a
 * reminder marker, and open RiskAssessDetailActivity from their see link. Both row kinds reuse
 * views through holders stored as tags, so every bind sets each field again.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.obletia.doctor.entity.RiskAssEntity;
import com.obletia.doctor.ui.RiskAssessDetailActivity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;

import java.util.List;

public class RiskAssessAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference. getGroupCount and getChildrenCount read it directly, so changes to it
     * show only after notifyDataSetChanged or refresh.
     */
    private List<RiskAssEntity> groups;
    private Context context;
    /**
     * Built once and shared: the same drawable instance becomes the badge background of every
     * child row at that level.
     */
    private GradientDrawable normalBackground, lightBackground, mediumBackground, severeBackground;

    public RiskAssessAdapter(Context context, List<RiskAssEntity> groups) {
        this.context = context;
        this.groups = groups;
        // Each badge is built by CaptchaUtils.createRoundRectDrawable from a resolved color
        // resource and a radius argument of 8.
        normalBackground = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(context, R.color.color_70b603), 8.0F);
        lightBackground = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(context, R.color.color_d2d20d), 8.0F);
        mediumBackground = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(context, R.color.color_facd91), 8.0F);
        severeBackground = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(context, R.color.color_d9001b), 8.0F);
    }

    @Override
    public RiskAssEntity.ResultEntity getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getAssessments().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, just as group ids are group positions.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LogUtils2.debug("getChildView");
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_child_risk, null);
            holder = new ChildViewHolder();
            holder.setTitleText((TextView) convertView.findViewById(R.id.tv_item_child_risk_title));
            holder.setResultText((TextView) convertView.findViewById(R.id.tv_item_child_risk_result));
            holder.setTimeText((TextView) convertView.findViewById(R.id.tv_item_child_risk_time));
            holder.setSeeText((TextView) convertView.findViewById(R.id.tv_item_child_risk_see));
            holder.setBackgroundView(convertView.findViewById(R.id.cl_item_child_risk_bg));
            holder.setStateText((TextView) convertView.findViewById(R.id.tv_item_child_risk_state));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The last child gets the bottom-shaped background and the others plain white. Both
        // branches set it because a recycled view may have been a last child before.
        if (isLastChild) {
            holder.getBackgroundView().setBackgroundResource(R.drawable.shape_bottom_ora_white);
        } else {
            holder.getBackgroundView().setBackgroundColor(ContextCompat.getColor(context, R.color.default_white));
        }
        final RiskAssEntity.ResultEntity model = getChild(groupPosition, childPosition);
        // Switching on a String needs a non-null result code; a null code throws
        // NullPointerException. Codes 10 to 40, and their aliases 50 to 110, map normal, mild,
        // moderate and severe straight to the matching badge.
        switch (model.getAssessmentResult()) {
            case "10"://正常
            case "50":
            case "80":
                holder.getResultText().setText("正常");
                holder.getResultText().setBackground(normalBackground);
                break;
            case "20"://轻度
            case "90":
                holder.getResultText().setText("轻度");
                holder.getResultText().setBackground(lightBackground);
                break;
            case "30"://中度
            case "100":
                holder.getResultText().setText("中度");
                holder.getResultText().setBackground(mediumBackground);
                break;
            case "40"://重度
            case "110":
                holder.getResultText().setText("重度");
                holder.getResultText().setBackground(severeBackground);
                break;
            // Codes 60 and 70 carry their own labels, risk and adverse, shown on the moderate and
            // severe badges.
            case "60"://风险
                holder.getResultText().setText("风险");
                holder.getResultText().setBackground(mediumBackground);
                break;
            case "70"://不良
                holder.getResultText().setText("不良");
                holder.getResultText().setBackground(severeBackground);
                break;
            // Codes 120 to 150 form a four-step scale from mild to extremely severe, each drawn
            // one badge lower than its label: mild uses the normal badge, up to extremely severe
            // on the severe badge.
            case "120":
                holder.getResultText().setText("轻度");
                holder.getResultText().setBackground(normalBackground);
                break;
            case "130":
                holder.getResultText().setText("中度");
                holder.getResultText().setBackground(lightBackground);
                break;
            case "140":
                holder.getResultText().setText("重度");
                holder.getResultText().setBackground(mediumBackground);
                break;
            case "150":
                holder.getResultText().setText("极重度");
                holder.getResultText().setBackground(severeBackground);
                break;
            // Unknown codes clear both text and badge, so a recycled row does not keep the
            // previous result.
            default:
                holder.getResultText().setText("");
                holder.getResultText().setBackground(null);
                break;
        }
        String questionnaireName = model.getQuestionnaireName();
        if (TextUtils.isEmpty(questionnaireName)) {
            questionnaireName = "";
        } else {
            // Names longer than four characters are cut to the first four plus "...". A
            // six-character name shows as four characters and "...", while the detail screen still
            // gets the full name.
            if (questionnaireName.length() > 4) {
                questionnaireName = questionnaireName.substring(0, 4) + "...";
            }
        }
        // The marker shows only when the reminder flag equals "20". TextUtils.equals accepts null,
        // and INVISIBLE keeps the marker's space.
        holder.getStateText().setVisibility(TextUtils.equals("20", model.getIsReminded()) ? View.VISIBLE : View.INVISIBLE);
        holder.getTitleText().setText(questionnaireName);
        String date = model.getCreateTime();
        if (!TextUtils.isEmpty(date)) {
            try {
                // The text is parsed with the pattern yyyy-MM-dd and reformatted by
                // DateUtil.formatDate. If either call throws, the unparsed string is shown as is.
                date = DateUtil.formatDate(DateUtil.parseDate(date, "yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            date = "";
        }
        holder.getTimeText().setText(date);
        // A new listener is set on every bind, so the see link of a recycled row opens the current
        // model, passing its full questionnaire name as title and its id.
        holder.getSeeText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RiskAssessDetailActivity.class);
                intent.putExtra("title", model.getQuestionnaireName());
                intent.putExtra("id", model.getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs a non-null assessment list for every group; its size is the child count.
        return groups.get(groupPosition).getAssessments().size();
    }

    @Override
    public RiskAssEntity getGroup(int groupPosition) {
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LogUtils2.debug("getGroupView");
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_care1, null);
            holder = new GroupViewHolder();
            holder.setAvatar((ImageView) convertView.findViewById(R.id.iv_item_group_care1));
            holder.setTagImage((ImageView) convertView.findViewById(R.id.iv_item_group_care1_tag));
            holder.setNameText((TextView) convertView.findViewById(R.id.tv_item_group_care1_name));
            holder.setSexText((TextView) convertView.findViewById(R.id.tv_item_group_care1_sex));
            holder.setBedNumText((TextView) convertView.findViewById(R.id.tv_item_group_care1_no));
            holder.setBackgroundView(convertView.findViewById(R.id.cl_item_group_care1_bg));
            holder.setLineView(convertView.findViewById(R.id.line_item_group_care1));
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        RiskAssEntity model = getGroup(groupPosition);
        // 展开/收起时旋转箭头
        ViewAnimator.animate(holder.getTagImage()).rotation(isExpanded ? 180.0F : 0.0F).duration(200L).start();
        // The divider and the background's selected state also follow isExpanded, so a selector
        // background can mark an open group. The arrow, divider and background are all reset on
        // each bind.
        holder.getLineView().setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.getBackgroundView().setSelected(isExpanded);
        ImageLoader.loadHeadImage(context, model.getElderlyIcon(), holder.getAvatar());
        holder.getNameText().setText(model.getRealName());
        // Sex and age are joined by a full-width space and followed by 岁, so an age of 70 yields
        // the sex text, the space, then "70岁".
        holder.getSexText().setText(model.getSex() + "　" + model.getAge() + "岁");
        holder.getBedNumText().setText(model.getBedNum());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets child rows be selected and clicked as list items, in addition to the see link.
        return true;
    }

    /**
     * Both arguments are ignored, and the whole list is redrawn.
     */
    public void refresh(int groupPosition, int childPosition) {
        notifyDataSetChanged();
    }

    /**
     * Holds a group row's views, filled through setters once when the row is inflated and read
     * back from the tag on later binds.
     */
    final class GroupViewHolder {
        private View lineView;
        private View backgroundView;
        private ImageView avatarImage;
        private TextView nameText;
        private TextView bedNumText;
        private TextView sexText;
        private ImageView tagImage;

        View getLineView() {
            return lineView;
        }

        View getBackgroundView() {
            return backgroundView;
        }

        ImageView getAvatar() {
            return avatarImage;
        }

        ImageView getTagImage() {
            return tagImage;
        }

        TextView getBedNumText() {
            return bedNumText;
        }

        TextView getNameText() {
            return nameText;
        }

        TextView getSexText() {
            return sexText;
        }

        void setLineView(View v) {
            this.lineView = v;
        }

        void setBackgroundView(View v) {
            this.backgroundView = v;
        }

        void setAvatar(ImageView v) {
            this.avatarImage = v;
        }

        void setTagImage(ImageView v) {
            this.tagImage = v;
        }

        void setBedNumText(TextView v) {
            this.bedNumText = v;
        }

        void setNameText(TextView v) {
            this.nameText = v;
        }

        void setSexText(TextView v) {
            this.sexText = v;
        }
    }

    /**
     * Same pattern for child rows. backgroundView is the container whose background marks the last
     * child.
     */
    final class ChildViewHolder {
        private View backgroundView;
        private TextView stateText;
        private TextView titleText;
        private TextView resultText;
        private TextView timeText;
        private TextView seeText;

        TextView getTitleText() {
            return titleText;
        }

        View getBackgroundView() {
            return backgroundView;
        }

        TextView getResultText() {
            return resultText;
        }

        TextView getStateText() {
            return stateText;
        }

        TextView getTimeText() {
            return timeText;
        }

        TextView getSeeText() {
            return seeText;
        }

        void setSeeText(TextView v) {
            this.seeText = v;
        }

        void setBackgroundView(View v) {
            this.backgroundView = v;
        }

        void setResultText(TextView v) {
            this.resultText = v;
        }

        void setStateText(TextView v) {
            this.stateText = v;
        }

        void setTimeText(TextView v) {
            this.timeText = v;
        }

        void setTitleText(TextView v) {
            this.titleText = v;
        }
    }
}
