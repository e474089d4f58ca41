package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37:viewanimator): collects
 * property animations for its views and plays them together with an AnimatorSet.
 */
public class AnimationBuilder {

    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;
    private boolean dp;
    private TimeInterpolator interpolator;

    AnimationBuilder(View... views) {
        this.views = views;
    }

    /** Rotates each view to the given angles, in degrees. */
    public AnimationBuilder rotation(float... rotation) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "rotation", rotation));
        }
        return this;
    }

    /** The distances given after this call are in dp. */
    public AnimationBuilder dp() {
        dp = true;
        return this;
    }

    /** Moves each view vertically through the given offsets (pixels, or dp after dp()). */
    public AnimationBuilder translationY(float... y) {
        for (View view : views) {
            float[] values = y.clone();
            if (dp) {
                float density = view.getResources().getDisplayMetrics().density;
                for (int i = 0; i < values.length; i++) {
                    values[i] *= density;
                }
            }
            animators.add(ObjectAnimator.ofFloat(view, "translationY", values));
        }
        return this;
    }

    public AnimationBuilder decelerate() {
        interpolator = new DecelerateInterpolator();
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        return new ViewAnimator(this).startNow();
    }

    void run() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.start();
    }
}
