/*
 * Fills one row of a multi-select dialog's list with a health alarm entry. The row's checkbox
 * shows the measurement result and the entry's checked flag, and its state button shows the alarm
 * label. The button's tint starts as the theme color and is replaced by a fixed color for each
 * known alarm label. Last, the checkbox gets an AlarmCheckedListener built from this injector and
 * the row's entry, so check changes are tied to that entry.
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

class HealthAlarmInjector implements SlimInjector<HealthAlarmEntity> {

    final MultiSelectDialog<PatrolHistoryActivity> dialog;

    /**
     * Passed in with the dialog and stored; this class only keeps it.
     */
    final CheckBox checkBox;

    HealthAlarmInjector(MultiSelectDialog<PatrolHistoryActivity> multiSelectDialog, CheckBox checkBox) {
        this.dialog = multiSelectDialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onInject(HealthAlarmEntity data, IViewInjector injector) {
        // The checked state is set here, before the listener is attached below, so this setChecked
        // reaches no listener from this pass.
        injector.text(R.id.cb_item_pop_multi, data.getMeasureResult())
                .text(R.id.tv_item_pop_multi_state, data.getAlarm())
                .checked(R.id.cb_item_pop_multi, data.isChecked());
        // Theme color from the dialog's context; it is the default tint when the switch below
        // matches no label.
        ColorStateList backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(dialog.getContext(), R.color.ky_theme_color));
        // Exact string match on the alarm label; six labels each map to a hex color parsed with
        // Color.parseColor.
        switch (data.getAlarm()) {
            case "轻度高危":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF266"));
                break;
            case "中度高危":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF9C19"));
                break;
            case "重度高危":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#D93D2B"));
                break;
            case "偏高":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF3A3A"));
                break;
            case "偏低":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#8BC7FF"));
                break;
            case "危急":
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#8D71DB"));
                break;
            // Any other label, including one with different spacing or wording, keeps the theme
            // tint set above.
            default:
                break;
        }
        ((MaterialButton) injector.findViewById(R.id.tv_item_pop_multi_state)).setBackgroundTintList(backgroundTintList);
        ((CheckBox) injector.findViewById(R.id.cb_item_pop_multi)).setOnCheckedChangeListener(
                new AlarmCheckedListener(this, data)
        );
    }
}
