/*
 * Closes the dialog and then finishes the activity that owns it when the attached view is clicked.
 */
package com.obletia.doctor.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.dialog.activity.finish();
    }

    final MultiSelectDialog<?> dialog;

    DismissClickListener(MultiSelectDialog<?> multiSelectDialog) {
        this.dialog = multiSelectDialog;
    }
}
