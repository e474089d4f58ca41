/*
 * Modal privacy-consent dialog with two clickable policy links inside its body text. Agreeing
 * records the current version code and IS_REMINDED_PRIVACY, calls initUmeng and initJPush on the
 * application instance, and then calls the listener. Refusing opens a second confirmation dialog.
 * Its left button exits through exitApp, and its right button runs the same consent steps through
 * agreePrivacy, so both consent paths leave the same stored state.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.SpUtils;

import enteranim.DialogEnterAnim;

/**
 * 权限弹窗 隐私政策弹窗
 */

public class PrivacyDialog extends BaseAlertDialog<PrivacyDialog> {

    private TextView agreeView, refuseView;
    private Context context;
    private TextView contentView;
    private PrivacyDialogListener listener;

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PrivacyDialog(Context context, PrivacyDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new DialogEnterAnim());
        // Back and outside touches are disabled, so the user must pick agree or refuse.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(context, R.layout.layout_dialog_privacy, null);
        agreeView = inflate.findViewById(R.id.tv_privacy_right);
        refuseView = inflate.findViewById(R.id.tv_privacy_left);
        contentView = inflate.findViewById(R.id.tv_privacy_content);

        String content = context.getString(R.string.str_privacy_dialog_content);
        int start1, end1, start2, end2;
        // The link ranges are fixed character offsets, chosen by whether the localized text begins
        // with "Please". They must match the string resource exactly. If the text changes, the
        // links cover the wrong characters, and setSpan throws if an end offset passes the text
        // length.
        if (content.startsWith("Please")) {
            start1 = 114;
            end1 = 132;
            start2 = 137;
            end2 = 153;
        } else {
            // Each pair is start inclusive, end exclusive. For example, 36 to 42 covers the six
            // characters at indexes 36 through 41.
            start1 = 36;
            end1 = 42;
            start2 = 43;
            end2 = 49;
        }
        SpannableString spannableString = new SpannableString(content);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span. The first
        // range opens WebActivity with the agreement page address and title passed as extras.
        spannableString.setSpan(new AgreementSpan(context, new AgreementSpan.OnSpanClickListener() {

            @Override
            public void onSpanClick(View view) {
                //用户协议点击
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://docs.example/html/protocol.html");
                intent.putExtra("title", context.getString(R.string.ky_str_about_agreement));
                context.startActivity(intent);
            }
        }), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementSpan(context, new AgreementSpan.OnSpanClickListener() {

            @Override
            public void onSpanClick(View v) {
                //隐私协议点击
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://docs.example/html/privacyPolicy_doctor.html");
                intent.putExtra("title", context.getString(R.string.ky_str_about_privacy));
                context.startActivity(intent);
            }
        }), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan
        // ranges.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        // 同意
        agreeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The version code and consent flag are saved before the two init calls and before
                // the listener runs.
                dismiss();
                KYunHealthApplication.getInstance().setLastVersionCode(AppUtils.getVersionCode(context));
                SpUtils.put(context, "IS_REMINDED_PRIVACY", true);
                KYunHealthApplication.getInstance().initUmeng();
                KYunHealthApplication.getInstance().initJPush();
                if (listener != null) {
                    listener.onPrivacyAgreed();
                }
            }
        });

        // 拒绝
        refuseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                // The first dialog is dismissed before the confirmation appears, so only one of
                // them is on screen.
                showExitConfirm();
            }
        });
    }

    /**
     * Static because it uses no dialog fields. It closes the confirmation and then calls
     * finishAllAndExit.
     */
    private static void exitApp(NormalDialog exitDialog) {
        exitDialog.dismiss();
        KYActivityMannger.getInstance().finishAllAndExit();
    }

    /**
     * Repeats the agree button's steps. It dismisses the confirmation instead, because this dialog
     * was already dismissed when refuse was tapped.
     */
    private void agreePrivacy(NormalDialog exitDialog) {
        exitDialog.dismiss();
        KYunHealthApplication.getInstance().setLastVersionCode(AppUtils.getVersionCode(context));
        SpUtils.put(context, "IS_REMINDED_PRIVACY", true);
        KYunHealthApplication.getInstance().initUmeng();
        KYunHealthApplication.getInstance().initJPush();
        if (listener != null) {
            listener.onPrivacyAgreed();
        }
    }

    // 二次提示对话框
    private void showExitConfirm() {
        NormalDialog exitDialog = new NormalDialog(context);
        exitDialog.isTitleShow(true)
                .title(context.getString(R.string.str_confirm_exit))
                .titleTextSize(18)
                .titleTextColor(ContextCompat.getColor(context, R.color.color_333333))
                .style(1)
                .bgColor(ContextCompat.getColor(context, R.color.default_white))
                .cornerRadius(10)
                .content(context.getString(R.string.str_exit_content))
                .contentGravity(Gravity.CENTER)
                .contentTextColor(ContextCompat.getColor(context, R.color.color_333333))
                .dividerColor(ContextCompat.getColor(context, R.color.login_divider))
                .btnTextSize(15.5f, 15.5f)
                .btnText(context.getString(R.string.str_refuse_exit),
                        context.getString(R.string.str_agree_use))
                .btnTextColor(ContextCompat.getColor(context, R.color.color_333333), ContextCompat.getColor(context, R.color.ky_theme_color))
                .btnPressColor(ContextCompat.getColor(context, R.color.default_pressed))
                .widthScale(0.85f)
                .show();
        // Set after show, these still block back-press and outside-touch dismissal, leaving only
        // the two buttons.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        // The first callback belongs to the left button, labelled from str_refuse_exit, and exits
        // the app. The second, labelled from str_agree_use, records consent.
        exitDialog.setOnBtnClickL(() -> exitApp(exitDialog), () -> {
            agreePrivacy(exitDialog);
        });
    }

    public interface PrivacyDialogListener {
        void onPrivacyAgreed();
    }
}
