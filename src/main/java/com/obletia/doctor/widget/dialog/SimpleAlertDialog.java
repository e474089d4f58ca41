/*
 * Alert dialog with a title, a message, an optional image, a confirm button and an optional cancel
 * button; both opening and closing are animated. Each setter stores its value and also applies it
 * to the views once they exist, and onCreate replays the title, content, cancel text and confirm
 * text, so these can be set before or after the dialog is built. Closing goes through
 * animateDismiss, which fades the window alpha and plays the exit animation; when that animation
 * ends, the content is hidden and the platform cancel or dismiss is called. onStart undoes the
 * fade and the hidden content on the next show. Button clicks go to the registered listener, or
 * close the dialog when none is set.
 */
package com.obletia.doctor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.R;

public class SimpleAlertDialog extends Dialog implements View.OnClickListener {

    public static final int DEFAULT_STYLE = 0;

    public interface ButtonClickListener {
        void onDialogClick(SimpleAlertDialog dialog);
    }

    private Animation dimAnimation;
    private AnimationSet shakeAnimation;
    private AnimationSet enterAnimation;
    private AnimationSet exitAnimation;
    /**
     * Chooses between the platform cancel and dismiss once the exit animation ends.
     */
    private boolean cancelled;

    /**
     * Holds the value passed to the two-argument constructor; getStyle is the only place that
     * reads it.
     */
    private int style;

    private Button cancelButton;
    private Button confirmButton;

    private View dividerView;

    private ImageView imageView;
    private TextView contentText;
    private TextView titleText;

    private View contentView;

    private DialogHelper helper;

    private String cancelText;
    private String confirmText;
    private String content;
    private Drawable image;
    private String title;

    private ButtonClickListener cancelListener;
    private ButtonClickListener confirmListener;
    private boolean cancelVisible;
    private boolean contentVisible;
    /**
     * -1 means centred message text.
     */
    private int gravity = -1;

    public SimpleAlertDialog(Context context) {
        this(context, DEFAULT_STYLE);
    }

    private void animateDismiss(boolean isCancelled) {
        // Stored here and read when the exit animation ends, which is when the matching platform
        // call is made. This method needs onCreate to have run, because it starts animations on
        // confirmButton and contentView.
        cancelled = isCancelled;
        //对话框隐藏动画
        confirmButton.startAnimation(dimAnimation);
        //对话框隐藏动画
        contentView.startAnimation(exitAnimation);
    }

    @Override
    public void cancel() {
        // A back press calls cancel(), so it fades out through the same path instead of closing at
        // once.
        animateDismiss(true);
    }

    //对话框隐藏动画
    public void dismissWithAnimation() {
        animateDismiss(false);
    }

    public int getStyle() {
        return style;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getContent() {
        return content;
    }

    public DialogHelper getHelper() {
        return helper;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCancelVisible() {
        return cancelVisible;
    }

    public boolean isContentVisible() {
        return contentVisible;
    }

    public SimpleAlertDialog setCancelListener(ButtonClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, a click does not close the dialog; the listener has to call
        // dismissWithAnimation or another close method itself.
        if (v.getId() == R.id.cancel_button) {
            if (cancelListener != null) {
                cancelListener.onDialogClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (confirmListener != null) {
                confirmListener.onDialogClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_alert_dialog);
        // The window's content frame wraps the whole inflated layout, so the enter and exit
        // animations move all of it.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        imageView = (ImageView) findViewById(R.id.custom_image);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);

        dividerView = findViewById(R.id.cancel_confirm_divider);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Replays values set before the views existed; each setter skips a null value and leaves
        // the layout's own text.
        setTitle(title);
        setContent(content);
        setCancelText(cancelText);
        setConfirmText(confirmText);
    }

    /**
     * Restores contentView's visibility and the window alpha, then starts the enter animation each
     * time the dialog is shown, because the exit animation leaves contentView GONE and alpha at zero.
     */
    @Override
    protected void onStart() {
        contentView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        //对话框显示动画
        contentView.startAnimation(enterAnimation);
    }

    public SimpleAlertDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        // A non-null text also shows the cancel button and the divider; a null text changes
        // nothing on screen.
        if (cancelButton != null && cancelText != null) {
            setCancelVisible(true);
            cancelButton.setText(this.cancelText);
        }
        return this;
    }

    public SimpleAlertDialog setConfirmListener(ButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public SimpleAlertDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmButton != null && confirmText != null) {
            confirmButton.setText(this.confirmText);
        }
        return this;
    }

    public SimpleAlertDialog setContent(String content) {
        this.content = content;
        // A non-null message also makes the message view visible.
        if (contentText != null && content != null) {
            setContentVisible(true);
            contentText.setText(this.content);
        }
        return this;
    }

    public SimpleAlertDialog setGravity(int gravity) {
        this.gravity = gravity;
        if (contentText != null) {
            contentText.setGravity(gravity == -1 ? Gravity.CENTER : gravity);
        }
        return this;
    }

    public SimpleAlertDialog setImageResource(int resourceID) {
        // Loads the drawable from the context's resources and passes it to setImage.
        return setImage(getContext().getResources().getDrawable(resourceID));
    }

    public SimpleAlertDialog setImage(Drawable image) {
        this.image = image;
        // A non-null image makes the image view visible; null leaves the view as it is.
        if (imageView != null && image != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(this.image);
        }
        return this;
    }

    public SimpleAlertDialog setTitle(String title) {
        this.title = title;
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        return this;
    }

    public SimpleAlertDialog setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;

        if (cancelButton != null) {
            cancelButton.setVisibility(this.cancelVisible ? View.VISIBLE : View.GONE);
            dividerView.setVisibility(this.cancelVisible ? View.VISIBLE : View.GONE);
            // Hiding the button later leaves this confirm background in place.
            if (this.cancelVisible) {
                confirmButton.setBackgroundResource(R.drawable.simple_confirm_button_background);
            }
        }
        return this;
    }

    public SimpleAlertDialog setContentVisible(boolean contentVisible) {
        this.contentVisible = contentVisible;
        if (contentText != null) {
            contentText.setVisibility(this.contentVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SimpleAlertDialog(Context context, int theme) {
        // The window theme is always R.style.alert_dialog; the theme argument only fills style.
        super(context, R.style.alert_dialog);
        setCancelable(true);
        // Touches outside the dialog do not close it, but back presses do, through cancel.
        setCanceledOnTouchOutside(false);

        helper = new DialogHelper(context);
        this.style = theme;
        //对话框显示效果
        shakeAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.sw_error_x_in);
        enterAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.sw_modal_in);
        exitAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.sw_modal_out);

        //对话框隐藏效果
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束
                contentView.setVisibility(View.GONE);
                // Posted so that the platform close runs after this animation callback has
                // returned, not inside it.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            SimpleAlertDialog.super.cancel();
                        } else {
                            SimpleAlertDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        //对话框隐藏动画
        dimAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The interpolated time runs from 0 to 1 over 120 ms, so the window alpha falls
                // from 1 to 0; halfway through it is 0.5. The Transformation is left untouched, so
                // the button the animation runs on does not change.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };

        dimAnimation.setDuration(120);
    }

}
