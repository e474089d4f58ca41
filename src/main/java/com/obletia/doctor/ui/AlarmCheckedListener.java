package com.obletia.doctor.ui;

import android.widget.CompoundButton;

import com.obletia.doctor.entity.HealthAlarmEntity;

/**
 * Writes a user's tap on one alarm row back into its entity and updates the selected count on the
 * activity.
 */
class AlarmCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final AlarmItemInjector injector;
    private final HealthAlarmEntity entity;

    AlarmCheckedListener(AlarmItemInjector injector, HealthAlarmEntity entity) {
        this.injector = injector;
        this.entity = entity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // only react to user taps, not to programmatic state changes
        if (buttonView.isPressed()) {
            entity.setChecked(isChecked);
            PatrolCheckInActivity.updateSelectedCount(injector.dialog.activity, isChecked, injector.checkBox);
        }
    }

}
