package com.obletia.doctor.ui;

import android.widget.CompoundButton;

import com.obletia.doctor.entity.HealthAlarmEntity;

/**
 * Holds the row's entity so the toggle writes back to that record, not to whatever the recycled
 * view shows later.
 */
class AlarmCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only react to user taps, not to state set while binding the item
        if (compoundButton.isPressed()) {
            // The entity is updated before the activity hook runs, so any count or select-all
            // state derived from the list already sees the new value.
            entity.setChecked(b);
            PatrolHistoryActivity.triggerToggleCheck(this.injector.dialog.activity, b, this.injector.checkBox);
        }
    }

    private final HealthAlarmInjector injector;
    private final HealthAlarmEntity entity;

    AlarmCheckedListener(HealthAlarmInjector healthAlarmInjector, HealthAlarmEntity healthAlarmEntity) {
        this.injector = healthAlarmInjector;
        this.entity = healthAlarmEntity;
    }
}
