package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ViewAnimator (com.github.florent37:viewanimator, not on Maven Central): the entry
 * point the app calls, {@code ViewAnimator.animate(view).rotation(deg).duration(ms).start()}; the
 * builders chained with andAnimate play together, and the stop listener runs when all have ended.
 */
public class ViewAnimator {

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private AnimationListener.Stop stopListener;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    ViewAnimator onStop(AnimationListener.Stop listener) {
        this.stopListener = listener;
        return this;
    }

    /** Runs the builders' animations on their views. */
    ViewAnimator start() {
        List<Animator> all = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            all.add(builder.build());
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(all);
        if (stopListener != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stopListener.onStop();
                }
            });
        }
        set.start();
        return this;
    }
}
