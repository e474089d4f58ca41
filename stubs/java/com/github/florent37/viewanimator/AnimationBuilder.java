package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37:viewanimator): collects
 * property animations for its views; the builders of one ViewAnimator play together.
 */
public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;
    private Interpolator interpolator;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    /** Rotates each view to the given angles, in degrees. */
    public AnimationBuilder rotation(float... rotation) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "rotation", rotation));
        }
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "alpha", alpha));
        }
        return this;
    }

    /** Slides each view up from below its own height while it fades in. */
    public AnimationBuilder slideBottomIn() {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0));
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        }
        return this;
    }

    /** Moves each view's x and y along the path. */
    public AnimationBuilder path(Path path) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "x", "y", path));
        }
        return this;
    }

    public AnimationBuilder accelerate() {
        this.interpolator = new AccelerateInterpolator();
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Further views, animated together with these. */
    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        viewAnimator.onStop(listener);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    Animator build() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        return set;
    }
}
