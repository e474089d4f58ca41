package com.obletia.doctor.ui;

import android.widget.CompoundButton;

import com.obletia.doctor.entity.HealthAlarmEntity;

/**
 * Writes a user's tap on one alarm row back into its entity and updates the selected count on the
 * activity: rows of PatrolCheckInActivity come from an AlarmItemInjector, rows of
 * PatrolHistoryActivity from a HealthAlarmInjector. It holds the row's entity so the toggle writes
 * back to that record, not to whatever the recycled view shows later.
 */
class AlarmCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final AlarmItemInjector injector;
    private final HealthAlarmInjector healthInjector;
    private final HealthAlarmEntity entity;

    AlarmCheckedListener(AlarmItemInjector injector, HealthAlarmEntity entity) {
        this.injector = injector;
        this.healthInjector = null;
        this.entity = entity;
    }

    AlarmCheckedListener(HealthAlarmInjector healthAlarmInjector, HealthAlarmEntity healthAlarmEntity) {
        this.injector = null;
        this.healthInjector = healthAlarmInjector;
        this.entity = healthAlarmEntity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // only react to user taps, not to programmatic state changes
        if (buttonView.isPressed()) {
            // The entity is updated before the activity hook runs, so any count or select-all
            // state derived from the list already sees the new value.
            entity.setChecked(isChecked);
            if (injector != null) {
                injector.dialog.activity.updateSelectedCount(isChecked, injector.checkBox);
            } else {
                healthInjector.dialog.activity.toggleCheck(isChecked, healthInjector.checkBox);
            }
        }
    }

}
