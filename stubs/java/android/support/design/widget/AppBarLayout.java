package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support design library's AppBarLayout (see CoordinatorLayout here): the members SmartRefreshLayout
 * 2.0.6 calls when it sits in a support CoordinatorLayout with an app bar (offset listeners, the scroll range).
 */
public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        // Never called here; the support AppBarLayout calls these as its offset changes.
        listeners.add(listener);
    }

    /** How far the bar can scroll away: its height (no child here collapses). */
    public int getTotalScrollRange() {
        return getHeight();
    }
}
