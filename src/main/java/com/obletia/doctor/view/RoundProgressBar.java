/*
 * Draws a grey full ring and, over it, a coloured arc that starts at the top and sweeps clockwise
 * by percent/max of 360 degrees, capped at one full ring. percent is either set directly, animated
 * up from 0, or held at a quarter of max while spinStart turns the arc's start angle. Only one
 * ValueAnimator exists at a time: every setter that starts or sets a value first calls cancel(),
 * and detaching from the window cancels it too.
 */
package com.obletia.doctor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a value against a maximum (an assessment score, a measurement's share of its
 * range), filled at once or by an animation, or spinning while a device measures.
 */
public class RoundProgressBar extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Value of a full ring; when it is zero or below, onDraw draws only the grey ring.
     */
    private float max = 100;
    private float percent;
    /**
     * Degrees added to the arc's start angle; only the spinning animation changes it and
     * stopRotate puts it back to 0.
     */
    private float spinStart;
    private ValueAnimator animator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use an 8 dp stroke, e.g. 16 px at density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(0xFFE5E5E5);
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(stroke);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
        fgPaint.setColor(0xFF2E9BF0);
    }

    /** The value of a full ring. */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    /** Shows the value at once (no animation). */
    public void setPercent(float value) {
        cancel();
        percent = value;
        invalidate();
    }

    /** Fills the ring from empty up to the value. */
    public void setAnimPercent(float value) {
        cancel();
        // Always starts from 0, even if percent already equals value; each frame stores the
        // animated value in percent and redraws, over 800 ms.
        animator = ValueAnimator.ofFloat(0, value);
        animator.setDuration(800);
        animator.addUpdateListener(a -> {
            percent = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setFgColor(int color) {
        fgPaint.setColor(color);
        invalidate();
    }

    /** Spins a quarter ring until stopped (a measurement in progress). */
    public void startRotate() {
        cancel();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            spinStart = (float) a.getAnimatedValue();
            // Holds the arc at a quarter of the ring (90 degrees) while it turns; stopRotate
            // leaves percent there, so the quarter arc stays drawn from the top until a value is
            // set.
            percent = max / 4;
            invalidate();
        });
        animator.start();
    }

    public void stopRotate() {
        cancel();
        spinStart = 0;
        invalidate();
    }

    /**
     * This and the following start/stop pairs all call startRotate or stopRotate.
     */
    public void startSpin() {
        startRotate();
    }

    public void stopSpin() {
        stopRotate();
    }

    public void startProgress() {
        startRotate();
    }

    public void stopProgress() {
        stopRotate();
    }

    public void startAnimation() {
        startRotate();
    }

    public void stopAnimation() {
        stopRotate();
    }

    public boolean isRunning() {
        // True while either the fill or the spin animation is active.
        return animator != null && animator.isRunning();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            // Nulling the animator makes isRunning false; percent keeps whatever value the
            // animator last gave it.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = fgPaint.getStrokeWidth() / 2;
        // Insets the arc by half the stroke so it is not clipped at the view edges: a 200×200 view
        // with a 16 px stroke draws on 8..192.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // Example: max 100 and percent 25 give 90 degrees; percent 150 is capped to 360.
        float sweep = max <= 0 ? 0 : Math.min(1f, percent / max) * 360;
        // An angle of -90 is twelve o'clock; spinStart turns the start clockwise from there.
        canvas.drawArc(oval, -90 + spinStart, sweep, false, fgPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from going on updating and invalidating the view once it is off
        // screen.
        cancel();
        super.onDetachedFromWindow();
    }
}
