package com.github.florent37.viewanimator;

/** Stand-in for ViewAnimator's listeners (com.github.florent37:viewanimator): the one the app uses. */
public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
