package com.obletia.doctor.ui;

import android.widget.CompoundButton;

/**
 * Handles the select-all checkbox in the dialog, acting only on user taps.
 */
class MultiSelectCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final MultiSelectDialog dialog;

    MultiSelectCheckListener(MultiSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (isChecked) {
                PatrolCheckInActivity.setAllSelected(dialog.activity, true);
            } else {
                PatrolCheckInActivity.setAllSelected(dialog.activity, false);
                // Unchecking all also resets the count to zero; checking all leaves the count as
                // the activity sets it.
                PatrolCheckInActivity.setSelectedCount(dialog.activity, 0);
            }
            // The list is refreshed so every row shows the new checked state.
            PatrolCheckInActivity.notifyAlarmList(dialog.activity);
        }
    }

}
