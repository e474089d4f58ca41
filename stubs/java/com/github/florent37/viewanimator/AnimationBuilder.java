package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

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
        set.start();
    }
}
