package com.github.florent37.viewanimator;

/** Stand-in for ViewAnimator's AnimationListener (com.github.florent37:viewanimator): the end of a run. */
public interface AnimationListener {
    /**
     * Only Stop is declared here; ViewAnimator also offers a Start listener.
     */
    interface Stop {
        void onStop();
    }
}
