/*
 * Keeps the owning activity's select-all state in step with a checkbox the user toggles.
 * Unchecking also resets checkedCount to zero, and both cases then call updateSelection.
 */
package com.obletia.doctor.ui;

import android.widget.CompoundButton;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Acts only while the button is pressed, so check changes made from code, such as during
        // updateSelection, do not trigger this logic again.
        if (compoundButton.isPressed()) {
            if (b) {
                this.dialog.activity.allChecked = true;
            } else {
                this.dialog.activity.allChecked = false;
                this.dialog.activity.checkedCount = 0;
            }
            this.dialog.activity.updateSelection();
        }
    }

    final MultiSelectDialog<PatrolHistoryActivity> dialog;

    SelectAllCheckListener(MultiSelectDialog<PatrolHistoryActivity> multiSelectDialog) {
        this.dialog = multiSelectDialog;
    }
}
