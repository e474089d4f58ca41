package com.obletia.doctor.ui;

import android.widget.CompoundButton;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Programmatic changes, such as unchecking select-all from a row toggle, are ignored here
        // so they do not clear the whole selection.
        if (compoundButton.isPressed()) {
            if (b) {
                PatrolHistoryActivity.setAllChecked(this.dialog.activity, true);
            } else {
                PatrolHistoryActivity.setAllChecked(this.dialog.activity, false);
                // Count is reset only on uncheck; on check the activity is left to recount in
                // triggerSelectAll.
                PatrolHistoryActivity.setCheckedCount(this.dialog.activity, 0);
            }
            PatrolHistoryActivity.triggerSelectAll(this.dialog.activity);
        }
    }

    final MultiSelectDialog dialog;

    SelectAllCheckListener(MultiSelectDialog multiSelectDialog) {
        this.dialog = multiSelectDialog;
    }
}
