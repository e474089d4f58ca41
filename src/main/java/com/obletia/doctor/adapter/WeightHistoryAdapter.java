/*
 * Binds body-composition readings into the child rows of a grouped history list built on
 * BaseHistoryAdapter. For each WeightItemEntity it fills one large row with a score, a body type,
 * the reading's time and source, and sixteen measures. Each measure is shown as a value text
 * beside a description text. Every text comes straight from the entity's getters; nothing is
 * converted or computed here.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.WeightItemEntity;

public class WeightHistoryAdapter extends BaseHistoryAdapter<WeightItemEntity> {

    /**
     * All three constructors only forward to the matching BaseHistoryAdapter constructors; this
     * adapter keeps no state of its own.
     */
    public WeightHistoryAdapter(Context context, int type, int dataType, int eventType, int orgId) {
        super(context, type, dataType, eventType, orgId);
    }

    public WeightHistoryAdapter(Context context, String name, int type, int dataType, int eventType, int orgId) {
        super(context, name, type, dataType, eventType, orgId);
    }

    public WeightHistoryAdapter(Context context, int layoutId, int childLayoutId, int type, int dataType, int eventType) {
        super(context, layoutId, childLayoutId, type, dataType, eventType);
    }

    /**
     * All the ky_history_weight_item_* ids looked up in bindChildView are expected in this layout,
     * including both views of every value and description pair.
     */
    @Override
    public int getLayoutId() {
        return R.layout.weight_history_list_item_layout;
    }

    @Override
    public View bindChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, BaseHistoryAdapter<WeightItemEntity>.ViewHolder holder) {
        // Every view is fetched through the holder on each bind and every one gets fresh text, so
        // a recycled row keeps nothing from the reading it showed before.
        WeightItemEntity child = getChild(groupPosition, childPosition);
        // Score and body type are single texts with no description partner, unlike the measure
        // pairs that follow.
        TextView score = (TextView) holder.getView(R.id.ky_history_weight_item_score);
        score.setText(child.getGrade());

        TextView bodyType = (TextView) holder.getView(R.id.ky_history_weight_item_type);
        bodyType.setText(child.getBodily());

        TextView weight = (TextView) holder.getView(R.id.ky_history_weight_item_weight);
        TextView weightCondition = (TextView) holder.getView(R.id.ky_history_weight_item_weight_condition);
        weight.setText(child.getWeight());
        weightCondition.setText(child.getDescription());

        TextView bmi = (TextView) holder.getView(R.id.ky_history_weight_item_bmi);
        TextView bmiCondition = (TextView) holder.getView(R.id.ky_history_weight_item_bmi_condition);
        bmi.setText(child.getBmi());
        bmiCondition.setText(child.getDescription());

        TextView bodyFat = (TextView) holder.getView(R.id.ky_history_weight_item_body_fat);
        TextView fatCondition = (TextView) holder.getView(R.id.ky_history_weight_item_body_fat_condition);
        // Body fat reads getBf and getBfDescription, so the getter names are shorter than the view
        // ids here.
        bodyFat.setText(child.getBf());
        fatCondition.setText(child.getBfDescription());

        /*脂肪量*/
        TextView fatMass = (TextView) holder.getView(R.id.ky_history_weight_item_fatMass);
        // The fat mass value id has no "body" in it, but its description id does
        // (body_fatMass_condition).
        fatMass.setText(child.getFatMass());
        TextView fatMassCondition = (TextView) holder.getView(R.id.ky_history_weight_item_body_fatMass_condition);
        fatMassCondition.setText(child.getFatMassDescription());

        TextView bodyAge = (TextView) holder.getView(R.id.ky_history_weight_item_body_age);
        TextView bodyAgeCondition = (TextView) holder.getView(R.id.ky_history_weight_item_body_age_condition);
        bodyAge.setText(child.getBodyAge());
        bodyAgeCondition.setText(child.getBodyAgeDescription());

        TextView metabolic = (TextView) holder.getView(R.id.ky_history_weight_item_metabolism);
        TextView metabolicCondition = (TextView) holder.getView(R.id.ky_history_weight_item_metabolism_condition);
        // On-screen names and getters differ in this pair: the metabolism ids show getBmr.
        // Likewise the water ids show getWater and the visceral fat ids show getInfat.
        metabolic.setText(child.getBmr());
        metabolicCondition.setText(child.getBmrDescription());

        TextView moisture = (TextView) holder.getView(R.id.ky_history_weight_item_water);
        TextView moistureCondition = (TextView) holder.getView(R.id.ky_history_weight_item_water_condition);
        moisture.setText(child.getWater());
        moistureCondition.setText(child.getWaterDescription());

        TextView protein = (TextView) holder.getView(R.id.ky_history_weight_item_protein);
        TextView proteinCondition = (TextView) holder.getView(R.id.ky_history_weight_item_protein_condition);
        protein.setText(child.getProtein());
        proteinCondition.setText(child.getProteinDescription());

        TextView muscle = (TextView) holder.getView(R.id.ky_history_weight_item_muscle_rate);
        TextView muscleCondition = (TextView) holder.getView(R.id.ky_history_weight_item_muscle_rate_condition);
        // The muscle_rate ids show getMuscle, while the plain muscle ids below show getMuscleMass;
        // the two id sets are easy to confuse when editing.
        muscle.setText(child.getMuscle());
        muscleCondition.setText(child.getMuscleDescription());

        TextView muscleMass = (TextView) holder.getView(R.id.ky_history_weight_item_muscle);
        TextView muscleMassCondition = (TextView) holder.getView(R.id.ky_history_weight_item_muscle_condition);
        muscleMass.setText(child.getMuscleMass());
        muscleMassCondition.setText(child.getMuscleMassDescription());

        TextView bone = (TextView) holder.getView(R.id.ky_history_weight_item_skeleton);
        TextView boneCondition = (TextView) holder.getView(R.id.ky_history_weight_item_skeleton_condition);
        // The skeleton ids show the bone values. The skmMuscle ids below show skeletal muscle,
        // which is a separate measure.
        bone.setText(child.getBone());
        boneCondition.setText(child.getBoneDescription());

        // 骨骼肌
        TextView skmMuscle = (TextView) holder.getView(R.id.ky_history_weight_item_skmMuscle);
        skmMuscle.setText(child.getSkeletalMuscle());
        TextView skmMuscleCondition = (TextView) holder.getView(R.id.ky_history_weight_item_skmMuscle_condition);
        skmMuscleCondition.setText(child.getSkeletalMuscleDescription());

        /*脂肪控制*/
        TextView fatMassControl = (TextView) holder.getView(R.id.ky_history_weight_item_fatControl);
        // Fat control and muscle control each pair a value with its own description getter, just
        // as the other measures do.
        fatMassControl.setText(child.getFatControl());
        TextView fatMassControlCondition = (TextView) holder.getView(R.id.ky_history_weight_item_fatControl_condition);
        fatMassControlCondition.setText(child.getFatControlDescription());

        /*肌肉控制*/
        TextView muscleControl = (TextView) holder.getView(R.id.ky_history_weight_item_muscleControl);
        muscleControl.setText(child.getMuscularControl());
        TextView muscleControlCondition = (TextView) holder.getView(R.id.ky_history_weight_item_muscleControl_condition);
        muscleControlCondition.setText(child.getMuscularControlDescription());

        /*去脂体重*/
        TextView ffm = (TextView) holder.getView(R.id.ky_history_weight_item_ffm);
        ffm.setText(child.getFfm());
        TextView ffmCondition = (TextView) holder.getView(R.id.ky_history_weight_item_ffm_condition);
        ffmCondition.setText(child.getFfmDescription());

        TextView visceralFat = (TextView) holder.getView(R.id.ky_history_weight_item_visceral_fat);
        TextView visceralFatCondition = (TextView) holder.getView(R.id.ky_history_weight_item_visceral_fat_condition);
        visceralFat.setText(child.getInfat());
        visceralFatCondition.setText(child.getInfatDescription());

        TextView tvTime = (TextView) holder.getView(R.id.ky_history_weight_item_time);
        // substring(11) drops the first 11 characters, so a date in the form "yyyy-MM-dd HH:mm:ss"
        // shows as "HH:mm:ss". A date shorter than 11 characters throws
        // StringIndexOutOfBoundsException, and a null date throws NullPointerException.
        tvTime.setText(child.getRecordDate().substring(11));

        TextView tvFrom = (TextView) holder.getView(R.id.ky_history_weight_item_from);
        tvFrom.setText(child.getSourceName());
        // convertView is returned as it was passed in; every view filled above was obtained
        // through holder.
        return convertView;
    }
}
