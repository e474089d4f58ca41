package com.github.florent37.viewanimator;

import android.view.View;

/**
 * Stand-in for ViewAnimator (com.github.florent37:viewanimator, not on Maven Central): the entry
 * point the app calls, {@code ViewAnimator.animate(view).rotation(deg).duration(ms).start()}.
 */
public class ViewAnimator {

    private final AnimationBuilder builder;

    ViewAnimator(AnimationBuilder builder) {
        this.builder = builder;
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    /** Runs the builder's animations on their views. */
    ViewAnimator startNow() {
        builder.run();
        return this;
    }
}
