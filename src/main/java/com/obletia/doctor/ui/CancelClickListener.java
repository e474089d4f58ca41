/*
 * Closes the dialog and then finishes the activity that opened it, leaving that screen entirely.
 */
package com.obletia.doctor.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    private final MultiSelectDialog<?> dialog;

    CancelClickListener(MultiSelectDialog<?> dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.activity.finish();
    }

}
