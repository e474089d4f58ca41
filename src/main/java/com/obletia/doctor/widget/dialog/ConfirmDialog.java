package com.obletia.doctor.widget.dialog;

import android.content.Context;

/**
 * The confirm/cancel dialog under the names the photo screens use: title, message, two buttons whose clicks go to
 * ConfirmDialogListener. It is the SimpleAlertDialog.
 */
public class ConfirmDialog extends SimpleAlertDialog {

    /** Told which dialog's button was clicked. */
    public interface ConfirmDialogListener {
        /**
         * source is the ConfirmDialog whose button was clicked.
         */
        void onClick(ConfirmDialog source);
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public ConfirmDialog setTitleText(String title) {
        setTitle(title);
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        setContent(message);
        return this;
    }

    public ConfirmDialog setCancelClickListener(final ConfirmDialogListener listener) {
        // A null listener is passed on as null. Otherwise the click reaches the listener with this
        // ConfirmDialog, not the SimpleAlertDialog argument.
        setCancelListener(listener == null ? null : new ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                listener.onClick(ConfirmDialog.this);
            }
        });
        return this;
    }

    /**
     * Same as the cancel button, for the confirm button.
     */
    public ConfirmDialog setConfirmClickListener(final ConfirmDialogListener listener) {
        setConfirmListener(listener == null ? null : new ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                listener.onClick(ConfirmDialog.this);
            }
        });
        return this;
    }
}
