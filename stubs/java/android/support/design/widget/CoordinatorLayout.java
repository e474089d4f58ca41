package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the support design library's CoordinatorLayout (com.android.support:design, whose resources clash
 * with material's): SmartRefreshLayout 2.0.6 (refresh-layout-kernel, built against the support library) checks
 * whether its parent is one when it is attached to a window, so the class must load. The app's layouts use the
 * androidx CoordinatorLayout, which is not this class, so the check finds none, as it would on a jetified build
 * without an AppBarLayout.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
