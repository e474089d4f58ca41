/*
 * Reacts only to user taps on the check-in dialog's select-all box. Checking sets the activity's
 * allSelected; unchecking clears it and resets selectedCount to zero. Either way it then calls
 * toggleAllAlarmChecked on the activity.
 */
package com.obletia.doctor.ui;

import android.widget.CompoundButton;

class MultiSelectCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final MultiSelectDialog<PatrolCheckInActivity> dialog;

    MultiSelectCheckListener(MultiSelectDialog<PatrolCheckInActivity> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (isChecked) {
                dialog.activity.allSelected = true;
            } else {
                dialog.activity.allSelected = false;
                dialog.activity.selectedCount = 0;
            }
            dialog.activity.toggleAllAlarmChecked();
        }
    }

}
