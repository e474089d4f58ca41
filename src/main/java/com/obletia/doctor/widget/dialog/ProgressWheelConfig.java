/*
 * Holds the desired look and motion of a ProgressWheel and copies them onto one once it is
 * attached. Each setter stores its value and calls applyToWheel, which pushes only the values that
 * differ from what the wheel reports. With no wheel attached the values are simply kept, and
 * setProgressWheel applies them all at once. The constructor takes the bar width, bar color and
 * radius defaults from dimension and color resources.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;

import com.obletia.doctor.R;
import com.obletia.doctor.utils.ProgressWheel;

public class ProgressWheelConfig {
    private int barColor;
    private int barWidth;
    private int circleRadius;
    private boolean instantProgress;
    /**
     * Starts at -1. It is pushed on attach if the wheel reports a different value.
     */
    private float progress;
    private ProgressWheel progressWheel;
    private int rimColor;
    private int rimWidth;
    private float spinSpeed = 0.75F;
    /**
     * True by default, so attaching a wheel that is not spinning starts it.
     */
    private boolean spinning = true;

    public ProgressWheelConfig(Context context) {
        // One pixel wider than the common_circle_width dimension.
        this.barWidth = context.getResources().getDimensionPixelSize(R.dimen.common_circle_width) + 1;
        this.barColor = context.getResources().getColor(R.color.success_stroke_color);
        this.rimWidth = 0;
        this.rimColor = 0;
        this.instantProgress = false;
        this.progress = -1.0F;
        this.circleRadius = context.getResources().getDimensionPixelOffset(R.dimen.progress_circle_radius);
    }

    private void applyToWheel() {
        if (this.progressWheel != null) {
            // Spinning is toggled only when the wheel's state disagrees, so repeated calls never
            // stop and restart it.
            if (!this.spinning && this.progressWheel.isSpinning()) {
                this.progressWheel.stopSpinning();
            } else if (this.spinning && !this.progressWheel.isSpinning()) {
                this.progressWheel.startSpinning();
            }

            if (this.spinSpeed != this.progressWheel.getSpinSpeed()) {
                this.progressWheel.setSpinSpeed(this.spinSpeed);
            }

            if (this.barWidth != this.progressWheel.getBarWidth()) {
                this.progressWheel.setBarWidth(this.barWidth);
            }

            if (this.barColor != this.progressWheel.getBarColor()) {
                this.progressWheel.setBarColor(this.barColor);
            }

            if (this.rimWidth != this.progressWheel.getRimWidth()) {
                this.progressWheel.setRimWidth(this.rimWidth);
            }

            if (this.rimColor != this.progressWheel.getRimColor()) {
                this.progressWheel.setRimColor(this.rimColor);
            }

            // This is an exact float comparison, so any difference, however small, is pushed.
            // instantProgress selects the wheel's setInstantProgress over setProgress, and
            // whichever of the two config setters ran last decides it.
            if (this.progress != this.progressWheel.getProgress()) {
                if (this.instantProgress) {
                    this.progressWheel.setInstantProgress(this.progress);
                } else {
                    this.progressWheel.setProgress(this.progress);
                }
            }

            if (this.circleRadius != this.progressWheel.getCircleRadius()) {
                this.progressWheel.setCircleRadius(this.circleRadius);
            }
        }

    }

    public int getBarColor() {
        return this.barColor;
    }

    public int getBarWidth() {
        return this.barWidth;
    }

    public int getCircleRadius() {
        return this.circleRadius;
    }

    public float getProgress() {
        return this.progress;
    }

    public ProgressWheel getProgressWheel() {
        return this.progressWheel;
    }

    public int getRimColor() {
        return this.rimColor;
    }

    public int getRimWidth() {
        return this.rimWidth;
    }

    public float getSpinSpeed() {
        return this.spinSpeed;
    }

    public boolean isSpinning() {
        return this.spinning;
    }

    /**
     * Resets the wheel but changes no stored value. The next setter's applyToWheel compares
     * against whatever the wheel reports afterwards.
     */
    public void resetWheel() {
        if (this.progressWheel != null) {
            this.progressWheel.reset();
        }

    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        this.applyToWheel();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        this.applyToWheel();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        this.applyToWheel();
    }

    /**
     * Marks the progress as instant; a later setProgress call clears the mark.
     */
    public void setInstantProgress(float progress) {
        this.progress = progress;
        this.instantProgress = true;
        this.applyToWheel();
    }

    public void setProgress(float progress) {
        this.instantProgress = false;
        this.progress = progress;
        this.applyToWheel();
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        this.applyToWheel();
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        this.applyToWheel();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        this.applyToWheel();
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
        this.applyToWheel();
    }

    /**
     * Changes only the stored flag when no wheel is attached. The wheel starts spinning when
     * setProgressWheel later applies it.
     */
    public void startSpinning() {
        this.spinning = true;
        this.applyToWheel();
    }

    public void stopSpinning() {
        this.spinning = false;
        this.applyToWheel();
    }
}
