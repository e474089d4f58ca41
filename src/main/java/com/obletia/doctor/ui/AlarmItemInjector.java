/*
 * Fills one row of the check-in alarm dialog from a HealthAlarmEntity. The checkbox shows the
 * measurement result and the entity's checked flag, and a badge shows the alarm label, tinted by
 * that label. A new AlarmCheckedListener then ties the checkbox to this row's entity. The dialog
 * and its select-all checkbox are kept so the listener can reach the activity and pass that box
 * on.
 */
package com.obletia.doctor.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.HealthAlarmEntity;

import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

class AlarmItemInjector implements SlimInjector<HealthAlarmEntity> {

    final MultiSelectDialog<PatrolCheckInActivity> dialog;
    final CheckBox checkBox;

    AlarmItemInjector(MultiSelectDialog<PatrolCheckInActivity> dialog, CheckBox checkBox) {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onInject(HealthAlarmEntity data, IViewInjector injector) {
        // On a recycled row this checked() call still reaches the listener attached at the
        // previous bind. That listener ignores it because the box is not pressed, and the new
        // listener is set only afterwards, at the end of this method.
        injector.text(R.id.cb_item_pop_multi, data.getMeasureResult())
                .text(R.id.tv_item_pop_multi_state, data.getAlarm())
                .checked(R.id.cb_item_pop_multi, data.isChecked());

        MaterialButton button = (MaterialButton) injector.findViewById(R.id.tv_item_pop_multi_state);
        // tint the state badge by alarm level, theme color otherwise
        ColorStateList backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(dialog.getContext(), R.color.ky_theme_color));
        // Labels other than these six keep the theme tint; a null label would make this String
        // switch throw NullPointerException.
        switch (data.getAlarm()) {
            case "危急":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#8D71DB"));
                break;
            case "重度高危":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#D93D2B"));
                break;
            case "中度高危":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF9C19"));
                break;
            case "轻度高危":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF266"));
                break;
            case "偏高":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF3A3A"));
                break;
            case "偏低":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#8BC7FF"));
                break;
        }
        button.setBackgroundTintList(backgroundTintList);

        CheckBox cbItemMulti = (CheckBox) injector.findViewById(R.id.cb_item_pop_multi);
        cbItemMulti.setOnCheckedChangeListener(new AlarmCheckedListener(this, data));
    }

}
