/*
 * Modal dialog asking for notification permission. The confirm text, either the default or one set
 * by setButtonText, is applied in setUiBeforeShow. Confirming stores IS_ALLOW_NOTIFICATION as true
 * through SpUtils and then calls the listener if one is set; the cancel icon only closes the
 * dialog.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.obletia.doctor.R;
import com.obletia.doctor.utils.SpUtils;

import showanim.DialogShowAnim;

/**
 * 权限弹窗 通知权限弹窗
 */

public class NotificationDialog extends BaseAlertDialog<NotificationDialog> {

    private TextView okView;
    private ImageView cancelView;
    private Context context;
    private String buttonText = "允许";
    private NotificationDialogListener listener;

    public NotificationDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NotificationDialog(Context context, NotificationDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Null or empty text is ignored and the current text stays. Returns this for chaining, and
     * must be called before show to take effect.
     */
    public NotificationDialog setButtonText(String buttonText) {
        if (!TextUtils.isEmpty(buttonText)) {
            this.buttonText = buttonText;
        }
        return this;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new DialogShowAnim());
        // Back press and outside taps are both disabled, so the only ways out are the two buttons
        // wired in setUiBeforeShow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(context, R.layout.layout_dialog_notification, null);
        okView = inflate.findViewById(R.id.tv_notification_ok);
        cancelView = inflate.findViewById(R.id.tv_notification_cancel);
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {

        okView.setText(buttonText);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SpUtils.put(context, "IS_ALLOW_NOTIFICATION", true);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining stores nothing and calls no listener.
                dismiss();
            }
        });
    }

    public interface NotificationDialogListener {
        void onConfirm();
    }

}
