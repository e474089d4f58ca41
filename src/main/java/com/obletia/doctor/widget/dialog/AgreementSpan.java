/*
 * Makes a run of text clickable. The run is drawn in one color with no underline, and each tap is
 * passed to a listener the caller supplies; PrivacyDialog uses it for its two policy links.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;

/**
 * @Description: 可点击文字，设置颜色，点击相应操作
 */
public class AgreementSpan extends ClickableSpan {

    private OnSpanClickListener listener;
    private Context context;
    /**
     * The text color set in updateDrawState: the theme color resource by default, or the color int
     * the caller passes in.
     */
    private int color;

    public AgreementSpan(Context context, OnSpanClickListener listener) {
        this.listener = listener;
        this.context = context;
        color = ContextCompat.getColor(context, R.color.ky_theme_color);
    }

    public AgreementSpan(Context context, @ColorInt int color, OnSpanClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // The listener is never null-checked, so a span built with a null listener throws
        // NullPointerException when tapped.
        listener.onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The base call applies the default link styling first. The next two lines then replace
        // its color and turn off its underline.
        super.updateDrawState(textPaint);
        textPaint.setColor(color);
        // 是否设置下划线
        textPaint.setUnderlineText(false);
    }


    public interface OnSpanClickListener {
        void onSpanClick(View view);
    }
}
